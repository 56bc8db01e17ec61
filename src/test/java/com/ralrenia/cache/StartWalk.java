package com.ralrenia.cache;

import android.app.Activity;
import android.view.View;

import com.mm.momo2.R;
import com.ralrenia.cache.ui.page.main.SplashActivity;
import com.ralrenia.cache.ui.page.main.WelComeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of `mvn test`): starts the stand-in server, points the app's host
 * setting at it, runs the launcher under Robolectric and follows the start into MainActivity, printing
 * what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWalk {
    @Test
    public void walk() {
        System.out.println("stand-in server: " + AppRun.pointAppAtServer().url());
        Activity screen = AppRun.start(WelComeActivity.class).get();
        show(screen);
        screen = AppRun.follow(screen);
        show(screen);
        if (screen instanceof SplashActivity) {
            screen.findViewById(R.id.tv_guide_skip).performClick();
            screen = AppRun.follow(screen);
            show(screen);
        }
        for (int tab : new int[]{R.id.rbVideo, R.id.rbFound, R.id.rbMine, R.id.rbHome}) {
            View button = screen.findViewById(tab);
            button.performClick();
            AppRun.waitFor("tab", () -> true);
            System.out.println("-- tab " + screen.getResources().getResourceEntryName(tab));
            show(screen);
        }
    }

    private static void show(Activity screen) {
        AppRun.waitFor("screen", () -> true);
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + AppRun.texts(screen.getWindow().getDecorView()));
    }
}
