/*
 * Drives a movie download end to end through the app's screens in Robolectric and checks what each
 * layer keeps. Each test first calls Downloads.vip to clear the downloader's tasks and the app's
 * download rows left by earlier tests. It then starts the main screen, logs in, taps a download
 * button and answers the dialogs that follow. The two helpers read the results: me() reads the
 * logged-in user's record in the server's store, and row() reads the app's download row for a
 * movie. The tests poll with AppRun.waitFor because the rows and files appear asynchronously.
 */
package com.ralrenia.cache.download;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.detail.DetailRun;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.bean.DownloadMovie;
import com.ralrenia.cache.common.DownloadDBManager;
import com.ralrenia.cache.ui.fragment.VideoDetailFragment;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: a movie downloaded from its detail screen and from a list, for the account, from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /** Three HLS segments of the stand-in server, merged into one file. */
    private static final long MERGED = 3 * 188 * 20;

    /**
     * Finds the user by the token the app holds now, so the assertions see what the server
     * recorded rather than what the app shows; it only makes sense after AppRun.login.
     */
    private static JsonObject me() {
        return AppRun.server().store.userByToken(PlayerApplication.appContext.getAuth().getToken());
    }

    /**
     * A linear scan of the downloaded rows that returns the first match or null, and null is the
     * value waitFor keeps polling on.
     */
    private static DownloadMovie row(String movieId) {
        for (DownloadMovie m : DownloadDBManager.INSTANCE.queryDownloadedMovies()) if (movieId.equals(m.getMovieId())) return m;
        return null;
    }

    @Test
    public void theDetailDownloadButtonFetchesTheMovieForTheAccount() {
        // Only test01 is made VIP on the server; the cleanup runs before the app starts, so no old
        // row can satisfy the waits below.
        Downloads.vip("test01");
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        MoviesDetailActivity detail = DetailRun.open(main, "星际迷航：远征");
        View tab = DetailRun.fragment(detail, VideoDetailFragment.class).requireView();
        // The off-Wi-Fi question closed with back leaves the button working.
        DetailRun.tap(tab.findViewById(R.id.iv_cache));
        AppRun.waitFor("the mobile-data question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // cancel() is the back-key path, not a dialog button, so no answer to the question is
        // given.
        ShadowDialog.getLatestDialog().cancel();
        AppRun.waitFor("the button enabled", () -> tab.findViewById(R.id.iv_cache).isEnabled());
        // This tap only means something once the wait above has seen the button enabled again
        // after the cancel.
        DetailRun.tap(tab.findViewById(R.id.iv_cache));
        // Yes, with the remember box left unchecked.
        Downloads.confirmMobileData(false);
        AppRun.waitFor("the download row", () -> row("1001") != null);
        DownloadMovie movie = row("1001");
        assertEquals("test01", movie.getUsername());
        assertEquals("星际迷航：远征", movie.getTitle());
        assertEquals(AppRun.server().url() + "/media/1001.m3u8", movie.getUrl());
        // A substring match on the JSON text of the server's cached list for this user.
        assertTrue(me().getAsJsonObject("content").getAsJsonArray("cached").toString().contains("1001"));
        // Blocks until the downloader's entity for this URL reports state 1, and until its file
        // exists.
        File file = Downloads.completed(movie.getUrl());
        // The merged file is 3 × 188 × 20 = 11280 bytes, and it is named after the title with an
        // .mp4 extension.
        assertEquals(MERGED, file.length());
        assertEquals("星际迷航：远征.mp4", file.getName());
        // A second tap on a downloaded movie opens My cache instead of fetching it again.
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // screens started before
        }
        // The loop above drained the intents already queued, so the next started activity is the
        // one this tap starts.
        DetailRun.tap(tab.findViewById(R.id.iv_cache));
        assertEquals("com.ralrenia.cache.ui.page.mine.CacheActivity", shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Still one row, so the second tap did not add a second download.
        assertEquals(1, DownloadDBManager.INSTANCE.queryDownloadedMovies().size());
    }

    @Test
    public void aPaidMovieInAListIsBoughtOnConfirmThenDownloaded() {
        // With no accounts passed, this only clears and grants, and test01 stays non-VIP, so this
        // movie has to be bought.
        Downloads.vip();
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        // Ten on the server balance; the assertions below expect the purchase to spend all of it.
        AppRun.server().store.setBalance(me().get("user_id").getAsString(), 10);
        RecyclerView list = Downloads.movieList(main);
        DetailRun.tap(DetailRun.scrolledRow(list, "午夜追凶").findViewById(R.id.iv_cache));
        // Two dialogs in turn: the purchase confirm, then the mobile-data question, whose yes is
        // remembered this time.
        Downloads.confirm();
        Downloads.confirmMobileData(true);
        AppRun.waitFor("the download row", () -> row("1002") != null);
        // The first entry in bought is checked, and it is the only purchase this test makes.
        assertEquals("1002", me().getAsJsonObject("content").getAsJsonArray("bought").get(0).getAsString());
        assertEquals(0.0, me().get("balance").getAsDouble(), 0.001);
        assertEquals(MERGED, Downloads.completed(row("1002").getUrl()).length());
        // The row is looked up again on each poll, and the test passes once the button's image was
        // created from download_press.
        AppRun.waitFor("the row marked downloaded", () -> shadowOf(((ImageView) DetailRun.scrolledRow(list, "午夜追凶")
                .findViewById(R.id.iv_cache)).getDrawable()).getCreatedFromResId() == R.drawable.download_press);
    }

}
