package com.ralrenia.cache.download;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.download.DownloadEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.common.DownLoadUtils;
import com.ralrenia.cache.ui.fragment.ClassifyFragment;
import com.ralrenia.cache.ui.fragment.LikeFragment;
import com.ralrenia.cache.ui.page.main.FunctionActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.mine.CacheActivity;
import com.renmetor.frame.bean.Movies;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ways into the download screens as a user takes them, and the state a download leaves. */
final class Downloads {
    private Downloads() {
    }

    /** The host's install-time grants (network, storage), and the account made VIP on the server (only tests may). */
    static void vip(String... accounts) {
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
        tab(main.findViewById(R.id.homeTabs).getRootView(), R.id.homeTabs, "电影");
        tab(fragment(main, ClassifyFragment.class).requireView(), R.id.tabs, "最受喜欢");
        return fragment(main, LikeFragment.class).requireView().findViewById(R.id.recyclerView);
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
        tap(main.findViewById(R.id.btnFunction));
        FunctionActivity function = (FunctionActivity) AppRun.follow(main);
        tap(function.findViewById(R.id.lltMyDownloads));
        return AppRun.follow(function);
    }

    /** The row of the movie list showing the title, scrolled into view. */
    static View row(RecyclerView list, String title) {
        AppRun.waitFor("the list", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
        java.util.List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) if (title.equals(((Movies) data.get(i)).getTitle())) list.scrollToPosition(i);
        View[] row = new View[1];
        AppRun.waitFor(title, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                int pos = list.getChildAdapterPosition(list.getChildAt(i));
                if (pos >= 0 && pos < data.size() && title.equals(((Movies) data.get(pos)).getTitle())) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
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
        ((CheckBox) find(dialog.getWindow().getDecorView(), CheckBox.class)).setChecked(remember);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Confirms the app's ConfirmDialog showing now. */
    static void confirm() {
        AppRun.waitFor("a confirm dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.btn_confirm));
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

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        Fragment[] found = new Fragment[1];
        AppRun.waitFor(cls.getSimpleName(), () -> (found[0] = find(a.getSupportFragmentManager().getFragments(), cls)) != null
                && found[0].getView() != null);
        return cls.cast(found[0]);
    }

    private static Fragment find(java.util.List<Fragment> fragments, Class<?> cls) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f) && f.isVisible() && f.getUserVisibleHint()) return f;
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), cls) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static View find(View v, Class<?> cls) {
        if (cls.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void tab(View root, int id, String title) {
        SlidingTabLayout tabs = root.findViewById(id);
        int[] index = {-1};
        AppRun.waitFor("tab " + title, () -> {
            for (int i = 0; i < tabs.getTabCount(); i++) if (title.contentEquals(tabs.getTitleView(i).getText())) index[0] = i;
            return index[0] >= 0;
        });
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(index[0]));
    }

    /** A tap as a user makes it: the app ignores taps less than 500 ms apart. */
    static void tap(View v) {
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        v.performClick();
        AppRun.waitFor("the tap", () -> true);
    }
}
