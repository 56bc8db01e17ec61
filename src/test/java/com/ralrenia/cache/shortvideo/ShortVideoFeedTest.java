/*
 * Logs in as test01, opens the Video tab's feed and uses like, follow, comment and share on the
 * first page. Each action is checked against the stub server's store or the clipboard. Every step
 * works on the same page view, so the counts it shows reflect each action. The comment step passes
 * through two nested dialog fragments, both tagged inputDialog: the comment list in the feed's
 * child manager, then the input box in the list's own child manager.
 */
package com.ralrenia.cache.shortvideo;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.adapter.ShortVideoAdapter;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.shortVideo.ShortVideoFragment;
import com.renmetor.frame.bean.ShortVideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J9 short-video feed: the Video tab plays the feed; like, follow, comment and share reach the server. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoFeedTest {

    @Test
    public void feedPlaysAndLikesFollowsCommentsAndShares() {
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        StubServer server = AppRun.server();
        JsonObject me = server.store.findUser("account", "test01");
        ShortVideoFragment feed = ShortVideos.openFeed(main);
        RecyclerView rv = feed.requireView().findViewById(R.id.recyclerView);
        ShortVideoAdapter adapter = (ShortVideoAdapter) rv.getAdapter();
        // Videos sharing test01's interest tags come first.
        ShortVideoBean first = adapter.getItem(0);
        assertEquals("街头美食探店", first.getVideo_name());
        // Showing the first item records 502 as test01's only short view.
        AppRun.waitFor("the view counted", () -> me.toString().contains("\"short_views\":[\"502\"]"));

        View page = rv.getChildAt(0);
        ShortVideos.tap(page.findViewById(R.id.iv_like));
        // The like is expected to add 10001 to liker_ids of the entry at index 1 of short_videos,
        // and the page's like count to show 1.
        JsonObject video = server.store.data.getAsJsonArray("short_videos").get(1).getAsJsonObject();
        AppRun.waitFor("liked", () -> video.get("liker_ids").toString().contains("10001"));
        AppRun.waitFor("like count", () -> ShortVideos.text(page, R.id.tv_like).equals("1"));

        // ivAdd follows the video's author, adding 10002 to test01's follows.
        ShortVideos.tap(page.findViewById(R.id.ivAdd));
        AppRun.waitFor("followed", () -> me.get("follows").toString().contains("10002"));

        ShortVideos.tap(page.findViewById(R.id.ll_comment));
        DialogFragment comments = (DialogFragment) feed.getChildFragmentManager().findFragmentByTag("inputDialog");
        AppRun.waitFor("comment list", () -> comments.getView() != null);
        ShortVideos.tap(comments.requireView().findViewById(R.id.et_input));
        DialogFragment input = (DialogFragment) comments.getChildFragmentManager().findFragmentByTag("inputDialog");
        AppRun.waitFor("input", () -> input.getDialog() != null);
        EditText box = input.getDialog().findViewById(R.id.input);
        box.setText("好看");
        // The text is sent through the IME send action. It should then be stored, counted as 1 on
        // the page and listed in the comment view.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppRun.waitFor("comment stored", () -> server.store.data.get("sv_comments").toString().contains("好看"));
        AppRun.waitFor("comment count", () -> ShortVideos.text(page, R.id.tv_comment).equals("1"));
        assertTrue(AppRun.texts(comments.requireView()).contains("好看"));

        // Sharing is expected to put text containing the video title on the clipboard.
        ShortVideos.tap(page.findViewById(R.id.iv_share));
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        AppRun.waitFor("share text", () -> clip.hasPrimaryClip() && clip.getPrimaryClip().getItemAt(0).getText().toString().contains("街头美食探店"));
    }
}
