package com.ralrenia.cache.account;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.browse.Browse;
import com.ralrenia.cache.ui.fragment.MineFragment;
import com.ralrenia.cache.ui.page.main.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ways into the account screens, as a user takes them, and the user's taps and typing there. */
final class Account {
    private Account() {
    }

    /** Main → the Mine tab; returns the tab's view. */
    static View mineTab(MainActivity main) {
        main.findViewById(R.id.rbMine).performClick();
        Fragment[] mine = new Fragment[1];
        AppRun.waitFor("mine tab", () -> (mine[0] = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment && f.getView() != null).findFirst().orElse(null)) != null);
        return mine[0].requireView();
    }

    /** Main → the Mine tab → its menu row named name; returns the screen the row starts. */
    static Activity fromMineMenu(MainActivity main, String name) {
        View row = Browse.row(mineTab(main).findViewById(R.id.mMyRecyclerVIew), name);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row.performClick();
        return AppRun.follow(main);
    }

    /** Taps a view, after the app's 500 ms double-tap guard (ClickUtil, on the wall clock) has passed. */
    static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        assertTrue("view not shown: " + v, v != null && v.isShown());
        v.performClick();
    }

    /** Taps a view and follows the screen it starts. */
    static Activity open(Activity screen, int id) {
        return open(screen, screen.findViewById(id));
    }

    static Activity open(Activity screen, View v) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(v);
        return AppRun.follow(screen);
    }

    /** Waits for a list row (a RecyclerView item) under root that shows text, and returns it. */

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Waits for a toast with this text. */
    static void toast(String text) {
        try {
            AppRun.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", latest toast: " + ShadowToast.getTextOfLatestToast() + ", shown: " + ShadowToast.shownToastCount());
        }
    }

    /** The server's record of whoever the app's auth token now names. */
    static JsonObject serverUser() {
        return AppRun.server().store.userByToken(PlayerApplication.appContext.getAuth().getToken());
    }

    static JsonObject seedUser(String account) {
        return AppRun.server().store.findUser("account", account);
    }

    /** Asks for an SMS code on a screen with the code button and returns the code the phone gets. */
    static String smsCode(Activity screen, String mobile) {
        type(screen, R.id.et_number, mobile);
        tap(screen, R.id.tv_request_code);
        // The answer has been handled once the button counts down.
        AppRun.waitFor("countdown", () -> ((TextView) screen.findViewById(R.id.tv_request_code)).getText().toString().endsWith("S"));
        return AppRun.server().store.smsCode(mobile);
    }

    /** Lets the 60 s SMS countdown run out. */
    static void countdownEnds() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }
}
