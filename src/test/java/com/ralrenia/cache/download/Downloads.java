package com.ralrenia.cache.download;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.download.DownloadEntity;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.detail.DetailRun;
import com.ralrenia.cache.common.DownLoadUtils;
import com.ralrenia.cache.common.DownloadDBManager;
import com.ralrenia.cache.ui.fragment.ClassifyFragment;
import com.ralrenia.cache.ui.fragment.LikeFragment;
import com.ralrenia.cache.ui.page.main.FunctionActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.mine.CacheActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ways into the download screens as a user takes them, and the state a download leaves. */
final class Downloads {
    private Downloads() {
    }

    /**
     * The host's install-time grants (network, storage), and the account made VIP on the server (only tests may).
     * The downloader's tasks and the app's download rows live as long as the test JVM: an earlier test's (or
     * try's) are removed first.
     */
    static void vip(String... accounts) {
        Aria.download(RuntimeEnvironment.getApplication()).removeAllTask(true);
        DownloadDBManager.INSTANCE.deleteAllFiles();
        AppRun.waitFor("no downloads left", () -> Aria.download(RuntimeEnvironment.getApplication()).getTotalTaskList() == null
                || Aria.download(RuntimeEnvironment.getApplication()).getTotalTaskList().isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String a : accounts) {
            AppRun.server().store.setVip(AppRun.server().store.findUser("account", a).get("user_id").getAsString(), 30);
        }
    }

    /** A slow network (1 KB/s for each of the downloader's threads), so a download can be watched and paused. */
    static void slow(boolean slow) {
        Aria.get(RuntimeEnvironment.getApplication()).getDownloadConfig().setBuffSize(slow ? 256 : 8192).setMaxSpeed(slow ? 1 : 0);
    }

    /** Launcher → main → home tab "电影" → "最受喜欢": the list of movies with their download buttons. */
    static RecyclerView movieList(MainActivity main) {
        DetailRun.tab(main.findViewById(R.id.homeTabs).getRootView(), R.id.homeTabs, "电影");
        DetailRun.tab(DetailRun.fragment(main, ClassifyFragment.class).requireView(), R.id.tabs, "最受喜欢");
        return DetailRun.fragment(main, LikeFragment.class).requireView().findViewById(R.id.recyclerView);
    }

    /** Main → the home tab's function button → 我的下载: My cache. */
    static CacheActivity myCache(MainActivity main) {
        return (CacheActivity) openMyCache(main);
    }

    /** Main → the home tab's function button → 我的下载, and the screen it starts. */
    static Activity openMyCache(MainActivity main) {
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens started before
        }
        DetailRun.tap(main.findViewById(R.id.btnFunction));
        FunctionActivity function = (FunctionActivity) AppRun.follow(main);
        DetailRun.tap(function.findViewById(R.id.lltMyDownloads));
        return AppRun.follow(function);
    }


    /** The text of a view of My cache's row. */
    static String text(RecyclerView rows, int row, int id) {
        View v = rows.getChildAt(row).findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    /** Answers the off-Wi-Fi question (the host's network is mobile data) with yes, remembered or not. */
    static void confirmMobileData(boolean remember) {
        AppRun.waitFor("the mobile-data question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DetailRun.find(dialog.getWindow().getDecorView(), CheckBox.class, box -> true).setChecked(remember);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Confirms the app's ConfirmDialog showing now. */
    static void confirm() {
        AppRun.waitFor("a confirm dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        DetailRun.tap(dialog.findViewById(R.id.btn_confirm));
    }

    /** Waits for the downloader to finish the movie at url, and returns its file. */
    static File completed(String url) {
        AbsEntity[] e = new AbsEntity[1];
        AppRun.waitFor("the download of " + url, () -> (e[0] = DownLoadUtils.getDownloadEntity(url, RuntimeEnvironment.getApplication())) != null
                && e[0].getState() == 1);
        File file = new File(((DownloadEntity) e[0]).getFilePath());
        assertTrue(file.getPath(), file.exists());
        return file;
    }




}
