/*
 * Signs in as test02, opens my works from the footprint menu and checks three actions against the
 * stub server's store: pinning a row, deleting one and replacing the cover. Row actions go through
 * the popup that menu() opens from a row's edit icon, followed by a confirm dialog. The
 * short_videos entries are then read back by id. The cover flow in newCover plays the pick and
 * crop results by hand and runs twice, because the first upload only settles the upload host.
 */
package com.ralrenia.cache.shortvideo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.shortVideo.MyPublishVideoActivity;
import com.ralrenia.shortvideo.net.RetrofitVideoFactory;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J9 my published videos: pin, delete, and a new cover picked, cropped and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class MyPublishVideoTest {

    @Test
    public void myVideosPinDeleteAndChangeCover() throws IOException {
        MainActivity main = AppRun.startMain();
        AppRun.login("test02", "123456");
        Store store = AppRun.server().store;
        MyPublishVideoActivity mine = (MyPublishVideoActivity) ShortVideos.fromFootprint(main, main.getString(R.string.my_works));
        RecyclerView list = mine.findViewById(R.id.rvVideos);
        // test02 starts with three published videos.
        AppRun.waitFor("my videos", () -> list.getChildCount() == 3);
        assertEquals("海边的日落", ShortVideos.text(list.getChildAt(0), R.id.tvContent));

        View menu = menu(mine, list, 1);
        // Row 1's menu hides the edit entry but offers pin and delete.
        assertEquals(View.GONE, menu.findViewById(R.id.tvEdit).getVisibility());
        ShortVideos.tap(menu.findViewById(R.id.tvTop));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Pinning moves video 502 to row 0. The store then marks it is_top 1 and leaves 501 at 0.
        AppRun.waitFor("pinned first", () -> ShortVideos.text(list.getChildAt(0), R.id.tvContent).equals("街头美食探店"));
        assertEquals(1, Store.byId(store.array("short_videos"), "502").get("is_top").getAsInt());
        assertEquals(0, Store.byId(store.array("short_videos"), "501").get("is_top").getAsInt());

        // Deleting the row now at index 2 removes video 505 from the store, leaving two items.
        ShortVideos.tap(menu(mine, list, 2).findViewById(R.id.tvDelete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppRun.waitFor("deleted", () -> list.getAdapter().getItemCount() == 2);
        assertNull(Store.byId(store.array("short_videos"), "505"));

        // A new cover: picked, cropped, uploaded (the first try finds the upload host), then set.
        File photo = ShortVideos.file("cover.png", 2048, 0);
        // me is the live store object, so the final wait sees the cover_picture the server writes
        // into it.
        JsonObject me = store.findUser("account", "test02");
        newCover(mine, photo);
        // The second try starts only once RetrofitVideoFactory's upload URL points at the stub
        // server.
        AppRun.waitFor("upload host", () -> RetrofitVideoFactory.getUpLoadUrl().startsWith(AppRun.server().url()));
        newCover(mine, photo);
        // The cover counts as set once it names an upload entry.
        AppRun.waitFor("cover set", () -> me.has("cover_picture") && me.get("cover_picture").getAsString().startsWith("upload?id="));
    }

    /**
     * Taps the row's edit icon and returns the content view of the popup that holds the row
     * actions.
     */
    private static View menu(MyPublishVideoActivity mine, RecyclerView list, int row) {
        ShortVideos.tap(list.getChildAt(row).findViewById(R.id.ivEdit));
        return mine.getPopUpWindow().getContentView();
    }

    /**
     * Taps the cover and answers the pick with the photo. It then finds the crop request by its
     * output-URI extra and writes the photo to that path itself. Finally it returns RESULT_OK with
     * the same URI, as a finished crop would.
     */
    private static void newCover(MyPublishVideoActivity mine, File photo) throws IOException {
        ShortVideos.pick(mine, mine.findViewById(R.id.ivCover), photo);
        Intent crop = ShortVideos.request(mine, "crop", i -> i.hasExtra(UCrop.EXTRA_OUTPUT_URI));
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(photo.toPath(), new File(out.getPath()).toPath());
        shadowOf(mine).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
    }
}
