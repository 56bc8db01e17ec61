/*
 * Covers publishing and editing short videos as test01. open() goes from the feed's publish button
 * to the publish form with a generated file picked. publish() titles the video and submits twice,
 * waiting between tries for the upload URL to switch to the stub server. The tests then read the
 * stub store: the newest short_videos entry, and the uploads entry its src points at. One test
 * checks the title and length rules; another uses a title that fails review and edits it from my
 * works.
 */
package com.ralrenia.cache.shortvideo;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.shortVideo.MyPublishVideoActivity;
import com.ralrenia.cache.ui.page.shortVideo.ShortVideoFragment;
import com.ralrenia.cache.ui.page.shortVideo.ShortVideoPublishActivity;
import com.ralrenia.shortvideo.net.RetrofitVideoFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 publish or edit: pick a video, title it, upload it signed to the upload host, then add it; limits and review. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPublishTest {

    @Test
    public void publishUploadsThePickedVideoAndAddsIt() {
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        publish(main, "我的新视频");
        JsonArray videos = AppRun.server().store.data.getAsJsonArray("short_videos");
        // The newest entry is the last one in short_videos.
        JsonObject added = videos.get(videos.size() - 1).getAsJsonObject();
        assertEquals("我的新视频", added.get("name").getAsString());
        // video_time 15 matches the 15000 passed to ShortVideos.file in publish().
        assertEquals("15", added.get("video_time").getAsString());
        assertEquals(1, added.get("status").getAsInt());
        // src is "upload?id=" followed by the upload id. The prefix is cut off to look up the
        // stored bytes.
        String upload = added.get("src").getAsString().substring("upload?id=".length());
        JsonObject stored = stubserver.Store.byId(AppRun.server().store.data.getAsJsonArray("uploads"), upload);
        // The stored data is Base64. Decoded, it must be exactly the 600 * 1024 bytes of the
        // picked file, so the whole file was uploaded.
        assertEquals(600 * 1024, java.util.Base64.getDecoder().decode(stored.get("data").getAsString()).length);
    }

    @Test
    public void titleAndLengthLimitsHold() {
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        // 3000 instead of the 15000 used in publish() makes a clip too short to be accepted.
        ShortVideoPublishActivity publish = open(main, ShortVideos.file("short.mp4", 600 * 1024, 3000));
        EditText title = publish.findViewById(R.id.tvContent);
        TextView submit = publish.findViewById(R.id.tvRight);
        // A one-character title leaves submit unclickable.
        title.setText("短");
        assertFalse(submit.isClickable());
        title.setText("三秒的视频");
        // Submitting the short clip toasts the length message, hides the preview and turns submit
        // off again.
        ShortVideos.tap(submit);
        assertEquals("视频时长不能小于5秒,请重新上传", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, publish.findViewById(R.id.clPreview).getVisibility());
        assertFalse(submit.isClickable());
    }

    @Test
    public void aBannedWordFailsReviewAndTheVideoIsEditedFromMyWorks() {
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        // This title is expected to fail review, so its row shows review_failed and its menu hides
        // the pin entry.
        publish(main, "加微信看更多");
        MyPublishVideoActivity mine = (MyPublishVideoActivity) ShortVideos.fromFootprint(main, main.getString(R.string.my_works));
        RecyclerView list = mine.findViewById(R.id.rvVideos);
        AppRun.waitFor("my videos", () -> list.getChildCount() > 0 && ShortVideos.text(list.getChildAt(0), R.id.tvContent).equals("加微信看更多"));
        assertEquals(main.getString(R.string.review_failed), ShortVideos.text(list.getChildAt(0), R.id.tvStatus));
        ShortVideos.tap(list.getChildAt(0).findViewById(R.id.ivEdit));
        View menu = mine.getPopUpWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.tvTop).getVisibility());
        ShortVideos.tap(menu.findViewById(R.id.tvEdit));
        // The edit entry starts the publish form with a videoId extra. Robolectric does not launch
        // started activities, so the form is built from that intent by hand.
        Intent editing = ShortVideos.request(mine, "edit", i -> i.hasExtra("videoId"));
        ShortVideoPublishActivity edit = Robolectric.buildActivity(ShortVideoPublishActivity.class, editing).setup().get();
        EditText title = edit.findViewById(R.id.tvContent);
        assertEquals("加微信看更多", title.getText().toString());
        assertFalse(((CheckBox) edit.findViewById(R.id.cbLocation)).isChecked());
        title.setText("看更多");
        ShortVideos.tap(edit.findViewById(R.id.tvRight));
        // The form finishes once the edit is saved. The newest entry then carries the new title
        // and status 1.
        AppRun.waitFor("saved", edit::isFinishing);
        JsonArray videos = AppRun.server().store.data.getAsJsonArray("short_videos");
        JsonObject saved = videos.get(videos.size() - 1).getAsJsonObject();
        assertEquals("看更多", saved.get("name").getAsString());
        assertEquals(1, saved.get("status").getAsInt());
        // Passes the form's result code back to my works, which should reload the row with the new
        // title.
        shadowOf(mine).receiveResult(editing, shadowOf(edit).getResultCode(), null);
        AppRun.waitFor("reloaded", () -> ShortVideos.text(list.getChildAt(0), R.id.tvContent).equals("看更多"));
    }

    /** From the feed's publish button to the form with file picked. */
    private static ShortVideoPublishActivity open(MainActivity main, File video) {
        ShortVideoFragment feed = ShortVideos.openFeed(main);
        View publishButton = feed.requireView().findViewById(R.id.tvPublish);
        // Uploads are allowed in the store's default config, so the button must show.
        assertEquals(View.VISIBLE, publishButton.getVisibility());
        ShortVideos.tap(publishButton);
        ShortVideoPublishActivity publish = (ShortVideoPublishActivity) AppRun.follow(main);
        ShortVideos.pick(publish, publish.findViewById(R.id.flPicker), video);
        // Picking is done once the preview becomes visible.
        AppRun.waitFor("picked", () -> publish.findViewById(R.id.clPreview).getVisibility() == View.VISIBLE);
        return publish;
    }

    /** Publishes a 15 s video under title. */
    private static void publish(MainActivity main, String title) {
        ShortVideoPublishActivity publish = open(main, ShortVideos.file("clip.mp4", 600 * 1024, 15000));
        ((EditText) publish.findViewById(R.id.tvContent)).setText(title);
        TextView submit = publish.findViewById(R.id.tvRight);
        // With a real title, submit is clickable.
        assertTrue(submit.isClickable());
        // The first try goes to the built-in upload host, which cannot be reached; that failure
        // fetches this server's upload host (/api/urlVideo), and the next try goes there.
        ShortVideos.tap(submit);
        AppRun.waitFor("upload host", () -> RetrofitVideoFactory.getUpLoadUrl().startsWith(AppRun.server().url()));
        ShortVideos.tap(submit);
        AppRun.waitFor("published", publish::isFinishing);
    }
}
