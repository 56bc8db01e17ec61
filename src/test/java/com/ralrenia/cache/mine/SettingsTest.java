/*
 * Covers the settings screen opened from the mine tab. The tests check the cache size and
 * clearing, including clearing while the config request fails, the version check against
 * member_config.app_version in the server store, the update dialog and its survival across
 * recreation, and the agreement and account-management rows for a visitor and for a member. Each
 * test that edits the store restores it in a finally block, so a failed assertion does not leave
 * the served data changed.
 */
package com.ralrenia.cache.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.dialog.UpdateDialog;
import com.ralrenia.cache.ui.page.login.LoginKmActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.main.UserMangerActivity;
import com.ralrenia.cache.ui.page.main.WebViewHtmlDataActivity;
import com.ralrenia.cache.ui.page.mine.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 settings: cache size and clearing, update check, agreement, account management. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsShowTheCacheSizeAndClearTheCache() throws IOException {
        // Writes 5 × 1024 = 5120 bytes into the app cache directory. The screen shows that as
        // "5.00KB", which means it divides by 1024.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "poster.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[5 * 1024]);
        }
        MainActivity main = MineRun.mainOnMine(false);
        Activity settings = MineRun.openFromMine(main, "系统设置");
        assertTrue(settings instanceof SettingsActivity);
        assertEquals("5.00KB", MineRun.text(settings, R.id.setting_size_pg_t));
        // The served version matches this app's "1.0.0", so the check reports "最新版本".
        assertEquals("1.0.0", MineRun.text(settings, R.id.tv_version));
        AppRun.waitFor("the version check", () -> MineRun.text(settings, R.id.tv_isUpdate).equals("最新版本"));

        // Clearing asks for confirmation first. Only the dialog's positive button clears the
        // cache.
        settings.findViewById(R.id.setting_clear_l).performClick();
        ((AlertDialog) MineRun.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor("cleared", () -> "缓存清理成功".equals(MineRun.toast()));
        // An empty cache is shown as "0K", a different format from the two-decimal sizes.
        assertEquals("0K", MineRun.text(settings, R.id.setting_size_pg_t));
        assertFalse(cached.exists());
    }

    @Test
    public void theCacheIsClearedEvenWhenTheConfigCannotBeFetched() throws IOException {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "poster.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        Activity settings = MineRun.openFromMine(MineRun.mainOnMine(false), "系统设置");
        JsonObject config = AppRun.server().store.data.getAsJsonObject("config");
        // The removed element is kept so the finally block can put the same value back.
        JsonElement payqq = config.remove("payqq");
        try {
            // The server now fails the config request (500).
            settings.findViewById(R.id.setting_clear_l).performClick();
            ((AlertDialog) MineRun.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The toast, size label and deleted file are checked as in the first test, so the
            // clearing must not depend on the config answer.
            AppRun.waitFor("cleared", () -> "缓存清理成功".equals(MineRun.toast()));
            assertEquals("0K", MineRun.text(settings, R.id.setting_size_pg_t));
            assertFalse(cached.exists());
        } finally {
            config.add("payqq", payqq);
        }
    }

    @Test
    public void aNewerServedVersionIsShownAndOpensTheUpdateDialog() {
        JsonObject version = AppRun.server().store.data.getAsJsonObject("member_config").getAsJsonObject("app_version");
        // "2.0.0" is newer than the app's "1.0.0". The url is relative, and the download below
        // shows it prefixed with the server's address.
        version.addProperty("version", "2.0.0");
        version.addProperty("url", "/download/app.apk");
        try {
            Activity settings = MineRun.openFromMine(MineRun.mainOnMine(false), "系统设置");
            AppRun.waitFor("the version check", () -> MineRun.text(settings, R.id.tv_isUpdate).equals("发现新版本"));
            // This row opens the update dialog, which is a fragment tagged "updateDialog". It is
            // looked up by tag because it is added through the fragment manager.
            settings.findViewById(R.id.relativeLayout4).performClick();
            FragmentActivity host = (FragmentActivity) settings;
            AppRun.waitFor("the update dialog", () -> host.getSupportFragmentManager().findFragmentByTag("updateDialog") != null);
            UpdateDialog dialog = (UpdateDialog) host.getSupportFragmentManager().findFragmentByTag("updateDialog");
            // The fragment can be found before its view exists, so the test waits for the view
            // before reading text from it.
            AppRun.waitFor("dialog shown", () -> dialog.getView() != null);
            assertEquals("发现新版本 2.0.0", ((TextView) dialog.requireView().findViewById(R.id.tv_update_version)).getText().toString());
            MineRun.tap(settings, dialog.requireView().findViewById(R.id.tv_update_confirm));
            // Confirming starts an ACTION_VIEW intent for the full download URL, not the relative
            // url that was served.
            Intent download = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(AppRun.server().url() + "/download/app.apk", download.getDataString());
        } finally {
            version.addProperty("version", "1.0.0");
            version.remove("url");
        }
    }

    @Test
    public void theUpdateDialogComesBackWithItsVersionWhenTheScreenIsRecreated() {
        // Sets the same newer version as the previous test. This time the test builds
        // SettingsActivity itself through an ActivityController so it can recreate the screen.
        JsonObject version = AppRun.server().store.data.getAsJsonObject("member_config").getAsJsonObject("app_version");
        version.addProperty("version", "2.0.0");
        version.addProperty("url", "/download/app.apk");
        try {
            MainActivity main = MineRun.mainOnMine(false);
            MineRun.tapRow(main, MineRun.mine(main).requireView(), "系统设置");
            // One-slot array so the lambda can store the intent it captures while polling.
            Intent[] next = new Intent[1];
            AppRun.waitFor("the settings started", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
            // The captured intent is used to build the activity, so it starts as if launched from
            // the tab. setup() takes it through create, start and resume.
            ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, next[0]).setup();
            AppRun.waitFor("the version check", () -> MineRun.text(screen.get(), R.id.tv_isUpdate).equals("发现新版本"));
            screen.get().findViewById(R.id.relativeLayout4).performClick();
            AppRun.waitFor("the update dialog", () -> screen.get().getSupportFragmentManager().findFragmentByTag("updateDialog") != null
                    && screen.get().getSupportFragmentManager().findFragmentByTag("updateDialog").getView() != null);
            // Destroys and rebuilds the activity. The dialog must come back from the saved
            // fragment state in the new instance, still showing its version.
            screen.recreate();
            SettingsActivity again = screen.get();
            UpdateDialog dialog = (UpdateDialog) again.getSupportFragmentManager().findFragmentByTag("updateDialog");
            AppRun.waitFor("dialog shown again", () -> dialog.getView() != null);
            assertEquals("发现新版本 2.0.0", ((TextView) dialog.requireView().findViewById(R.id.tv_update_version)).getText().toString());
            MineRun.tap(again, dialog.requireView().findViewById(R.id.tv_update_confirm));
            // The restored dialog's confirm must still hold the full download URL.
            assertEquals(AppRun.server().url() + "/download/app.apk", shadowOf(again).getNextStartedActivity().getDataString());
        } finally {
            version.addProperty("version", "1.0.0");
            version.remove("url");
        }
    }

    @Test
    public void theAgreementAndAccountManagementOpenTheirScreens() {
        Activity settings = MineRun.openFromMine(MineRun.mainOnMine(false), "系统设置");
        // A visitor's account-management row sends them to login.
        MineRun.tap(settings, settings.findViewById(R.id.setting_usernameger_l));
        assertTrue(AppRun.follow(settings) instanceof LoginKmActivity);

        MineRun.tap(settings, settings.findViewById(R.id.setting_xieyi_l));
        // The agreement opens WebViewHtmlDataActivity, with its title and HTML body passed as the
        // "title" and "text" extras.
        Activity agreement = AppRun.follow(settings);
        assertTrue(agreement instanceof WebViewHtmlDataActivity);
        assertEquals("用户协议", agreement.getIntent().getStringExtra("title"));
        assertTrue(agreement.getIntent().getStringExtra("text").contains("欢迎使用本应用"));

        // The same row for a logged-in member opens UserMangerActivity instead of login.
        Activity member = MineRun.openFromMine(MineRun.mainOnMine(true), "系统设置");
        MineRun.tap(member, member.findViewById(R.id.setting_usernameger_l));
        assertTrue(AppRun.follow(member) instanceof UserMangerActivity);
    }
}
