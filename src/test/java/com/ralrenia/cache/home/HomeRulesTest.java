/*
 * Checks the rules behind the home tab: a user can keep at most 20 channels, VIP users get the
 * module feed without the non-VIP advert, category lists load one more page at a time, and the
 * function hub sends visitors to log in from its personal lists. Each test seeds or changes the
 * server's store and puts it back in a finally block, so later tests start from the same data.
 * Channels are chosen on ChannelActivity and read back from the home tab's titles. The visitor
 * test never logs in, and it records which screen each hub entry starts.
 */
package com.ralrenia.cache.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.common.AppSPUtils;
import com.ralrenia.cache.ui.fragment.ClassifyFragment;
import com.ralrenia.cache.ui.page.main.ChannelActivity;
import com.ralrenia.cache.ui.page.main.FunctionActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The rules the home tab rests on: channel limits, adverts for non-VIP users only, paging, visitor gates. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    @Test
    public void aUserKeepsAtMostTwentyChannels() {
        StubServer server = AppRun.server();
        JsonArray categories = server.store.array("categories");
        // Adds 16 categories, ids 7 to 22, and finally trims the array back to its first six.
        for (int id = 7; id <= 22; id++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            c.addProperty("title", "频道" + id);
            c.addProperty("type", 1);
            categories.add(c);
        }
        try {
            MainActivity main = AppRun.startMain();
            // 22 categories give 24 home tabs, two more than the categories.
            AppRun.waitFor("tabs", () -> HomeTabsTest.tabs(HomeTabsTest.home(main)).size() == 24);
            // Stored before ChannelActivity opens, so it starts from the user's six channels.
            AppSPUtils.putMyChannelIds(Arrays.asList("1", "2", "3", "4", "5", "6"));   // the user's six
            ChannelActivity channels = AppRun.start(ChannelActivity.class).get();
            AppRun.waitFor("channels", () -> channels.getAllChannels().size() == 16);
            channels.findViewById(R.id.tvRight).performClick();
            RecyclerView all = channels.findViewById(R.id.rvAllChannels);
            // Six channels plus ids 7 to 20 make 20, the cap.
            for (int id = 7; id <= 20; id++) HomeTabsTest.clickRow(all, "频道" + id);
            assertEquals(20, channels.getMyChannels().size());
            // The 21st is refused with a toast, and the count stays at 20.
            HomeTabsTest.clickRow(all, "频道21");
            assertEquals("最多只能添加20个频道", ShadowToast.getTextOfLatestToast());
            assertEquals(20, channels.getMyChannels().size());
            // The second tvRight click leaves editing, and the home tab then shows 20 channels
            // plus the same two extra tabs, 22 in all.
            channels.findViewById(R.id.tvRight).performClick();
            AppRun.waitFor("home tabs", () -> HomeTabsTest.tabs(HomeTabsTest.home(main)).size() == 22);
            assertFalse(HomeTabsTest.tabs(HomeTabsTest.home(main)).contains("频道21"));
        } finally {
            while (categories.size() > 6) categories.remove(6);
        }
    }

    @Test
    public void vipUsersGetTheFeedWithoutTheNonVipAdvert() {
        // User 10001 is made VIP before login, and finally sets it back to 0.
        AppRun.server().store.setVip("10001", 30);
        try {
            MainActivity main = AppRun.startMain();
            AppRun.login("test01", "123456");
            // Seven sections here against eight in the visitor feed, and the advert holder's class
            // is the one that must be missing.
            RecyclerView feed = HomeFeedTest.feed(main, 7);
            List<Class<?>> kinds = new ArrayList<>();
            for (int i = 0; i < 7; i++) kinds.add(HomeFeedTest.section(feed, i).getClass());
            assertFalse(kinds.toString(), kinds.contains(com.ralrenia.cache.ui.fragment.home.view.Home2AdVH.class));
        } finally {
            AppRun.server().store.setVip("10001", 0);
        }
    }

    @Test
    public void categoryListsLoadMoreAPageAtATimeUntilTheLast() {
        StubServer server = AppRun.server();
        JsonArray movies = server.store.array("movies");
        int seeded = movies.size();
        for (int i = 1; i <= 14; i++) {   // category 2 ("电影") then holds 17 movies: pages of 16 and 1
            // Each copy keeps the first movie's fields and gets a new id from 2001 to 2014 and a
            // new title.
            JsonObject m = movies.get(0).getAsJsonObject().deepCopy();
            m.addProperty("id", 2000 + i);
            m.addProperty("title", "新片" + i);
            movies.add(m);
        }
        try {
            MainActivity main = AppRun.startMain();
            ClassifyFragment tab = (ClassifyFragment) HomeFeedTest.openTab(main, "电影");
            AppRun.waitFor("pages", () -> tab.getView() != null && ((ViewPager) tab.requireView().findViewById(R.id.viewPager)).getAdapter() != null);
            RecyclerView list = HomeFeedTest.listOf(tab.requireView().findViewById(R.id.viewPager), 0);
            AppRun.waitFor("page 1", () -> HomeFeedTest.titles(list).size() == 16);
            List<String> first = HomeFeedTest.titles(list);
            ((SmartRefreshLayout) ((View) list.getParent()).findViewById(R.id.mRefresh)).autoLoadMore();
            AppRun.waitFor("page 2", () -> HomeFeedTest.titles(list).size() == 17);
            assertEquals(first, HomeFeedTest.titles(list).subList(0, 16));   // appended, oldest last
            // The only movie on page 2 is the seeded one the list puts last.
            assertEquals("海边的夏天", HomeFeedTest.titles(list).get(16));
        } finally {
            while (movies.size() > seeded) movies.remove(seeded);
        }
    }

    @Test
    public void visitorsAreSentToLogInFromTheHubsOwnLists() {
        MainActivity main = AppRun.startMain();
        HomeTabsTest.home(main).requireView().findViewById(R.id.btnFunction).performClick();
        FunctionActivity hub = (FunctionActivity) AppRun.follow(main);
        List<String> opened = new ArrayList<>();
        // Four hub entries are clicked in turn, and the simple name of the screen each one starts
        // is recorded.
        for (int id : new int[]{R.id.lltMyCollections, R.id.lltMyDownloads, R.id.lltMyVisits, R.id.lltStars}) {
            hub.findViewById(id).performClick();
            opened.add(HomeTabsTest.started(hub));
        }
        // Three entries lead a visitor to the login screen, and only the star list opens directly.
        assertEquals(Arrays.asList("LoginKmActivity", "LoginKmActivity", "LoginKmActivity", "StarsActivity"), opened);
        assertEquals(View.GONE, hub.findViewById(R.id.rl_his_search).getVisibility());   // a visitor has no history
    }
}
