/*
 * Robolectric tests that start the real MainActivity against the stub server through AppRun, then
 * check the home fragment's category tabs, channel editing reached from the function hub, the
 * hub's history and hot words, and the customer-service link and winners ticker. Data reaches the
 * screens asynchronously, so each test waits with AppRun.waitFor before it asserts. Some tests
 * seed or change the stub server's store before startMain, so the app reads that data as it
 * starts. The static helpers find the home fragment, read its tab titles, tap a list row by its
 * text and name the next started screen.
 */
package com.ralrenia.cache.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.common.AppSPUtils;
import com.ralrenia.cache.ui.fragment.ClassifyFragment;
import com.ralrenia.cache.ui.fragment.HomeFragment;
import com.ralrenia.cache.ui.fragment.RecommendFragment;
import com.ralrenia.cache.ui.fragment.SubscriptionFragment;
import com.ralrenia.cache.ui.fragment.home.HomeItemFragment;
import com.ralrenia.cache.ui.page.main.ChannelActivity;
import com.ralrenia.cache.ui.page.main.FunctionActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.dialogAct.CustomerServiceDialogActivity;
import com.ralrenia.cache.ui.page.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: the home tab's category tabs, and channel editing reached through the function hub. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * Found by the fragment tag "HomeFragment"; this returns null until MainActivity has added the
     * fragment under that tag.
     */
    static HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
    }

    static List<String> tabs(HomeFragment home) {
        // The pager must already have an adapter, or getCount throws a NullPointerException; tests
        // call this only inside waitFor or after one.
        PagerAdapter adapter = ((ViewPager) home.requireView().findViewById(R.id.mViewPager)).getAdapter();
        List<String> out = new ArrayList<>();
        // String.valueOf turns a null title into "null" instead of throwing, so a missing title
        // shows up in the failed assertion.
        for (int i = 0; i < adapter.getCount(); i++) out.add(String.valueOf(adapter.getPageTitle(i)));
        return out;
    }

    /** Clicks the row of a RecyclerView (laid out by the running looper) that shows text. */
    static void clickRow(RecyclerView list, String text) {
        // Rows are bound asynchronously, so this first waits until the text shows anywhere in the
        // list before it scans the children.
        AppRun.waitFor("row " + text, () -> AppRun.texts(list).contains(text));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // AppRun.texts ends each text with " |", so a row that shows only 电影 reads "电影 |". The
            // exact match skips rows that hold the text alongside other texts.
            if (AppRun.texts(row).equals(text + " |")) {
                row.performClick();
                AppRun.waitFor("click", () -> true);
                return;
            }
        }
        // The message lists every text in the list, so a failure shows which rows were present.
        throw new AssertionError("no row " + text + " in " + AppRun.texts(list));
    }

    @Test
    public void tabsAreSubscriptionRecommendThenTheNavigationCategories() {
        MainActivity main = AppRun.startMain();
        HomeFragment home = home(main);
        // Eight tabs: two fixed tabs followed by the six navigation categories, whose ids are
        // checked at the end of this test.
        AppRun.waitFor("category tabs", () -> tabs(home).size() == 8);
        assertEquals(Arrays.asList("订阅", "推荐", "精选", "电影", "剧集", "动漫", "综艺", "纪录片"), tabs(home));
        ViewPager pager = home.requireView().findViewById(R.id.mViewPager);
        // getItem builds each page by position. Position 2 is a module page and position 3 a
        // classify page, so the page type depends on the category.
        androidx.fragment.app.FragmentStatePagerAdapter pages = (androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter();
        assertTrue(pages.getItem(0) instanceof SubscriptionFragment);
        assertTrue(pages.getItem(1) instanceof RecommendFragment);
        assertTrue(pages.getItem(2) instanceof HomeItemFragment);   // type 2: a module page
        assertTrue(pages.getItem(3) instanceof ClassifyFragment);
        // The pager opens on index 1, the recommend tab, not on the first tab.
        assertEquals(1, pager.getCurrentItem());
        // The home keeps the adverts and the marquee for other screens, and the channels for ChannelActivity.
        AppRun.waitFor("ad caches", () -> AppSPUtils.getAdData() != null && AppSPUtils.getScrollAdData() != null);
        assertEquals("601", AppSPUtils.getAdData().getZ_top().get(0).getId());
        // The six saved channel ids follow the order of the six category tabs.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), AppSPUtils.getMyChannelIds());
    }

    @Test
    public void channelEditingRemovesAndAddsTabsInTheUsersOrder() {
        MainActivity main = AppRun.startMain();
        HomeFragment home = home(main);
        AppRun.waitFor("category tabs", () -> tabs(home).size() == 8);
        home.requireView().findViewById(R.id.btnFunction).performClick();
        // AppRun.follow returns the activity that the hub button started from main.
        Activity function = AppRun.follow(main);
        assertTrue(function instanceof FunctionActivity);
        function.findViewById(R.id.lltChannelSettings).performClick();
        ChannelActivity channels = (ChannelActivity) AppRun.follow(function);
        RecyclerView mine = channels.findViewById(R.id.rvMyChannels);
        RecyclerView all = channels.findViewById(R.id.rvAllChannels);
        TextView edit = channels.findViewById(R.id.tvRight);
        // The channel list loads asynchronously; editing starts only once all six channels are
        // there.
        AppRun.waitFor("my channels", () -> channels.getMyChannels().size() == 6);
        // The first tap turns on edit mode, and the label switches to the text that ends editing.
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        // Removing 电影 leaves five channels, the minimum.
        clickRow(mine, "电影");
        // Five is the least: another removal is refused.
        clickRow(mine, "剧集");
        assertEquals("请至少保留5个频道", ShadowToast.getTextOfLatestToast());
        // A channel added back from the full list goes to the end of the user's order.
        clickRow(all, "电影");   // back in, now last
        clickRow(mine, "精选");
        // The second tap ends editing and saves the order.
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());
        // Trace with ids 1 to 6 for 精选 to 纪录片: removing 2 gives 1,3,4,5,6; the refused removal
        // changes nothing; adding 2 gives 1,3,4,5,6,2; removing 1 gives 3,4,5,6,2.
        assertEquals(Arrays.asList("3", "4", "5", "6", "2"), AppSPUtils.getMyChannelIds());
        // The home tabs are rebuilt from the saved channels: two fixed tabs plus five channels
        // make seven.
        AppRun.waitFor("home tabs follow the channels", () -> tabs(home).size() == 7);
        assertEquals(Arrays.asList("订阅", "推荐", "剧集", "动漫", "综艺", "纪录片", "电影"), tabs(home));
    }

    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Takes the next started intent off the queue and returns null if there is none. The
        // greedy regex cuts everything up to the last dot, so ".ui.page.main.StarsActivity"
        // becomes "StarsActivity".
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void theFunctionHubShowsHistoryAndHotWordsAndOpensItsEntries() {
        StubServer server = AppRun.server();
        // The keywords are seeded into the user's content before start, so the history loaded
        // after login shows them.
        server.store.findUser("account", "test01").add("content", JsonParser.parseString("{\"keywords\":[\"星际\",\"美食\"]}"));
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        home(main).requireView().findViewById(R.id.btnFunction).performClick();
        FunctionActivity hub = (FunctionActivity) AppRun.follow(main);
        RecyclerView history = hub.findViewById(R.id.tfl_history);
        RecyclerView hot = hub.findViewById(R.id.tfl_hot);
        // History is visible only for a logged-in user with keywords. The hot list is ready once
        // its adapter is set.
        AppRun.waitFor("history and hot words", () -> history.getVisibility() == View.VISIBLE && hot.getAdapter() != null);
        // startsWith lets the hot list hold more words after these four, which mix seeded keywords
        // with the server's words.
        AppRun.waitFor("laid out", () -> AppRun.texts(hot).startsWith("星际 | 悬疑 | 林小雨 | 美食 |"));
        assertEquals("星际 | 美食 |", AppRun.texts(history));
        // Tapping a hot word opens search and passes the word in the strTag extra.
        clickRow(hot, "悬疑");
        Intent search = shadowOf(hub).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("悬疑", search.getStringExtra("strTag"));
        // Clearing hides the history view and also empties the keywords stored on the server.
        hub.findViewById(R.id.iv_del_key).performClick();
        AppRun.waitFor("history cleared", () -> history.getVisibility() == View.GONE);
        assertEquals(0, server.store.findUser("account", "test01").getAsJsonObject("content").getAsJsonArray("keywords").size());

        // The tags entry becomes visible only after the hub has loaded.
        AppRun.waitFor("tags entry", () -> hub.findViewById(R.id.lltTags).getVisibility() == View.VISIBLE);
        hub.findViewById(R.id.lltTags).performClick();
        AppRun.waitFor("tag dialog", () -> hub.getSupportFragmentManager().findFragmentByTag("tag") != null);
        int[] entries = {R.id.lltStars, R.id.lltProducer, R.id.lltMyCollections, R.id.lltMyDownloads, R.id.lltMyVisits};
        List<String> opened = new ArrayList<>();
        // Each click's intent is taken off the queue at once, so the next iteration reads the
        // intent of its own click. A click that starts nothing adds null and fails the list
        // assertion.
        for (int id : entries) {
            hub.findViewById(id).performClick();
            opened.add(started(hub));
        }
        assertEquals(Arrays.asList("StarsActivity", "ProductListActivity", "MySheetFolderActivity", "CacheActivity", "BrowseHistoryActivity"), opened);
    }

    @Test
    public void customerServiceAndTheWinnersTicker() {
        StubServer server = AppRun.server();
        // The winners ticker config lives in the stub server's store. Its pages value is kept so
        // it can be put back.
        JsonObject wintick = server.store.data.getAsJsonObject("config").getAsJsonObject("wintick");
        com.google.gson.JsonElement pages = wintick.get("pages");
        wintick.add("pages", JsonParser.parseString("[\"1\"]"));   // shown on the home page
        MainActivity main;
        try {
            main = AppRun.startMain();
        } finally {
            wintick.add("pages", pages);
        }
        View home = home(main).requireView();
        // The help text opens customer service with a url and a title extra.
        home.findViewById(R.id.tv_help_fragment_home).performClick();
        Intent service = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerServiceDialogActivity.class.getName(), service.getComponent().getClassName());
        // The url is built from the stub server's base url.
        assertEquals(server.url() + "/service/kefu", service.getStringExtra("url"));
        assertEquals("客服", service.getStringExtra("title"));

        View ticker = home.findViewById(R.id.cv_view_win);
        // The ticker is visible only because the seeded pages include "1".
        assertEquals(View.VISIBLE, ticker.getVisibility());
        assertTrue(AppRun.texts(ticker).contains("斗地主"));
        home.findViewById(R.id.bulletin_view).performClick();
        // The click is counted on the server asynchronously, so the test waits until the
        // other_clicks object exists before checking that win is 1.
        AppRun.waitFor("ticker click counted", () -> server.store.data.has("other_clicks"));
        assertEquals(1, server.store.data.getAsJsonObject("other_clicks").get("win").getAsInt());
    }
}
