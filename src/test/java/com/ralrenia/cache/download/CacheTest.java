/*
 * Drives My cache (我的下载) through downloads started from a movie list's cache button.
 * Downloads.slow is switched on so that a download is still running when its row is tapped to
 * pause it, and off again before the resume tap so the download can finish. The first test follows
 * one download through to local playback. The second deletes one of two rows while the other is
 * paused, checks that the remaining row still takes progress, and checks that another account sees
 * only its own rows while the first account's records stay in the database.
 */
package com.ralrenia.cache.download;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.detail.DetailRun;
import com.ralrenia.cache.adapter.DownloadMovieAdapter;
import com.ralrenia.cache.bean.CacheMovie;
import com.ralrenia.cache.bean.DownloadMovie;
import com.ralrenia.cache.common.DownloadDBManager;
import com.ralrenia.cache.ui.page.login.LoginKmActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.mine.CacheActivity;
import com.ralrenia.cache.ui.page.mine.LocalVideoPlayActivity;
import com.ralrenia.cache.ui.widget.CoverVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J8: My cache (我的下载) shows the account's downloads with their progress, pauses and resumes them, plays a finished one. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @After
    public void fullSpeed() {
        Downloads.slow(false);
    }

    @Test
    public void myCacheFollowsADownloadPausesResumesAndPlaysItWhenDone() {
        Downloads.vip("test01");
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        Downloads.slow(true);
        DetailRun.tap(DetailRun.scrolledRow(Downloads.movieList(main), "海边的夏天").findViewById(R.id.iv_cache));
        Downloads.confirmMobileData(false);
        CacheActivity cache = Downloads.myCache(main);
        RecyclerView rows = cache.findViewById(R.id.rl_mv);
        AppRun.waitFor("the row", () -> rows.getChildCount() == 1);
        assertEquals("海边的夏天", Downloads.text(rows, 0, R.id.tv_title));
        // Aria's progress reaches the row through CacheActivity$$DownloadListenerProxy.
        AppRun.waitFor("progress", () -> Downloads.text(rows, 0, R.id.tvProgress).endsWith("b"));
        // A tap pauses the running download, the next resumes it.
        DetailRun.tap(rows.getChildAt(0));
        AppRun.waitFor("paused", () -> "已暂停".equals(Downloads.text(rows, 0, R.id.tvSpeed)));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ivPause).getVisibility());
        Downloads.slow(false);
        DetailRun.tap(rows.getChildAt(0));
        // Done is recognised by the speed field ending in 下载, and the loading bar is then
        // INVISIBLE rather than GONE.
        AppRun.waitFor("done", () -> Downloads.text(rows, 0, R.id.tvSpeed).endsWith("下载"));
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.pb_loading).getVisibility());
        // completed is given the URL of the first record the database lists as downloaded; the
        // file it returns is the path the player must receive.
        File file = Downloads.completed(DownloadDBManager.INSTANCE.queryDownloadedMovies().get(0).getUrl());
        // A finished download plays from its file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        DetailRun.tap(rows.getChildAt(0));
        Activity play = AppRun.follow(cache);
        assertTrue(play instanceof LocalVideoPlayActivity);
        assertEquals(file.getPath(), play.getIntent().getStringExtra("path"));
        CoverVideoPlayer player = play.findViewById(R.id.video_local_play);
        AppRun.waitFor("playing", () -> player.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
    }

    @Test
    public void aDeleteKeepsLaterProgressOnItsRowAndRowsStayWithTheirAccount() {
        Downloads.vip("test01", "test02");
        MainActivity main = AppRun.startMain();
        // A visitor is sent to log in.
        assertTrue(Downloads.openMyCache(main) instanceof LoginKmActivity);
        AppRun.login("test02", "123456");
        RecyclerView list = Downloads.movieList(main);
        DetailRun.tap(DetailRun.scrolledRow(list, "星际迷航：远征").findViewById(R.id.iv_cache));
        Downloads.confirmMobileData(true);
        // The first download finishes at full speed; slow mode is turned on only afterwards, so
        // the second download is the one still running when its row is tapped.
        AppRun.waitFor("the first row", () -> DownloadDBManager.INSTANCE.isDownload("1001"));
        File first = Downloads.completed(DownloadDBManager.INSTANCE.getDownloadMovie("1001").getUrl());
        Downloads.slow(true);
        // A paid movie is bought first; the mobile-data choice was remembered: no question this time.
        AppRun.server().store.setBalance(AppRun.server().store.findUser("account", "test02").get("user_id").getAsString(), 10);
        DetailRun.tap(DetailRun.scrolledRow(list, "午夜追凶").findViewById(R.id.iv_cache));
        Downloads.confirm();
        AppRun.waitFor("the second row", () -> DownloadDBManager.INSTANCE.isDownload("1002"));
        CacheActivity cache = Downloads.myCache(main);
        RecyclerView rows = cache.findViewById(R.id.rl_mv);
        // Rows are in start order: 星际迷航：远征 at 0 and 午夜追凶 at 1.
        AppRun.waitFor("the rows", () -> rows.getChildCount() == 2);
        assertEquals("午夜追凶", Downloads.text(rows, 1, R.id.tv_title));
        DetailRun.tap(rows.getChildAt(1));
        AppRun.waitFor("paused", () -> "已暂停".equals(Downloads.text(rows, 1, R.id.tvSpeed)));
        // Edit, select the first row, delete it: the row, its record and its file go.
        DetailRun.tap(cache.findViewById(R.id.tvRight));
        DetailRun.tap(rows.getChildAt(0));
        DetailRun.tap(cache.findViewById(R.id.favor_clear_t));
        Downloads.confirm();
        AppRun.waitFor("one row", () -> rows.getChildCount() == 1);
        assertEquals("午夜追凶", Downloads.text(rows, 0, R.id.tv_title));
        // After the delete, 午夜追凶 has moved from position 1 to 0 and, still unfinished, keeps its
        // loading bar visible.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.pb_loading).getVisibility());
        assertFalse(DownloadDBManager.INSTANCE.isDownload("1001"));
        assertFalse(first.exists());
        // The resumed download now reports to the row at its new place.
        DetailRun.tap(cache.findViewById(R.id.tvRight));
        Downloads.slow(false);
        DetailRun.tap(rows.getChildAt(0));
        AppRun.waitFor("done", () -> Downloads.text(rows, 0, R.id.tvSpeed).endsWith("下载"));
        // Another account sees only its own rows.
        AppRun.login("test01", "123456");
        RecyclerView others = Downloads.myCache(main).findViewById(R.id.rl_mv);
        AppRun.waitFor("the list", () -> others.getAdapter() != null);
        for (CacheMovie m : ((DownloadMovieAdapter) others.getAdapter()).getData()) assertFalse(m.getTitle().equals("午夜追凶"));
        boolean kept = false;
        // kept is OR-ed over every stored record, so it is true if any record still ties 1002 to
        // test02: switching accounts hides that account's rows but does not delete them.
        for (DownloadMovie m : DownloadDBManager.INSTANCE.getDao().loadAll()) kept |= m.getUsername().equals("test02") && m.getMovieId().equals("1002");
        assertTrue(kept);
    }
}
