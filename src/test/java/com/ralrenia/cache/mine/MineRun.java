package com.ralrenia.cache.mine;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.momo2.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.bean.MineBean;
import com.ralrenia.cache.ui.fragment.MineFragment;
import com.ralrenia.cache.ui.page.main.MainActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab's ways in: the bottom tab, its menu rows, and the rows and texts of the screens behind them. */
final class MineRun {
    private MineRun() {
    }

    /** Starts the app (logged in as test01 when member), opens the bottom tab "我的" and waits for its profile. */
    static MainActivity mainOnMine(boolean member) {
        MainActivity main = AppRun.startMain();
        if (member) AppRun.login("test01", "123456");
        main.findViewById(R.id.rbMine).performClick();
        AppRun.waitFor("the mine tab", () -> mine(main) != null && mine(main).getView() != null
                && AppRun.texts(mine(main).requireView()).contains("系统设置"));
        return main;
    }

    static MineFragment mine(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MineFragment) return (MineFragment) f;
        return null;
    }

    /** Mine tab → 我的足迹 → the hub's tile named name (the tiles show only icons, in the app's menu order). */
    static Activity footprint(String name) {
        Activity hub = openFromMine(mainOnMine(true), "我的足迹");
        RecyclerView tiles = hub.findViewById(R.id.recyclerView);
        List<?> items = ((BaseQuickAdapter<?, ?>) tiles.getAdapter()).getData();
        AppRun.waitFor("the footprint tiles", () -> tiles.getChildCount() > 0);
        for (int i = 0; i < items.size(); i++) {
            if (!((MineBean) items.get(i)).getName().equals(name)) continue;
            int at = i;
            tiles.scrollToPosition(at);
            AppRun.waitFor("the tile " + name, () -> tiles.findViewHolderForAdapterPosition(at) != null);
            tap(hub, tiles.findViewHolderForAdapterPosition(at).itemView);
        }
        return AppRun.follow(hub);
    }

    /** Taps the list row (of any RecyclerView under root) that shows text. */
    static void tapRow(View root, String text) {
        AppRun.waitFor("a row " + text, () -> row(root, text) != null);
        row(root, text).performClick();
    }

    /** Taps the row showing text on a screen and follows the activity it starts. */
    static Activity open(Activity from, View root, String text) {
        tapRow(from, root, text);
        return AppRun.follow(from);
    }

    /** Taps the row showing text as {@link #tap} does. */
    static void tapRow(Activity a, View root, String text) {
        pause();
        drain(a);
        tapRow(root, text);
    }

    /**
     * Taps a view after forgetting the screens started so far (the host keeps one queue of started screens for
     * the whole app, e.g. the OB binding screen a login opens), so the next started one is this tap's; and after
     * the app's guard against double taps.
     */
    static void tap(Activity a, View v) {
        pause();
        drain(a);
        v.performClick();
    }

    static void drain(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
        }
    }

    /** The class name of the screen the last tap started. */
    static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** From the mine tab: a row of the tab's menus, followed into its screen. */
    static Activity openFromMine(MainActivity main, String menu) {
        return open(main, mine(main).requireView(), menu);
    }

    private static View row(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) view;
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (AppRun.texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the app's guard against double taps (500 ms of real time) pass. */
    static void pause() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    static String screen(Activity a) {
        return AppRun.texts(a.getWindow().getDecorView());
    }

    static void waitForText(Activity a, String text) {
        AppRun.waitFor("\"" + text + "\" on " + a.getClass().getSimpleName(), () -> screen(a).contains(text));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Confirms the app's ConfirmDialog (its button also guards against double taps). */
    static void confirm() {
        pause();
        dialog().findViewById(R.id.btn_confirm).performClick();
    }

    /** Leaves a screen opened for a result with Back, handing its result to the screen that opened it. */
    static void back(Activity from, Activity opened) {
        opened.onBackPressed();
        shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", d);
        return d;
    }
}
