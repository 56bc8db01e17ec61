/*
 * Checks three ways into the short-video player: the hot list from the feed, the liked videos from
 * the footprint menu, and the second tab of the collect screen. grid() finds each list by waiting
 * for a visible fragment's recyclerView to reach the expected row count. assertPlayerAt then taps
 * a row and checks that the player opened on it. setUp starts the main activity and logs in as
 * test01 before each test.
 */
package com.ralrenia.cache.shortvideo;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.adapter.ShortVideoAdapter;
import com.ralrenia.cache.ui.page.like.MyLikeActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.mine.MySheetFolderActivityV2;
import com.ralrenia.cache.ui.page.shortVideo.HotShortVideoActivity;
import com.ralrenia.cache.ui.page.shortVideo.ShortVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J9 lists of short videos that open the player at the tapped one: hot list, liked videos, collected (liked) tab. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoListsTest {
    private MainActivity main;

    @Before
    public void setUp() {
        main = AppRun.startMain();
        AppRun.login("test01", "123456");
    }

    @Test
    public void hotListIsMostPlayedFirstAndOpensThePlayerThere() {
        ShortVideoFragment feed = ShortVideos.openFeed(main);
        ShortVideos.tap(feed.requireView().findViewById(R.id.tvBtnHotVideo));
        Activity hot = AppRun.follow(main);
        assertTrue(hot instanceof HotShortVideoActivity);
        // The hot list has six rows, most played first.
        RecyclerView grid = grid(hot, 6);
        assertEquals("街头美食探店", ShortVideos.text(grid.getChildAt(0), R.id.tv_mv_title));
        assertEquals("吉他弹唱", ShortVideos.text(grid.getChildAt(1), R.id.tv_mv_title));
        assertPlayerAt(hot, grid, 1, "吉他弹唱");
    }

    @Test
    public void likedShortVideosOpenThePlayer() {
        Activity liked = ShortVideos.fromFootprint(main, main.getString(R.string.like_video_short));
        assertTrue(liked instanceof MyLikeActivity);
        // test01 has liked two videos.
        RecyclerView grid = grid(liked, 2);
        assertEquals("海边的日落", ShortVideos.text(grid.getChildAt(0), R.id.tv_mv_title));
        assertPlayerAt(liked, grid, 1, "吉他弹唱");
    }

    @Test
    public void collectButtonShowsTheLikedTab() {
        ShortVideoFragment feed = ShortVideos.openFeed(main);
        ShortVideos.tap(feed.requireView().findViewById(R.id.tvBtnCollect));
        Activity collect = AppRun.follow(main);
        assertTrue(collect instanceof MySheetFolderActivityV2);
        ((ViewPager) collect.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The liked page is index 1 of the ViewPager. grid() keeps only fragments whose
        // user-visible hint is set, so the other page's list is passed over.
        RecyclerView grid = grid(collect, 2);
        assertPlayerAt(collect, grid, 0, "海边的日落");
    }

    /** The shown page's grid of short videos, once it holds count rows. */
    private static RecyclerView grid(Activity screen, int count) {
        // A one-element array lets the lambda return the match.
        RecyclerView[] grid = new RecyclerView[1];
        AppRun.waitFor("grid", () -> {
            for (androidx.fragment.app.Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                View v = f.getView();
                // Fragments with no view, or not marked user-visible, are skipped. This keeps an
                // offscreen pager page with the same view id from being picked.
                RecyclerView rv = v == null || !f.getUserVisibleHint() ? null : v.findViewById(R.id.recyclerView);
                // If several fragments match, the last one visited wins.
                if (rv != null && rv.getChildCount() == count) grid[0] = rv;
            }
            return grid[0] != null;
        });
        return grid[0];
    }

    /** Tapping row index opens the short-video player on that video, with the list and its close button. */
    private static void assertPlayerAt(Activity screen, RecyclerView grid, int index, String title) {
        ShortVideos.tap(grid.getChildAt(index));
        FragmentActivity player = (FragmentActivity) AppRun.follow(screen);
        ShortVideoFragment feed = ShortVideos.feedOf(player);
        RecyclerView pages = feed.requireView().findViewById(R.id.recyclerView);
        // The player gets the whole list, not just the tapped item, so both adapters have the same
        // count.
        assertEquals(grid.getAdapter().getItemCount(), pages.getAdapter().getItemCount());
        // The adapter position of the first attached child gives the page in view. The wait lasts
        // until that page's video has the given title.
        AppRun.waitFor("page " + index, () -> title.equals(((ShortVideoAdapter) pages.getAdapter())
                .getItem(pages.getChildAdapterPosition(pages.getChildAt(0))).getVideo_name()));
        // Opened from a list, the feed shows its close button and hides the hot-video button.
        assertEquals(View.VISIBLE, feed.requireView().findViewById(R.id.iv_close).getVisibility());
        assertEquals(View.GONE, feed.requireView().findViewById(R.id.tvBtnHotVideo).getVisibility());
    }
}
