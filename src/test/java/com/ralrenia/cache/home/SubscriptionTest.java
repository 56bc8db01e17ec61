/*
 * Robolectric tests of the subscription tab against the stub server, once as a visitor and once as
 * a logged-in member. The member test seeds followed stars and products into the user's store
 * content before start, then adds a star through the same JsonObject and pulls to refresh until
 * the tab reloads. Tab opening, first-row clicks, title reading and pulling come from
 * HomeFeedTest's helpers; row picks one section's list.
 */
package com.ralrenia.cache.home;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.adapter.SubscriptionProAdapter;
import com.ralrenia.cache.ui.fragment.SubscriptionFragment;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.main.ProductListActivity;
import com.ralrenia.cache.ui.page.main.StarDetailActivity;
import com.ralrenia.cache.ui.page.main.StarsActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: the subscription tab: followed stars and products, and the new movies they bring. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /**
     * Each section layout holds its own view with the id recyclerView, so the search starts at the
     * section to pick that section's list.
     */
    static RecyclerView row(SubscriptionFragment sub, int section) {
        return sub.requireView().findViewById(section).findViewById(R.id.recyclerView);
    }

    @Test
    public void visitorsSeeOnlyTheFollowTilesWhichOpenTheFullLists() {
        MainActivity main = AppRun.startMain();
        SubscriptionFragment sub = (SubscriptionFragment) HomeFeedTest.openTab(main, "订阅");
        View news = sub.requireView().findViewById(R.id.subNewLayout);
        // A visitor follows nothing, so the new-movies section ends hidden.
        AppRun.waitFor("no new movies for a visitor", () -> news.getVisibility() == View.GONE);
        // The visitor's stars row has one item, the follow tile.
        assertEquals(1, row(sub, R.id.subStartLayout).getAdapter().getItemCount());
        HomeFeedTest.clickFirst(row(sub, R.id.subStartLayout));
        Intent stars = shadowOf(main).getNextStartedActivity();
        assertEquals(StarsActivity.class.getName(), stars.getComponent().getClassName());
        assertEquals(1, stars.getIntExtra("currentTab", -1));   // all stars: a visitor follows none
        HomeFeedTest.clickFirst(row(sub, R.id.subProLayout));
        Intent products = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), products.getComponent().getClassName());
        // The products tile also opens its list on tab 1.
        assertEquals(1, products.getIntExtra("currentTab", -1));
    }

    @Test
    public void membersSeeTheirStarsProductsAndNewMoviesAndAPullReloadsThem() {
        StubServer server = AppRun.server();
        // The follows object stays referenced, so the test can add a star to the store later
        // without looking it up again.
        JsonObject follows = JsonParser.parseString("{\"stars\":[\"1\"],\"products\":[\"3\"]}").getAsJsonObject();
        server.store.findUser("account", "test01").add("content", follows);
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        SubscriptionFragment sub = (SubscriptionFragment) HomeFeedTest.openTab(main, "订阅");
        RecyclerView news = row(sub, R.id.subNewLayout);
        // One followed star and one followed product bring four new movies.
        AppRun.waitFor("new movies", () -> HomeFeedTest.titles(news).size() == 4);
        assertEquals(Arrays.asList("古城谜案 第一集", "星际迷航：远征", "都市情缘 第一集", "江湖风云 第一集"), HomeFeedTest.titles(news));
        // The stars row shows the one followed star, then the add tile and the "follow more" tile.
        AppRun.waitFor("stars", () -> AppRun.texts(row(sub, R.id.subStartLayout)).equals("林小雨 | + | 关注更多 |"));
        SubscriptionProAdapter products = (SubscriptionProAdapter) row(sub, R.id.subProLayout).getAdapter();
        assertEquals("长安剧社", products.getData().get(0).getTitle());
        // The products tile's text contains a newline, so the whole row reads "+\n订阅更多 |".
        assertEquals("+\n订阅更多 |", AppRun.texts(row(sub, R.id.subProLayout)));

        synchronized (server.store) {   // as the server's own handlers change it
            // Following star 3 adds one movie and one star: five titles and three star items, two
            // stars plus the tile.
            follows.getAsJsonArray("stars").add("3");
        }
        // A pull the layout does not take (it is still settling an earlier refresh of the login's reload) is made again, as a user would.
        SmartRefreshLayout refresh = sub.requireView().findViewById(R.id.mRefresh);
        AppRun.waitFor("reloaded", () -> {
            boolean reloaded = HomeFeedTest.titles(news).size() == 5 && row(sub, R.id.subStartLayout).getAdapter().getItemCount() == 3;
            // A new pull is made only when the layout is idle (RefreshState.None); otherwise the
            // loop waits for the refresh already running.
            if (!reloaded && refresh.getState() == RefreshState.None) HomeFeedTest.pull(refresh);
            return reloaded;
        });
        assertTrue(HomeFeedTest.titles(news).contains("午夜追凶"));
        // The first star row is now the star with id "1", so its detail screen gets that id.
        HomeFeedTest.clickFirst(row(sub, R.id.subStartLayout));
        Intent star = shadowOf(main).getNextStartedActivity();
        assertEquals(StarDetailActivity.class.getName(), star.getComponent().getClassName());
        assertEquals("1", star.getExtras().getString("id"));
    }
}
