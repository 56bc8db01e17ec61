/*
 * These tests drive account management on UserMangerActivity, reached from the Mine tab header,
 * from its menu row and from Settings. Each change is made through the screen's own dialogs and
 * pickers. Each is then checked in three places: the toast, the seed user's server record and the
 * app's user info or Mine tab. The avatar test plays the system picker and the crop screen by
 * answering their start intents with result intents that point at files written on disk.
 */
package com.ralrenia.cache.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.main.UserMangerActivity;
import com.ralrenia.cache.ui.page.mine.SettingsActivity;
import com.ralrenia.cache.ui.page.mine.pwd.SetAccountPwdActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: account management (UserMangerActivity) from the Mine tab's header and menu and from Settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Logs in as test01 and waits until the Mine tab header shows the member. A tap on the
     * nickname must then open the account manager.
     */
    private static UserMangerActivity fromHeader(MainActivity main) {
        AppRun.login("test01", "123456");
        View mine = Account.mineTab(main);
        AppRun.waitFor("the member on the mine tab", () -> mine.findViewById(R.id.tv_nick).isShown());
        Activity manager = Account.open(main, mine.findViewById(R.id.tv_nick));
        assertTrue(manager instanceof UserMangerActivity);
        return (UserMangerActivity) manager;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void nicknameAndSexAreChangedOnTheServerAndShownOnTheMineTab() {
        MainActivity main = AppRun.startMain();
        UserMangerActivity manager = fromHeader(main);
        // Expected values come from test01's seed record: its nickname, account name, sex and
        // bound mobile.
        assertEquals("影迷小王", text(manager, R.id.tv_user_nick));
        assertEquals("test01", text(manager, R.id.tv_user_account));
        assertEquals("男", text(manager, R.id.tv_user_sex));
        assertEquals("13800000001", text(manager, R.id.tv_user_phone));

        Account.tap(manager, R.id.tv_user_nick);
        // The nickname dialog's content view is an EditText, so the new name is typed straight
        // into it before confirming.
        AlertDialog nick = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nick).getView()).setText("夜猫影迷");
        nick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Account.toast("昵称修改成功");
        assertEquals("夜猫影迷", text(manager, R.id.tv_user_nick));

        Account.tap(manager, R.id.tv_user_sex);
        // Item index 1 is the second choice, shown as 女 and stored on the server as sex 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Account.toast("性别修改成功");
        assertEquals("女", text(manager, R.id.tv_user_sex));

        JsonObject user = Account.seedUser("test01");
        assertEquals("夜猫影迷", user.get("nick_name").getAsString());
        assertEquals(2, user.get("sex").getAsInt());
        View mine = Account.mineTab(main);
        AppRun.waitFor("new nickname on the mine tab", () -> "夜猫影迷".equals(((TextView) mine.findViewById(R.id.tv_nick)).getText().toString()));
    }

    @Test
    public void anAvatarPickedAndCroppedIsUploaded() throws IOException {
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        // The Mine tab's menu row "个人资料" leads to the same screen.
        Activity manager = Account.fromMineMenu(main, "个人资料");
        assertTrue(manager instanceof UserMangerActivity);

        // The permissions are granted before the avatar tap so the picker sheet can act without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Account.tap(manager, R.id.iv_user_avatar);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_select_album).performClick();
        // The system picker hands back a picture ...
        File picked = new File(manager.getCacheDir(), "picked.png");
        // The picked file only needs to exist with some content; 2048 zero bytes are written.
        write(picked, 2048);
        // The next started activity is the picker the album choice launched; it must be a
        // GET_CONTENT request.
        Intent pick = shadowOf(manager).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(manager).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // ... and the crop screen writes the square it cut out.
        Intent[] crop = new Intent[1];
        // The crop request is started after the picker result is handled, so the test waits for it
        // and keeps it through the array.
        AppRun.waitFor("crop screen", () -> (crop[0] = shadowOf(manager).getNextStartedActivity()) != null);
        Uri out = crop[0].getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop output is written to the URI the app itself asked for, then handed back as the
        // crop result.
        write(new File(out.getPath()), 1024);
        shadowOf(manager).receiveResult(crop[0], Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        Account.toast("头像修改成功");
        String avatar = Account.seedUser("test01").get("avatar").getAsString();
        // The stored avatar must be a URL on the test server, showing that the upload went through
        // it.
        assertTrue(avatar, avatar.startsWith(AppRun.server().url()));
        AppRun.waitFor("avatar in the user info", () -> avatar.equals(PlayerApplication.appContext.getUserInfo().getAvatar()));
    }

    @Test
    public void changingThePasswordFromSettingsNeedsTheOldOne() {
        MainActivity main = AppRun.startMain();
        AppRun.login("test02", "123456");
        Activity settings = Account.fromMineMenu(main, "系统设置");
        assertTrue(settings instanceof SettingsActivity);
        // Settings, then its account entry, then the password row: the third way into the same
        // manager screen.
        Activity manager = Account.open(settings, R.id.setting_usernameger_l);
        assertTrue(manager instanceof UserMangerActivity);
        Activity pwd = Account.open(manager, R.id.tv_user_pwd);
        assertTrue(pwd instanceof SetAccountPwdActivity);

        // A wrong old password must be refused with the new password typed in both fields, so only
        // the old one is at fault.
        Account.type(pwd, R.id.et_set_account_pwd_old, "654321");
        Account.type(pwd, R.id.et_set_account_pwd_new, "newpass2");
        Account.type(pwd, R.id.et_set_account_pwd_confirm, "newpass2");
        Account.tap(pwd, R.id.btn_activity_forget_pwd);
        Account.toast("原密码错误");
        assertFalse(pwd.isFinishing());
        // Only the old-password field is retyped; the new and confirm fields keep their values
        // from the first try.
        Account.type(pwd, R.id.et_set_account_pwd_old, "123456");
        Account.tap(pwd, R.id.btn_activity_forget_pwd);
        Account.toast("密码修改成功");
        assertTrue(pwd.isFinishing());
        assertEquals("newpass2", Account.seedUser("test02").get("password").getAsString());
    }

    @Test
    public void loggingOutEndsTheMemberSessionAndGoesBackToTheVisitorIdentity() {
        MainActivity main = AppRun.startMain();
        // The visitor token from before the login, kept for comparison.
        String visitor = PlayerApplication.appContext.getAuth().getToken();
        UserMangerActivity manager = fromHeader(main);
        String member = PlayerApplication.appContext.getAuth().getToken();
        Account.tap(manager, R.id.tv_user_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录?", ((TextView) confirm.findViewById(R.id.tvTitle)).getText().toString());
        Account.tap(confirm.findViewById(R.id.btn_confirm));
        AppRun.waitFor("log out", manager::isFinishing);
        // The member token no longer maps to any user, so logging out ended the session on the
        // server too.
        assertEquals(null, AppRun.server().store.userByToken(member));
        String now = PlayerApplication.appContext.getAuth().getToken();
        assertNotEquals(member, now);
        // The replacement token belongs to a visitor record on the server, not just a local flag.
        assertEquals(1, AppRun.server().store.userByToken(now).get("is_visitor").getAsInt());
        assertTrue(PlayerApplication.appContext.isVisitor());
        View mine = Account.mineTab(main);
        AppRun.waitFor("login tip on the mine tab", () -> mine.findViewById(R.id.tv_login_tip).getVisibility() == View.VISIBLE);
    }

    /**
     * Creates the parent folders, then writes size zero bytes to f, replacing any earlier content.
     */
    private static void write(File f, int size) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
    }
}
