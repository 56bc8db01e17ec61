/*
 * Checks that the home category tabs and the recommend tab show the server's movies in the
 * expected order. Each test opens a tab through HomeFeedTest.openTab and waits for the pager
 * adapter or a list to fill before it compares titles. Lists fill asynchronously, so every
 * comparison first waits for the expected count and only then checks the order. The second test
 * also follows the hot section's "more" link into ClassifyActivity and reads its first page.
 */
package com.ralrenia.cache.home;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.fragment.ClassifyFragment;
import com.ralrenia.cache.ui.fragment.RecommendFragment;
import com.ralrenia.cache.ui.page.main.ClassifyActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J2: the classic category tabs, the recommend tab, and the ClassifyActivity its "more" opens. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {

    /**
     * Every section of the recommend page keeps its list under the same id recyclerView, so one
     * lookup serves every section.
     */
    static RecyclerView list(View page) {
        return page.findViewById(R.id.recyclerView);
    }

    @Test
    public void aCategoryTabListsItsMoviesNewestMostWatchedAndMostLiked() {
        MainActivity main = AppRun.startMain();
        ClassifyFragment movies = (ClassifyFragment) HomeFeedTest.openTab(main, "电影");
        // The fragment's view and the pager's adapter appear at different times, so both are
        // checked before the pages are read.
        AppRun.waitFor("category pages", () -> movies.getView() != null
                && ((ViewPager) movies.requireView().findViewById(R.id.viewPager)).getAdapter() != null);
        ViewPager pager = movies.requireView().findViewById(R.id.viewPager);
        // The three tab labels lead the page's text, in this order.
        assertTrue(AppRun.texts(movies.requireView()).startsWith("最新 | 最多观看 | 最受喜欢"));
        RecyclerView newest = HomeFeedTest.listOf(pager, 0);
        // The wait is on the count alone; the order is asserted afterwards, once all three titles
        // are there.
        AppRun.waitFor("newest", () -> HomeFeedTest.titles(newest).size() == 3);
        assertEquals(Arrays.asList("星际迷航：远征", "午夜追凶", "海边的夏天"), HomeFeedTest.titles(newest));
        // The page is selected first, and listOf then waits until that page's fragment has a view.
        pager.setCurrentItem(1);
        RecyclerView watched = HomeFeedTest.listOf(pager, 1);
        AppRun.waitFor("most watched", () -> HomeFeedTest.titles(watched).size() == 3);
        // Most watched and most liked give the same order here, which differs from the newest
        // list.
        assertEquals(Arrays.asList("星际迷航：远征", "海边的夏天", "午夜追凶"), HomeFeedTest.titles(watched));
        pager.setCurrentItem(2);
        RecyclerView liked = HomeFeedTest.listOf(pager, 2);
        AppRun.waitFor("most liked", () -> HomeFeedTest.titles(liked).size() == 3);
        assertEquals(Arrays.asList("星际迷航：远征", "海边的夏天", "午夜追凶"), HomeFeedTest.titles(liked));
    }

    @Test
    public void theRecommendTabShowsItsSectionsAndItsMoreOpensTheWeeklyList() {
        MainActivity main = AppRun.startMain();
        RecommendFragment recommend = (RecommendFragment) HomeFeedTest.openTab(main, "推荐");
        View hot = recommend.requireView().findViewById(R.id.hotLayout);
        // Only the hot section is waited for, and the other sections are read right after it.
        AppRun.waitFor("recommend", () -> HomeFeedTest.titles(list(hot)).size() == 6);
        assertEquals(Arrays.asList("星际迷航：远征", "海边的夏天", "午夜追凶", "机甲少年", "江湖风云 第一集", "古城谜案 第一集"),
                HomeFeedTest.titles(list(hot)));
        assertEquals(Arrays.asList("古城谜案 第一集", "星际迷航：远征", "机甲少年", "午夜追凶", "欢乐大比拼", "深海探秘"),
                HomeFeedTest.titles(list(recommend.requireView().findViewById(R.id.newestLayout))));
        assertEquals(Arrays.asList("星际迷航：远征", "海边的夏天", "大地之歌"),
                HomeFeedTest.titles(list(recommend.requireView().findViewById(R.id.recommendLayout))));
        // Only the counts are checked for the star, original and tag sections, and the games list
        // only has to be non-empty.
        assertEquals(6, list(recommend.requireView().findViewById(R.id.startLayout)).getAdapter().getItemCount());
        assertEquals(4, list(recommend.requireView().findViewById(R.id.ogLayout)).getAdapter().getItemCount());
        assertEquals(8, list(recommend.requireView().findViewById(R.id.tagLayout)).getAdapter().getItemCount());
        assertTrue(((RecyclerView) recommend.requireView().findViewById(R.id.rv_games)).getAdapter().getItemCount() > 0);

        hot.findViewById(R.id.tv_more).performClick();
        // AppRun.follow returns the activity that main started, here the one opened by the click.
        Activity weekly = AppRun.follow(main);
        assertTrue(weekly instanceof ClassifyActivity);
        // The whole text is passed as the failure message, so a miss shows what the screen did
        // hold.
        assertTrue(AppRun.texts(weekly.getWindow().getDecorView()), AppRun.texts(weekly.getWindow().getDecorView())
                .contains("热门视频 | 周榜 | 月榜 | 热门"));
        ViewPager pager = weekly.findViewById(R.id.viewPager);
        RecyclerView week = HomeFeedTest.listOf(pager, 0);
        // This week's movies, most watched first.
        AppRun.waitFor("week list", () -> HomeFeedTest.titles(week).size() == 5);
        assertEquals(Arrays.asList("星际迷航：远征", "午夜追凶", "机甲少年", "古城谜案 第一集", "欢乐大比拼"), HomeFeedTest.titles(week));
    }
}
