package com.ralrenia.cache.money;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.fragment.MineFragment;
import com.ralrenia.cache.ui.page.main.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Steps the money tests share: the mine tab, list rows, dialogs, and the member's server state. */
final class Money {
    static final String USER = "10001";

    private Money() {
    }

    /** Starts the app and logs test01 in, with no VIP, balance, pay log or OB account left from another test. */
    static MainActivity start() {
        MainActivity main = AppRun.startMain();
        AppRun.server().store.setVip(USER, 0);
        AppRun.server().store.setBalance(USER, 0);
        for (String k : new String[]{"pay_log", "daily", "ob_name"}) user().remove(k);
        AppRun.login("test01", "123456");
        return main;
    }

    /** Opens the mine tab with its balances loaded. */
    static MineFragment mineTab(MainActivity main) {
        main.findViewById(R.id.rbMine).performClick();
        MineFragment mine = fragment(main, MineFragment.class);
        AppRun.waitFor("the mine tab's balances", () -> !AppRun.texts(mine.requireView().findViewById(R.id.tv_fragment_mine_wallet_kumi)).isEmpty()
                && mine.requireView().findViewById(R.id.view_mine_wallet).getVisibility() == View.VISIBLE);
        return mine;
    }

    /** Follows a screen's turn to LoginObActivity and makes the member's OB account there; returns its name. */
    static String bindOb(Activity from) {
        Activity login = AppRun.follow(from);
        String name = "ob" + System.nanoTime() % 1_000_000;
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        click(login.findViewById(R.id.btn_login));
        AppRun.waitFor("the OB account", login::isFinishing);
        return name;
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        AppRun.waitFor(cls.getSimpleName(), () -> activity.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName()) != null);
        return cls.cast(activity.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName()));
    }

    /** Taps row i of a list once it shows (the debounced click handlers need 500 ms between taps). */
    static void clickRow(RecyclerView list, int i) {
        AppRun.waitFor("row " + i, () -> list.findViewHolderForAdapterPosition(i) != null);
        click(list.findViewHolderForAdapterPosition(i).itemView);
    }

    /** Taps a view as a user would, some time after the last tap; what was started before is no longer followed. */
    static void click(View view) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        AppRun.waitFor("idle", () -> true);
    }

    /** The latest dialog once its title reads so. */
    static Dialog dialog(String title) {
        AppRun.waitFor("a dialog " + title, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView t = d == null ? null : d.findViewById(R.id.tvTitle);
            return d != null && d.isShowing() && t != null && t.getText().toString().contains(title);
        });
        return ShadowDialog.getLatestDialog();
    }

    static JsonObject user() {
        return AppRun.server().store.findUser("user_id", USER);
    }

    static double balance() {
        return user().get("balance").getAsDouble();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
