package com.ralrenia.cache.shortvideo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mm.momo2.R;
import com.ralrenia.cache.bean.MineBean;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.shortVideo.ShortVideoFragment;
import com.renmetor.frame.common.Constants;
import com.renmetor.frame.utils.SpUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/** Steps the short-video tests share. */
final class ShortVideos {
    private ShortVideos() {
    }

    /** The seed videos play (15 s each). */
    static void registerMedia() {
        for (int id = 501; id <= 506; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppRun.server().url() + "/sv/video?id=" + id),
                    new ShadowMediaPlayer.MediaInfo(15000, 0));
        }
    }

    /** Opens the Video tab once the user's upload config says no tags are asked for, and waits for the feed. */
    static ShortVideoFragment openFeed(MainActivity main) {
        registerMedia();
        AppRun.waitFor("upload config", () -> Boolean.FALSE.equals(tagsAsked()));
        main.findViewById(R.id.rbVideo).performClick();
        return feedOf(main);
    }

    /** The Video tab's feed, once its first page shows. */
    static ShortVideoFragment feedOf(androidx.fragment.app.FragmentActivity host) {
        ShortVideoFragment[] feed = new ShortVideoFragment[1];
        AppRun.waitFor("feed", () -> {
            for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (f instanceof ShortVideoFragment && f.getView() != null) feed[0] = (ShortVideoFragment) f;
            }
            if (feed[0] == null) return false;
            RecyclerView rv = feed[0].requireView().findViewById(R.id.recyclerView);
            return rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0;
        });
        return feed[0];
    }

    /** Mine tab → the menu row named name; returns the screen it opens. */
    static Activity fromMine(MainActivity main, String name) {
        main.findViewById(R.id.rbMine).performClick();
        return AppRun.follow(clickNamed(main, R.id.mMyRecyclerVIew, name));
    }

    /** Mine tab → 我的足迹 → the grid entry named name; returns the screen that entry opens. */
    static Activity fromFootprint(MainActivity main, String name) {
        Activity hub = fromMine(main, main.getString(R.string.my_footprint));
        return AppRun.follow(clickNamed(hub, R.id.recyclerView, name));
    }

    /** Taps the row of the list whose MineBean has that name; returns the list's activity. */
    private static Activity clickNamed(Activity screen, int listId, String name) {
        RecyclerView[] list = new RecyclerView[1];
        AppRun.waitFor("menu " + name, () -> (list[0] = screen.findViewById(listId)) != null && list[0].getChildCount() > 0);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list[0].getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((MineBean) adapter.getData().get(i)).getName().equals(name)) {
                tap(list[0].findViewHolderForAdapterPosition(i).itemView);
                return screen;
            }
        }
        throw new AssertionError("no menu entry " + name);
    }

    /** A file of size bytes in the app's cache; a video one gets its duration in ms. */
    static File file(String name, int size, int durationMs) {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (durationMs > 0) ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        return f;
    }

    /** Opens the app's album/camera chooser with opener, takes the album, and hands back file from the picker. */
    static void pick(Activity screen, View opener, File file) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(opener);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_album).performClick();
        Intent picker = request(screen, "picker", i -> Intent.ACTION_GET_CONTENT.equals(i.getAction()));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The intent the app started for a result that matches (the started intents are kept app-wide). */
    static Intent request(Activity screen, String what, Predicate<Intent> match) {
        Intent[] found = new Intent[1];
        AppRun.waitFor(what, () -> {
            for (ShadowActivity.IntentForResult r; (r = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
                if (match.test(r.intent)) found[0] = r.intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Whether the Video tab asks for interest tags first (the saved upload config's is_tag), or null before it is saved. */
    static Object tagsAsked() {
        return SpUtil.Companion.getSp().getAll().get(Constants.INSTANCE.getHAS_SHORT_VIDEO_TAG());
    }

    /** A tap as a user makes it: the app ignores taps within 500 ms of the last one. */
    static void tap(View view) {
        try {
            Thread.sleep(520);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        AppRun.waitFor("tap", () -> true);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
