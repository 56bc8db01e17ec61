/*
 * Drives the star screens, with stars() reaching StarsActivity from the function page and
 * optionally logging in first. The first test filters page 1 through the drawer by nation and
 * gender, opens a star and round-trips its info sheet's arguments through a Parcel. It then
 * follows the star, checks the server's list and the follower count, and opens the star's works to
 * check the order of rows on each of the four tabs. The second test sends a visitor on tab 0 to
 * login while the pager stays on page 1. In the same test a member follows a star from the list,
 * sees it on the followed tab and unfollows it there.
 */
package com.ralrenia.cache.browse;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonPrimitive;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.bean.StarDetailData;
import com.ralrenia.cache.ui.page.login.LoginKmActivity;
import com.ralrenia.cache.ui.page.main.FunctionActivity;
import com.ralrenia.cache.ui.page.main.StarDetailActivity;
import com.ralrenia.cache.ui.page.main.StarMoviesActivity;
import com.ralrenia.cache.ui.page.main.StarsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 stars: the star list with its filters, a star's detail, following, and the star's works in four orders. */
@RunWith(RobolectricTestRunner.class)
public class StarsTest {

    private static StarsActivity stars(boolean member) {
        FunctionActivity function = Browse.function();
        if (member) AppRun.login("test01", "123456");
        function.findViewById(R.id.lltStars).performClick();
        Activity next = AppRun.follow(function);
        assertTrue(next instanceof StarsActivity);
        return (StarsActivity) next;
    }

    @Test
    public void filterOpenAStarFollowItAndSeeItsWorksInEachOrder() {
        StarsActivity stars = stars(true);
        View newest = Browse.page(stars.findViewById(R.id.viewPager), 1);
        Browse.row(newest, "Alex Lee");
        stars.findViewById(R.id.btnAction).performClick();     // the filter drawer
        Browse.row(stars.findViewById(R.id.rvNation), "韩国").performClick();
        Browse.row(stars.findViewById(R.id.rvGender), "女性").performClick();
        stars.findViewById(R.id.btnConfirm).performClick();
        // The wait needs both the old row gone and the new one present, so it passes only on the
        // filtered result.
        AppRun.waitFor("the filtered list", () -> !AppRun.texts(newest).contains("Alex Lee") && AppRun.texts(newest).contains("金敏英"));
        // 林小雨 is left out by the nation and gender filter.
        assertTrue(!AppRun.texts(newest).contains("林小雨"));

        // The tap goes to the row's rootView child rather than to the row view itself.
        Browse.row(newest, "金敏英").findViewById(R.id.rootView).performClick();
        StarDetailActivity detail = (StarDetailActivity) AppRun.follow(stars);
        Browse.shows(detail, "代表作品（3部）");
        // the info sheet's argument, top five included, goes through a parcel when the system keeps the screen's state
        detail.findViewById(R.id.tvMore).performClick();
        // Running the pending main-looper tasks lets the dialog fragment be added before it is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(detail.getSupportFragmentManager().findFragmentByTag("BottomStarInfoDialog").getArguments());
        // Rewinding to 0 makes readBundle start from the bytes writeBundle wrote.
        parcel.setDataPosition(0);
        // Passing StarDetailData's class loader lets the bundle unparcel the "info" value.
        StarDetailData kept = parcel.readBundle(StarDetailData.class.getClassLoader()).getParcelable("info");
        assertEquals(3, kept.getTop5().size());
        Browse.row(detail.findViewById(R.id.rvVideos), "美食之旅");
        Browse.row(detail.findViewById(R.id.rvAllVideos), "都市情缘");
        TextView follow = detail.findViewById(R.id.btnFollow);
        assertEquals("+ 关注", follow.getText().toString());
        follow.performClick();
        AppRun.waitFor("followed", () -> follow.getText().toString().equals("已关注"));
        // The server keeps followed stars as id strings; after this follow only "4" is kept.
        assertEquals("[\"4\"]", Browse.mine("stars").toString());
        assertEquals("801人", ((TextView) detail.findViewById(R.id.tvFollow)).getText().toString());

        detail.findViewById(R.id.tvAllVideosCount).performClick();
        StarMoviesActivity works = (StarMoviesActivity) AppRun.follow(detail);
        Browse.shows(works, "金敏英(3部)");
        assertEquals("已关注", ((TextView) works.findViewById(R.id.btnAction)).getText().toString());
        // Each row is the expected top-to-bottom order of three titles for tabs 0 to 3; tabs 0 and
        // 3 expect one order, and tabs 1 and 2 expect another.
        String[][] orders = {{"海边的夏天", "都市情缘", "美食之旅"}, {"海边的夏天", "美食之旅", "都市情缘"},
                {"海边的夏天", "美食之旅", "都市情缘"}, {"海边的夏天", "都市情缘", "美食之旅"}};
        for (int tab = 0; tab < 4; tab++) {
            View list = Browse.page(works.findViewById(R.id.viewPager), tab);
            // Waiting for a row first makes sure the page has loaded before its texts are read.
            Browse.row(list, "美食之旅");
            String texts = AppRun.texts(list);
            String[] order = orders[tab];
            // For example, on tab 1 美食之旅 must be found before 都市情缘; the tab number and texts go in
            // the failure message.
            assertTrue(tab + ": " + texts, texts.indexOf(order[0]) < texts.indexOf(order[1]) && texts.indexOf(order[1]) < texts.indexOf(order[2]));
        }
    }

    @Test
    public void followedTabListsMyStarsAndAVisitorIsSentToLogin() {
        StarsActivity visitor = stars(false);
        Browse.page(visitor.findViewById(R.id.viewPager), 1);
        ((ViewPager) visitor.findViewById(R.id.viewPager)).setCurrentItem(0);
        assertTrue(AppRun.follow(visitor) instanceof LoginKmActivity);
        // After the redirect to login the pager is back on page 1, not on the tab that was asked
        // for.
        assertEquals(1, ((ViewPager) visitor.findViewById(R.id.viewPager)).getCurrentItem());
        // The visitor's screen is closed before the member's is opened.
        visitor.finish();

        StarsActivity member = stars(true);
        View newest = Browse.page(member.findViewById(R.id.viewPager), 1);
        AppRun.pastTapGuard();
        RecyclerView newestList = newest.findViewById(R.id.recyclerView);
        Browse.row(newest, "林小雨");
        // A RecyclerView only has views for rows near the visible area, so the last row must be
        // scrolled in before Browse.row can find it.
        newestList.scrollToPosition(newestList.getAdapter().getItemCount() - 1);   // 王磊, listed longest ago, is last
        Browse.row(newest, "王磊").findViewById(R.id.btnAction).performClick();
        // The follow is confirmed by its toast rather than by the button.
        AppRun.waitFor("the follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        View followed = Browse.page(member.findViewById(R.id.viewPager), 0);
        Browse.row(followed, "王磊");
        // The followed tab lists only stars this member follows, so 林小雨 is not there.
        assertTrue(!AppRun.texts(followed).contains("林小雨"));
        // unfollow from the followed tab: the row goes
        AppRun.pastTapGuard();
        Browse.row(followed, "王磊").findViewById(R.id.btnAction).performClick();
        // Unfollowing from this tab removes the row instead of just changing its button.
        AppRun.waitFor("the row to go", () -> !AppRun.texts(followed).contains("王磊"));
        // the class's other test (same server) leaves 金敏英 followed
        assertTrue(!Browse.mine("stars").contains(new JsonPrimitive("5")));
    }
}
