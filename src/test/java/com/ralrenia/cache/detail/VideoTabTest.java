/*
 * Exercises the video tab of the detail screen for one signed-in user. A like must show in the
 * server store, the user's votes and the intro tab. A favourite creates a folder and puts the
 * movie in it, a share both copies and offers a link, and a hot-spot preview seeks the player. A
 * second test recreates the screen while the folder sheet is open and checks that the restored
 * sheet still files the same movie.
 */
package com.ralrenia.cache.detail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.like.LikeButton;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.fragment.VideoDetailFragment;
import com.ralrenia.cache.ui.fragment.VideoIntroFragment;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ralrenia.cache.detail.DetailRun.me;
import static com.ralrenia.cache.detail.DetailRun.my;
import static com.ralrenia.cache.detail.DetailRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3, the detail's video tab: like, favourite into a new folder, share, hot-spot previews and BT links. */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    /** In the folder dialog, with no folders yet: a new folder, then the movie into it. */
    private static void createAFolderAndPutTheMovieIn(View dialog) {
        // Precondition: the empty view must be visible, so the account has no folder, and the one
        // folder counted after creation is the new one at child 0.
        AppRun.waitFor("no folders yet", () -> dialog.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        tap(dialog.findViewById(R.id.tvCreate));
        ((EditText) dialog.findViewById(R.id.et_title)).setText("周末片单");
        tap(dialog.findViewById(R.id.bt_create));
        RecyclerView folders = dialog.findViewById(R.id.recyclerView);
        AppRun.waitFor("the new folder", () -> folders.getChildCount() == 1);
        tap(folders.getChildAt(0));
    }

    @Test
    public void likeFavouriteShareAndPreview() {
        DetailRun.playable("1001");
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        MoviesDetailActivity detail = DetailRun.open(main, "星际迷航：远征");
        View tab = DetailRun.tab(detail, VideoDetailFragment.class);
        assertTrue(AppRun.texts(tab).contains("星际迷航：远征 1080P"));

        // Like: counted on the server and shown on both tabs.
        tap(tab.findViewById(R.id.iv_zan));
        AppRun.waitFor("the like", () -> "821".equals(((TextView) tab.findViewById(R.id.tv_view_num)).getText().toString()));
        // The user's votes map holds one vote for movie 1001, and the first entry of the store's
        // movies array carries the same 821 that the tab shows.
        assertEquals(1, me().getAsJsonObject("content").getAsJsonObject("votes").get("1001").getAsInt());
        assertEquals(821, AppRun.server().store.array("movies").get(0).getAsJsonObject().get("up_num").getAsInt());
        assertTrue(((LikeButton) DetailRun.tab(detail, VideoIntroFragment.class).findViewById(R.id.iv_zan)).isLiked());

        // Favourite: the folder dialog, a new folder, then the movie into it.
        tap(tab.findViewById(R.id.iv_favor));
        DialogFragment sheet = (DialogFragment) DetailRun.fragment(detail, "sheetDialog");
        View dialog = sheet.getDialog().getWindow().getDecorView();
        createAFolderAndPutTheMovieIn(dialog);
        AppRun.waitFor("the movie in the folder", () -> tab.findViewById(R.id.iv_favor).isSelected());
        JsonObject folder = my("folders").get(0).getAsJsonObject();
        assertEquals("周末片单", folder.get("title").getAsString());
        // The folder's movies array, printed as JSON, must hold exactly the one id.
        assertEquals("[\"1001\"]", folder.getAsJsonArray("movies").toString());
        sheet.dismiss();

        // Share: the promotion link is copied and offered to the system share sheet.
        tap(tab.findViewById(R.id.iv_share));
        Intent[] share = new Intent[1];
        AppRun.waitFor("the share sheet", () -> (share[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, share[0].getAction());
        // The chooser wraps the original send intent in EXTRA_INTENT, and the link is that
        // intent's EXTRA_TEXT.
        String link = ((Intent) share[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith(AppRun.server().url() + "/share?code=KM10001"));
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied clip's first item must be the same link text that was shared.
        assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // A hot-spot preview moves the playing movie to its time (00:56:05).
        AppRun.waitFor("the movie playing", () -> detail.getGSYVideoPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        RecyclerView previews = tab.findViewById(R.id.previewList);
        assertTrue(AppRun.texts(previews).contains("00:56:05"));
        tap(previews.getChildAt(1));
        int position = detail.getGSYVideoPlayer().getCurrentPositionWhenPlaying();
        // 00:56:05 is 56 × 60 + 5 = 3365 s, that is 3 365 000 ms; the upper bound leaves 35 s for
        // the seek to land or for playback to move on.
        assertTrue("at " + position, position >= 3_365_000 && position < 3_400_000);
    }

    @Test
    public void theFolderDialogComesBackForItsMovieWhenTheScreenIsRecreated() {
        DetailRun.playable("1001");
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        MoviesDetailActivity detail = DetailRun.open(main, "星际迷航：远征");
        tap(DetailRun.tab(detail, VideoDetailFragment.class).findViewById(R.id.iv_favor));
        // The sheet is looked up on the first screen instance and the result is dropped; after
        // recreate it is fetched again by tag from DetailRun.screen.get(), the new instance.
        DetailRun.fragment(detail, "sheetDialog");
        DetailRun.screen.recreate();
        View dialog = ((DialogFragment) DetailRun.fragment(DetailRun.screen.get(), "sheetDialog")).getDialog().getWindow().getDecorView();
        createAFolderAndPutTheMovieIn(dialog);
        // The restored sheet must still file movie 1001, the movie the first instance opened it
        // for.
        AppRun.waitFor("the movie in the folder", () -> my("folders").get(0).getAsJsonObject().getAsJsonArray("movies").toString().equals("[\"1001\"]"));
    }
}
