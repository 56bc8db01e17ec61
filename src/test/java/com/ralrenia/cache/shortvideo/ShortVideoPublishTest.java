package com.ralrenia.cache.shortvideo;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.shortVideo.ShortVideoFragment;
import com.ralrenia.cache.ui.page.shortVideo.ShortVideoPublishActivity;
import com.ralrenia.shortvideo.net.RetrofitVideoFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J9 publish: pick a video, title it, upload it signed to the upload host, then add it. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPublishTest {

    @Test
    public void publishUploadsThePickedVideoAndAddsIt() {
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        ShortVideoFragment feed = ShortVideos.openFeed(main);
        View publishButton = feed.requireView().findViewById(R.id.tvPublish);
        assertEquals(View.VISIBLE, publishButton.getVisibility());
        ShortVideos.tap(publishButton);
        ShortVideoPublishActivity publish = (ShortVideoPublishActivity) AppRun.follow(main);
        File video = ShortVideos.file("clip.mp4", 600 * 1024, 15000);
        ShortVideos.pick(publish, publish.findViewById(R.id.flPicker), video);
        AppRun.waitFor("picked", () -> publish.findViewById(R.id.clPreview).getVisibility() == View.VISIBLE);
        ((EditText) publish.findViewById(R.id.tvContent)).setText("我的新视频");
        TextView submit = publish.findViewById(R.id.tvRight);
        assertTrue(submit.isClickable());
        // The first try goes to the built-in upload host, which cannot be reached; that failure
        // fetches this server's upload host (/api/urlVideo), and the next try goes there.
        ShortVideos.tap(submit);
        AppRun.waitFor("upload host", () -> RetrofitVideoFactory.getUpLoadUrl().startsWith(AppRun.server().url()));
        ShortVideos.tap(submit);
        AppRun.waitFor("published", publish::isFinishing);
        JsonArray videos = AppRun.server().store.data.getAsJsonArray("short_videos");
        JsonObject added = videos.get(videos.size() - 1).getAsJsonObject();
        assertEquals("我的新视频", added.get("name").getAsString());
        assertEquals("15", added.get("video_time").getAsString());
        assertEquals(1, added.get("status").getAsInt());
        String upload = added.get("src").getAsString().substring("upload?id=".length());
        JsonObject stored = stubserver.Store.byId(AppRun.server().store.data.getAsJsonArray("uploads"), upload);
        assertEquals(600 * 1024, java.util.Base64.getDecoder().decode(stored.get("data").getAsString()).length);
    }
}
