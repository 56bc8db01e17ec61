/*
 * Exercises the "精选" module page of the home tab and provides list helpers that the other home
 * tests share. openTab clicks a tab title and returns that pager page's fragment, feed waits for
 * the module list to hold a given number of sections, and section scrolls to a position and
 * returns its view holder. The tests read titles straight from the adapters' data, click rows, and
 * check the intents queued on the main activity through shadowOf. They also inspect or change the
 * server's store directly, and a test that adds to the store removes the addition in a finally
 * block. pull sends a raw touch drag to trigger pull-to-refresh.
 */
package com.ralrenia.cache.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.adapter.MovieAdapterVertical;
import com.ralrenia.cache.ui.fragment.HomeFragment;
import com.ralrenia.cache.ui.fragment.home.HomeItemFragment;
import com.ralrenia.cache.ui.fragment.home.view.Home1BannerVH;
import com.ralrenia.cache.ui.fragment.home.view.Home2AdVH;
import com.ralrenia.cache.ui.fragment.home.view.Home3VideoVH;
import com.ralrenia.cache.ui.fragment.home.view.Home4VideoVH;
import com.ralrenia.cache.ui.fragment.home.view.Home6StarsVH;
import com.ralrenia.cache.ui.fragment.home.view.Home7GameVH;
import com.ralrenia.cache.ui.fragment.home.view.Home8NotifyVH;
import com.ralrenia.cache.ui.page.main.HomeMoreActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity;
import com.ralrenia.cache.ui.page.main.StarDetailActivity;
import com.ralrenia.cache.ui.page.main.StarsActivity;
import com.renmetor.frame.bean.Movies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: a module page of the home tab ("精选"): its sections, "换一批", pull to refresh and "更多". */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    /** Starts the app and opens a home tab by clicking its title; returns the page's fragment. */
    static androidx.fragment.app.Fragment openTab(MainActivity main, String title) {
        HomeFragment home = HomeTabsTest.home(main);
        // Tab titles arrive asynchronously; once the title is listed, its index is the same in the
        // tab strip and in the pager.
        AppRun.waitFor("category tabs", () -> HomeTabsTest.tabs(home).contains(title));
        int index = HomeTabsTest.tabs(home).indexOf(title);
        com.flyco.tablayout.SlidingTabLayout tabs = home.requireView().findViewById(R.id.homeTabs);
        ((View) tabs.getTitleView(index).getParent()).performClick();
        ViewPager pager = home.requireView().findViewById(R.id.mViewPager);
        AppRun.waitFor("tab " + title, () -> pager.getCurrentItem() == index);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
    }

    /**
     * Reads the adapter's data rather than the views, so rows off screen count too; an adapter
     * that is not a BaseQuickAdapter of Movies throws ClassCastException here.
     */
    @SuppressWarnings("unchecked")
    static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Movies m : ((BaseQuickAdapter<Movies, ?>) list.getAdapter()).getData()) out.add(m.getTitle());
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T> T section(RecyclerView feed, int position) {
        // Scrolling makes the holder get bound; the unchecked cast lets callers assign the result
        // straight to the holder class they expect, and a wrong class fails at that assignment.
        feed.scrollToPosition(position);
        AppRun.waitFor("section " + position, () -> feed.findViewHolderForAdapterPosition(position) != null);
        return (T) feed.findViewHolderForAdapterPosition(position);
    }

    static RecyclerView feed(MainActivity main, int sections) {
        HomeItemFragment page = (HomeItemFragment) openTab(main, "精选");
        RecyclerView feed = page.requireView().findViewById(R.id.recyclerView);
        // For example, 8 sections make the adapter hold 9 items.
        AppRun.waitFor("sections", () -> feed.getAdapter().getItemCount() == sections + 1);   // and the footer
        return feed;
    }

    static void clickFirst(ViewGroup list) {
        AppRun.waitFor("rows", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        AppRun.waitFor("click", () -> true);
    }

    @Test
    public void sectionsShowAndChangeBatchPagesThroughTheModule() {
        StubServer server = AppRun.server();
        MainActivity main = AppRun.startMain();
        // The positions the test uses: banner 0, notice 1, hot 2, stars 3, newest 4, advert 5,
        // games 6, VIP 7.
        RecyclerView feed = feed(main, 8);
        Home3VideoVH hot = section(feed, 2);
        assertEquals("热门推荐", hot.getTvTitle().getText().toString());
        assertEquals(Arrays.asList("星际迷航：远征"), titles(hot.getRvTop()));
        assertEquals(Arrays.asList("海边的夏天", "午夜追凶", "机甲少年", "江湖风云 第一集"), titles(hot.getRvList()));
        // Each refresh shows the next batch: one top movie and four list movies, then one and four
        // again, then one and one, and then the first batch again.
        hot.getLlyRefresh().performClick();
        AppRun.waitFor("batch 2", () -> titles(hot.getRvTop()).equals(Arrays.asList("古城谜案 第一集")));
        assertEquals(Arrays.asList("欢乐大比拼", "都市情缘 第一集", "深海探秘", "魔法学院"), titles(hot.getRvList()));
        hot.getLlyRefresh().performClick();
        AppRun.waitFor("batch 3", () -> titles(hot.getRvTop()).equals(Arrays.asList("美食之旅")));
        assertEquals(Arrays.asList("大地之歌"), titles(hot.getRvList()));
        hot.getLlyRefresh().performClick();
        AppRun.waitFor("first batch again", () -> titles(hot.getRvTop()).equals(Arrays.asList("星际迷航：远征")));
        // After the wrap, the first row of the lower list opens the detail screen with movies_id
        // 1003.
        clickFirst(hot.getRvList());
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MoviesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1003", detail.getExtras().getString("movies_id"));

        Home1BannerVH banner = section(feed, 0);
        // Two adverts, and page 0 may be showing either one, so either id is accepted as the one
        // whose click was recorded under adv_clicks.
        assertEquals(2, banner.getXBanner().getRealCount());
        clickFirst((ViewGroup) banner.getXBanner().getChildAt(0));   // a page of the banner's pager
        AppRun.waitFor("banner click counted", () -> server.store.data.has("adv_clicks"));
        assertTrue(server.store.data.getAsJsonObject("adv_clicks").keySet().toString(),
                Arrays.asList("[901]", "[902]").contains(server.store.data.getAsJsonObject("adv_clicks").keySet().toString()));
        Home8NotifyVH notice = section(feed, 1);
        assertTrue(AppRun.texts(notice.getLayout()).contains("每日更新精彩影片，欢迎观看"));

        Home6StarsVH stars = section(feed, 3);
        assertEquals("人气明星", stars.getTvTitle().getText().toString());
        assertEquals(6, stars.getRvList().getAdapter().getItemCount());
        clickFirst(stars.getRvList());
        // Each getNextStartedActivity takes one intent off the queue, so the star detail and the
        // star list are checked in the order they were clicked.
        Intent star = shadowOf(main).getNextStartedActivity();
        assertEquals(StarDetailActivity.class.getName(), star.getComponent().getClassName());
        stars.getTvMore().performClick();
        assertEquals(StarsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Home4VideoVH newest = section(feed, 4);
        assertTrue(newest.getRvList().getAdapter() instanceof MovieAdapterVertical);   // pic_type 2
        List<String> first = titles(newest.getRvList());
        assertEquals(3, first.size());
        newest.getLlyRefresh().performClick();
        // The wait is for any change, and the next assertion then requires that no title is shared
        // with the first batch.
        AppRun.waitFor("next newest batch", () -> !titles(newest.getRvList()).equals(first));
        assertTrue(titles(newest.getRvList()).stream().noneMatch(first::contains));

        Home2AdVH ad = section(feed, 5);   // for non-VIP users only
        assertEquals(1, ad.getXBanner().getRealCount());
        Home7GameVH games = section(feed, 6);
        clickFirst(games.getRvList());
        // openTab is called again only to get the page fragment that owns the game dialog.
        HomeItemFragment page = (HomeItemFragment) openTab(main, "精选");
        assertNotNull(page.getChildFragmentManager().findFragmentByTag("gameDialog"));
        AppRun.waitFor("game click counted", () -> server.store.data.has("obgame_clicks"));
        Home4VideoVH vip = section(feed, 7);
        assertEquals("VIP专区", vip.getTvTitle().getText().toString());
        assertEquals(Arrays.asList("海边的夏天", "魔法学院"), titles(vip.getRvList()));
    }

    @Test
    public void pullToRefreshReloadsTheModulePage() {
        StubServer server = AppRun.server();
        MainActivity main = AppRun.startMain();
        RecyclerView feed = feed(main, 8);
        // The module is added to the server's live array, and finally removes the last element
        // again so later tests see the seeded modules.
        JsonArray modules = server.store.array("modules");
        modules.add(JsonParser.parseString("{\"id\":19,\"category_id\":1,\"type\":4,\"title\":\"今日更新\",\"row\":2}"));
        try {
            pull(((View) feed.getParent()).findViewById(R.id.mRefresh));
            // 8 sections, plus the new one, plus the footer, make 10 items.
            AppRun.waitFor("new section", () -> feed.getAdapter().getItemCount() == 10);
            // The added module comes after the existing positions 0 to 7.
            Home4VideoVH added = section(feed, 8);
            assertEquals("今日更新", added.getTvTitle().getText().toString());
        } finally {
            modules.remove(modules.size() - 1);
        }
    }

    @Test
    public void moreOpensTheModulesListsRecentHotAndBestRated() {
        MainActivity main = AppRun.startMain();
        RecyclerView feed = feed(main, 8);
        Home3VideoVH hot = section(feed, 2);
        // This opens HomeMoreActivity, whose tabs start with this module's title; each list is
        // compared only after it holds 12 movies.
        hot.getLlyMore().performClick();
        Activity more = AppRun.follow(main);
        assertTrue(more instanceof HomeMoreActivity);
        assertTrue(AppRun.texts(more.getWindow().getDecorView()).startsWith("热门推荐 | 最近播放 | 热播榜 | 好评榜"));
        ViewPager pager = more.findViewById(R.id.viewPager);
        // The recent list has its count checked but not its order.
        RecyclerView recent = listOf(pager, 0);
        AppRun.waitFor("recent list", () -> titles(recent).size() == 12);
        pager.setCurrentItem(1);
        RecyclerView hottest = listOf(pager, 1);
        AppRun.waitFor("hot list", () -> titles(hottest).size() == 12);
        assertEquals(Arrays.asList("星际迷航：远征", "海边的夏天", "午夜追凶"), titles(hottest).subList(0, 3));
        pager.setCurrentItem(2);
        RecyclerView best = listOf(pager, 2);
        AppRun.waitFor("best-rated list", () -> titles(best).size() == 12);
        assertEquals(Arrays.asList("星际迷航：远征", "海边的夏天", "机甲少年"), titles(best).subList(0, 3));
    }

    /** A user's pull-down on a refresh layout. */
    static void pull(View layout) {
        // Worked numbers: the drag goes down at y 10, moves 40 px every 10 ms for 20 steps to y
        // 810 at t+200, and goes up at t+220, an 800 px drag down the middle of the layout.
        long t = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x, 810, 0));
    }

    /**
     * Returns the list of a pager page once that page's fragment has a view, taking the fragment
     * from the pager's adapter at the given index.
     */
    static RecyclerView listOf(ViewPager pager, int page) {
        androidx.fragment.app.Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page);
        AppRun.waitFor("page " + page, () -> f.getView() != null);
        return f.requireView().findViewById(R.id.recyclerView);
    }
}
