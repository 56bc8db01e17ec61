/*
 * Builds a cover-flow carousel on a plain RecyclerView. A horizontal LinearLayoutManager lays out
 * the items, a LinearSnapHelper centres one cover after a fling, an item decoration spaces covers
 * by intervalRatio, and scaleChildren resizes children after each attach, scroll and layout.
 * getChildDrawingOrder draws the centred child last. With setLoop, fling jumps between the ends,
 * and each scrollToPosition posts a snap so a jump also lands centred.
 */
package com.ralrenia.cache.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal cover flow: the centred cover is full size and drawn on top, its neighbours shrink
 * with their distance from the centre. A fling always settles on one cover.
 */
public class RecyclerCoverFlow extends RecyclerView {

    private static final float MIN_SCALE = 0.8f;

    private final LinearLayoutManager layoutManager;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private boolean loop;
    /** Gap between covers in tenths of a cover's width; negative values make covers overlap. */
    private float intervalRatio;

    public RecyclerCoverFlow(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerCoverFlow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(this);
        setChildrenDrawingOrderEnabled(true);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                // Offsets are asked for before the first measure, and kept: a wrap or match width is measured here.
                if (view.getLayoutParams().width <= 0 && view.getMeasuredWidth() == 0) {
                    // AT_MOST the list's width keeps a match-parent cover from growing wider than
                    // the list; the height is left unbounded because only the width is used.
                    view.measure(MeasureSpec.makeMeasureSpec(layoutManager.getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                }
                int width = view.getLayoutParams().width > 0 ? view.getLayoutParams().width : view.getMeasuredWidth();
                // Each side gets half the gap: width 300 and ratio 2 give 300 * 2 / 20 = 30 px per
                // side, 60 px between covers; ratio -2 gives -30 and the covers overlap by 60 px.
                int gap = (int) (width * intervalRatio / 20);
                outRect.left = gap;
                outRect.right = gap;
            }
        });
    }

    /** A fling past the last cover continues at the first one, and the other way round. */
    public void setLoop() {
        loop = true;
    }

    public void setIntervalRatio(float intervalRatio) {
        this.intervalRatio = intervalRatio;
        // The RecyclerView keeps offsets it has already computed, so a new ratio applies only
        // after the decorations are invalidated.
        invalidateItemDecorations();
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        Adapter<?> adapter = getAdapter();
        // Looping needs at least two items; with one item the jump would land on the same cover.
        if (loop && adapter != null && adapter.getItemCount() > 1) {
            if (velocityX > 0 && !canScrollHorizontally(1)) {
                // Returning true stops a normal fling from also starting at the end.
                scrollToPosition(0);
                return true;
            }
            if (velocityX < 0 && !canScrollHorizontally(-1)) {
                scrollToPosition(adapter.getItemCount() - 1);
                return true;
            }
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // Posted so the snap runs after the layout that the jump triggers; before it, the views at
        // the new position are not laid out yet.
        post(this::snapToCenter);
    }

    private void snapToCenter() {
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) return;
        int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView);
        if (distance != null && distance[0] != 0) scrollBy(distance[0], 0);
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        scaleChildren();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scaleChildren();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scaleChildren();
    }

    private void scaleChildren() {
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child that is not laid out yet has width 0, which would divide by zero below.
            if (child.getWidth() == 0) continue;
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
            // Scale falls linearly from 1 at the centre to MIN_SCALE one child width away and then
            // stays there: a 300 px child 150 px off centre gets 1 - 0.2 * 0.5 = 0.9.
            float scale = 1f - (1f - MIN_SCALE) * Math.min(1f, distance / child.getWidth());
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Draw from both ends towards the child nearest the centre, so it ends up on top.
        float center = getWidth() / 2f;
        int nearest = 0;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
            if (distance < best) {
                best = distance;
                nearest = i;
            }
        }
        // With 5 children and nearest 2, drawing positions 0 to 4 map to 0, 1, 4, 3, 2: the left
        // side in order, then the right side from the far end, and the centred child last.
        if (drawingPosition < nearest) return drawingPosition;
        return childCount - 1 - (drawingPosition - nearest);
    }
}
