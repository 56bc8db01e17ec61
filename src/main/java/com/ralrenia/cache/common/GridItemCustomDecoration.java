/*
 * RecyclerView decoration for a grid of spanCount columns that gives each item top, left, right
 * and bottom offsets based only on its position. Items on the outer edges get the edge margins,
 * and all others get midHeight or midWidth. Row and column come from the layout position by
 * division and remainder against spanCount, so the grid must fill rows left to right with one span
 * per item. The constructors and chainable setters only fill fields that getItemOffsets reads.
 * spanCount must be positive, because 0 makes the division and remainder throw
 * ArithmeticException.
 */
package com.ralrenia.cache.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

//网格布局可以设置上下左右的间距，完美适配横竖屏设置
public class GridItemCustomDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;//排列
    /**
     * Number of times topMargin has been handed out while once is set; nothing resets it.
     */
    private int count = 0;

    private int midHeight;//纵向间距
    private int midWidth;//横向间距
    private int topMargin;//上间距
    private int bottomMargin;//下间距
    private int startMargin;//左间距
    private int endMargin;//右间距
    private boolean once = false;//仅仅头部第一个item有效

    /**
     * All spacing fields stay 0, so items get no offsets.
     */
    public GridItemCustomDecoration(int spanCount) {//平分宽度无上下左右
        this.spanCount = spanCount;
    }

    /**
     * One value for every edge and gap. For example, midSpace 8 gives edges of 8 but gaps of 16
     * between items, since both neighbours add their own 8.
     */
    public GridItemCustomDecoration(int spanCount, int midSpace) {//均分
        this.spanCount = spanCount;
        this.midHeight = midSpace;
        this.midWidth = midSpace;
        this.topMargin = midSpace;
        this.bottomMargin = midSpace;
        this.startMargin = midSpace;
        this.endMargin = midSpace;
    }

    /**
     * Argument order is spanCount, the shared top and bottom margin, midHeight, midWidth, then the
     * shared start and end margin.
     */
    public GridItemCustomDecoration(int spanCount, int topBottomMargin, int midHeight, int midWidth, int startEndMargin) {//上下使用同一个属性,左右使用同一个属性,中间分别设置
        this.spanCount = spanCount;
        this.midHeight = midHeight;
        this.midWidth = midWidth;
        this.topMargin = topBottomMargin;
        this.bottomMargin = topBottomMargin;
        this.startMargin = startEndMargin;
        this.endMargin = startEndMargin;
    }

    /**
     * Unlike the five-argument form, this one starts with midHeight and midWidth, then top,
     * bottom, start and end.
     */
    public GridItemCustomDecoration(int spanCount, int midHeight, int midWidth, int topMargin, int bottomMargin, int startMargin, int endMargin) {//全属性都可以设置 中间tb与lr分开设置
        this.spanCount = spanCount;
        this.midHeight = midHeight;
        this.midWidth = midWidth;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.startMargin = startMargin;
        this.endMargin = endMargin;
    }


    public int getTopMargin() {
        return topMargin;
    }

    public GridItemCustomDecoration setTopMargin(int topMargin) {
        this.topMargin = topMargin;
        return this;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public GridItemCustomDecoration setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
        return this;
    }

    public int getStartMargin() {
        return startMargin;
    }

    public GridItemCustomDecoration setStartMargin(int startMargin) {
        this.startMargin = startMargin;
        return this;
    }

    public int getEndMargin() {
        return endMargin;
    }

    public GridItemCustomDecoration setEndMargin(int endMargin) {
        this.endMargin = endMargin;
        return this;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public GridItemCustomDecoration setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public GridItemCustomDecoration setTopBottomMargin(int topBottomMargin) {
        this.topMargin = topBottomMargin;
        this.bottomMargin = topBottomMargin;
        return this;
    }

    public int getMidHeight() {
        return midHeight;
    }

    public GridItemCustomDecoration setMidHeight(int midHeight) {
        this.midHeight = midHeight;
        return this;
    }

    public int getMidWidth() {
        return midWidth;
    }

    public GridItemCustomDecoration setMidWidth(int midWidth) {
        this.midWidth = midWidth;
        return this;
    }

    public GridItemCustomDecoration setStartEndMargin(int startEndMargin) {
        this.startMargin = startEndMargin;
        this.endMargin = startEndMargin;
        return this;
    }

    public boolean isOnce() {
        return once;
    }

    public GridItemCustomDecoration setOnce(boolean once) {
        this.once = once;
        return this;
    }

    /**
     * 等份宽度实现左右间距，等份间距实现上下间距
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // When once is set, only the first first-row item whose offsets are computed gets
        // topMargin. Since count is never reset, every later first-row item, including items laid
        // out again, gets midHeight.
        if (isFirstRow(parent, view) && count <= 0) {
            outRect.top = topMargin;//第一行设为向上间距
            if (isOnce())
                count++;
        } else {
            outRect.top = midHeight;//其余行使用纵向间距
        }
        if (isFirstColumn(parent, view)) {//第一个
            outRect.left = startMargin;
        } else {
            // Each neighbour adds midWidth on its own side, so two adjacent columns end up 2 ×
            // midWidth apart, while the outer edges get startMargin or endMargin once.
            outRect.left = midWidth;
        }

        if (isLastColumn(parent, view)) {//最后一个右侧添加间距
            outRect.right = endMargin;
        } else {
            outRect.right = midWidth;
        }

        if (isLastRow(parent, view)) {//最后一行下方添加纵向间距
            outRect.bottom = bottomMargin;
        } else {
            // Vertical gaps likewise sum to 2 × midHeight, because the row below also adds
            // midHeight on top.
            outRect.bottom = midHeight;
        }
    }

    /**
     * 判断是否是第一行
     */
    private boolean isFirstRow(RecyclerView parent, View view) {
        int pos = parent.getChildLayoutPosition(view);
        // Positions 0 to spanCount - 1 form the first row; with spanCount 3 that is positions 0, 1
        // and 2.
        if (pos < spanCount) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是第一列
     */
    private boolean isFirstColumn(RecyclerView parent, View view) {
        int pos = parent.getChildLayoutPosition(view);
        // With spanCount 3, positions 0, 3 and 6 are in the first column.
        if (pos % spanCount == 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是最后一列
     */
    private boolean isLastColumn(RecyclerView parent, View view) {
        int pos = parent.getChildLayoutPosition(view);
        // With spanCount 3, positions 2, 5 and 8 are in the last column.
        if (pos % spanCount == spanCount - 1) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是最后一行
     */
    private boolean isLastRow(RecyclerView parent, View view) {
        int pos = parent.getChildLayoutPosition(view);
        // With 7 items and spanCount 3, maxRow is (7 - 1) / 3 = 2, so only position 6 is in the
        // last row. Without an adapter, itemCount is 0 and (0 - 1) / 3 truncates to 0, so the
        // first row counts as the last.
        int row = pos / spanCount;
        int itemCount = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        int maxRow = (itemCount - 1) / spanCount;
        if (maxRow == row) {
            return true;
        }
        return false;
    }
}
