/*
 * Checks two follow flows against the stub server's store. The first opens an author page from the
 * avatar on the first feed item and expects three videos. It follows the author, so the fan count
 * moves from 1 to 2, then opens the player from the third grid cell. The second opens test02's
 * follow list and unfollows its only entry, checking both the store and the button label.
 */
package com.ralrenia.cache.shortvideo;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.mine.MyFollowActivity;
import com.ralrenia.cache.ui.page.shortVideo.ShortVideoFragment;
import com.ralrenia.cache.ui.page.shortVideo.ShortVideoHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J9 author page (from a feed avatar) with its follow toggle, and my follows list. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoAuthorTest {

    @Test
    public void authorPageShowsTheirVideosAndFollowsThem() {
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        JsonObject me = AppRun.server().store.findUser("account", "test01");
        ShortVideoFragment feed = ShortVideos.openFeed(main);
        RecyclerView rv = feed.requireView().findViewById(R.id.recyclerView);
        ShortVideos.tap(rv.getChildAt(0).findViewById(R.id.iv_avatar));
        // The next activity started from main is expected to be the author page.
        Activity home = AppRun.follow(main);
        assertTrue(home instanceof ShortVideoHomeActivity);
        RecyclerView grid = home.findViewById(R.id.rvVideos);
        AppRun.waitFor("author's videos", () -> grid.getChildCount() == 3);
        assertEquals("旅行的小红", ShortVideos.text(home.findViewById(android.R.id.content), R.id.tvName));
        TextView fans = home.findViewById(R.id.tvFans);
        // Following should raise the shown count to 2, add 10002 to test01's follows and turn the
        // button into the cancel label.
        assertEquals("1", fans.getText().toString());
        ShortVideos.tap(home.findViewById(R.id.tvFollowTo));
        AppRun.waitFor("followed", () -> fans.getText().toString().equals("2"));
        assertTrue(me.get("follows").toString().contains("10002"));
        assertEquals(home.getString(R.string.cancel_follow), ShortVideos.text(home.findViewById(android.R.id.content), R.id.tvFollowTo));

        // The player opened from the third cell should hold all three of the author's videos.
        ShortVideos.tap(grid.getChildAt(2));
        ShortVideoFragment player = ShortVideos.feedOf((FragmentActivity) AppRun.follow(home));
        assertEquals(3, ((RecyclerView) player.requireView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void myFollowsListUnfollows() {
        MainActivity main = AppRun.startMain();
        AppRun.login("test02", "123456");
        JsonObject me = AppRun.server().store.findUser("account", "test02");
        Activity follows = ShortVideos.fromFootprint(main, main.getString(R.string.my_follow));
        assertTrue(follows instanceof MyFollowActivity);
        // A one-element array lets the lambda hand the list out, since captured locals must be
        // effectively final.
        RecyclerView[] list = new RecyclerView[1];
        // The list view may not exist yet, so it is looked up again inside the wait until it shows
        // one row.
        AppRun.waitFor("follows", () -> (list[0] = follows.findViewById(R.id.recyclerView)) != null && list[0].getChildCount() == 1);
        assertEquals("群主阿强", ShortVideos.text(list[0].getChildAt(0), R.id.name));
        assertEquals(main.getString(R.string.following), ShortVideos.text(list[0].getChildAt(0), R.id.btn_follow));
        ShortVideos.tap(list[0].getChildAt(0).findViewById(R.id.btn_follow));
        // Unfollowing is checked twice: first 10003 leaves the stored follows, then the button
        // changes to the follow label.
        AppRun.waitFor("unfollowed", () -> !me.get("follows").toString().contains("10003"));
        AppRun.waitFor("button", () -> ShortVideos.text(list[0].getChildAt(0), R.id.btn_follow).equals(main.getString(R.string.follow)));
    }
}
