/*
 * Turns a LinearLayoutManager into a pager. On attach it binds a PagerSnapHelper and a child
 * attach listener to the RecyclerView, and removes both on detach. The scroll methods record the
 * last delta in drift, whose sign the detach callback reports through onPageRelease. When
 * scrolling goes idle, the snapped child's position is reported once through onPageSelected, with
 * lastSelected suppressing repeats; onInitComplete fires when a child attaches while it is the
 * only child, as on the first layout.
 */
package com.ralrenia.cache.ui.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Full-screen pages in a RecyclerView, snapping one page at a time like a ViewPager, and reporting
 * page changes to an {@link OnViewPagerListener}.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener listener;
    /** Direction of the last scroll: positive when moving forward. */
    private int drift;
    private int lastSelected = RecyclerView.NO_POSITION;

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    if (listener != null && getChildCount() == 1) {
                        // Records the first page as selected so that the first idle state on it
                        // does not report it a second time.
                        lastSelected = getPosition(view);
                        listener.onInitComplete();
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    // A drift of 0, as before any scroll, counts as forward.
                    if (listener != null) listener.onPageRelease(drift >= 0, getPosition(view));
                }
            };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(attachListener);
        snapHelper.attachToRecyclerView(null);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || listener == null) return;
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) return;
        int position = getPosition(snapView);
        // Settling back on the same page, e.g. after a short drag, reports nothing.
        if (position == lastSelected) return;
        lastSelected = position;
        // With 10 items, position 9 is the bottom and 0 the top; a single item is both.
        listener.onPageSelected(position, position == getItemCount() - 1, position == 0);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
