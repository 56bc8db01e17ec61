/*
 * RecyclerView decoration that reserves gaps around items in getItemOffsets and paints those same
 * gaps in onDraw with one Paint color. The column count comes from the GridLayoutManager span
 * count, or is 1 for any other layout manager. Spans are given to the Builder in dp and converted
 * to pixels there. The constructor is private, so Builder.build is the only way to create one.
 */
package com.ralrenia.cache.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格/列表分割线: horizontal lines (horizontalSpan dp) between rows, vertical lines (verticalSpan dp)
 * between columns, in one color; the line under the last row only when showLastLine.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int horizontalSpan;
    private final int verticalSpan;
    private final boolean showLastLine;

    private GridItemDecoration(int color, int horizontalSpan, int verticalSpan, boolean showLastLine) {
        paint.setColor(color);
        this.horizontalSpan = horizontalSpan;
        this.verticalSpan = verticalSpan;
        this.showLastLine = showLastLine;
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Non-grid managers count as one column, so each item is its own row.
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    private boolean isLastRow(RecyclerView parent, int position) {
        int spanCount = spanCount(parent);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Start index of the last row: 7 items in 3 columns give 7 - (6 % 3 + 1) = 6, and 6 items
        // give 3. With 0 items, Java's -1 % 3 is -1, so the start is 0.
        int lastRowStart = itemCount - ((itemCount - 1) % spanCount + 1);
        return position >= lastRowStart;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position, such as ones being removed, get no offsets.
        if (position == RecyclerView.NO_POSITION) return;
        int spanCount = spanCount(parent);
        int column = position % spanCount;
        // Splits verticalSpan so that each gap between columns totals verticalSpan and the outer
        // edges get nothing: with 3 columns and 30 px, the lefts are 0, 10 and 20 and the rights
        // 20, 10 and 0.
        outRect.left = column * verticalSpan / spanCount;
        outRect.right = verticalSpan - (column + 1) * verticalSpan / spanCount;
        // Each row gets a bottom line except the last one, unless showLastLine is set.
        outRect.bottom = showLastLine || !isLastRow(parent, position) ? horizontalSpan : 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Reuses the offsets so the paint covers exactly the reserved gaps: the bottom strip
            // also spans the side gaps, then the left and right strips run beside the child.
            getItemOffsets(offsets, child, parent, state);
            int left = child.getLeft() - offsets.left;
            int right = child.getRight() + offsets.right;
            c.drawRect(left, child.getBottom(), right, child.getBottom() + offsets.bottom, paint);
            c.drawRect(left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int color;
        private float horizontalSpan;
        private float verticalSpan;
        private boolean showLastLine;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColorResource(@ColorRes int resource) {
            // Without this call the color stays 0, which is fully transparent.
            color = ContextCompat.getColor(context, resource);
            return this;
        }

        /** Height in dp of the lines between rows. */
        public Builder setHorizontalSpan(float horizontalSpan) {
            this.horizontalSpan = horizontalSpan;
            return this;
        }

        /** Width in dp of the lines between columns. */
        public Builder setVerticalSpan(float verticalSpan) {
            this.verticalSpan = verticalSpan;
            return this;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public GridItemDecoration build() {
            float density = context.getResources().getDisplayMetrics().density;
            // Converts dp to px with rounding: 1 dp at density 2.75 gives 2.75 + 0.5 = 3.25,
            // truncated to 3 px.
            return new GridItemDecoration(color, (int) (horizontalSpan * density + 0.5f),
                    (int) (verticalSpan * density + 0.5f), showLastLine);
        }
    }
}
