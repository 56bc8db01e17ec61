/*
 * Runs the app under Robolectric from launch through a first visit to the Video tab. It waits for
 * the saved upload config to turn tag asking on, then picks tags on the screen the tab starts. It
 * checks the server's record and the OK result, then returns that result to the main screen and
 * checks the feed that opens.
 */
package com.ralrenia.cache.shortvideo;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.ui.page.login.LoginKmActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.shortVideo.ShortVideoFragment;
import com.ralrenia.cache.ui.page.shortVideo.ShortVideoTagActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 interest tags: a visitor's first visit to the Video tab asks for exactly five tags, then opens the feed. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTagTest {

    @Test
    public void firstVisitAsksForFiveTagsThenOpensTheFeed() {
        MainActivity main = AppRun.startMain();
        // The tab's choice depends on this saved flag; openFeed waits for false instead, so
        // tapping before it is saved would test neither path.
        AppRun.waitFor("upload config", () -> Boolean.TRUE.equals(ShortVideos.tagsAsked()));
        main.findViewById(R.id.rbVideo).performClick();
        // The request intent is kept so the tag screen's result can be handed back to main later;
        // peek leaves it in the started-activity queue.
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        ShortVideoTagActivity tags = (ShortVideoTagActivity) AppRun.follow(main);
        RecyclerView list = tags.findViewById(R.id.recyclerView);
        TextView button = tags.findViewById(R.id.btnView);
        AppRun.waitFor("tags", () -> list.getChildCount() == 8);
        for (int i = 0; i < 5; i++) list.getChildAt(i).performClick();
        assertTrue(button.isEnabled());
        // A sixth is refused; taking one back leaves four, which cannot be confirmed.
        list.getChildAt(5).performClick();
        // The label still reads 5/5 after the sixth tap, so the sixth tag was not added.
        assertEquals("立即观看(5/5)", button.getText().toString());
        list.getChildAt(4).performClick();
        assertEquals("立即观看(4/5)", button.getText().toString());
        assertFalse(button.isEnabled());
        // Row 7 brings the count back to five, so the saved ids are rows 0 to 3 plus row 7, with
        // row 4 dropped, giving 1,2,3,4,8.
        list.getChildAt(7).performClick();
        button.performClick();
        AppRun.waitFor("tags saved", tags::isFinishing);
        // Reads short_tags from the test server's user store for the user_id the app is signed in
        // with.
        assertEquals("1,2,3,4,8", AppRun.server().store.findUser("user_id", PlayerApplication.appContext.getAuth().getUser_id()).get("short_tags").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(tags).getResultCode());

        // Delivering the OK result to the captured request is what makes main open the feed.
        shadowOf(main).receiveResult(asked, shadowOf(tags).getResultCode(), null);
        ShortVideoFragment feed = ShortVideos.feedOf(main);
        RecyclerView pages = feed.requireView().findViewById(R.id.recyclerView);
        assertEquals(6, pages.getAdapter().getItemCount());
        // A visitor may watch, but a comment (like any action on a video) asks for login first.
        ShortVideos.tap(pages.getChildAt(0).findViewById(R.id.ll_comment));
        assertTrue(AppRun.follow(main) instanceof LoginKmActivity);
    }
}
