package com.ralrenia.cache.ui.widget;

/**
 * Page events of {@link ViewPagerLayoutManager}.
 */
public interface OnViewPagerListener {

    /** The first page has been laid out. */
    void onInitComplete();

    /** A page left the screen; isNext is true when the user moved forward. */
    void onPageRelease(boolean isNext, int position);

    /** A page settled on screen; isBottom / isTop tell whether it is the last / first one. */
    void onPageSelected(int position, boolean isBottom, boolean isTop);
}
