/*
 * These tests cover session expiry after a login on another device, the forgotten-password reset
 * by SMS, and the OB game account made right after a login. loginElsewhere bypasses the app and
 * posts the login form to the server directly, so the app's stored token goes stale. The app only
 * learns this on its next request, which the Mine tab makes. Results are checked on screen, in the
 * store's records and, for the OB account, in the user info saved through SpUtil.
 */
package com.ralrenia.cache.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.ui.page.dialogAct.OffSiteDialogActivity;
import com.ralrenia.cache.ui.page.login.LoginKmActivity;
import com.ralrenia.cache.ui.page.login.LoginObActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.mine.pwd.ForgotPwdSmsActivity;
import com.ralrenia.cache.ui.page.mine.wallet.ob.WalletObActivity;
import com.renmetor.frame.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J5: the login-expired dialog, the forgotten password, and the OB game account. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /** The same member logs in on another device (straight to the server). */
    private static void loginElsewhere(String account, String password) throws IOException {
        // Posts the same form fields the app sends to the login endpoint, as a plain form body
        // with no URL encoding, so the values must be plain text.
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().url() + "/api/member_new/login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("account=" + account + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // Status 200 shows the server accepted the second login before the app is driven further.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void aLoginElsewhereEndsThisSessionWithTheDialogAndAVisitorIdentity() throws IOException {
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        loginElsewhere("test01", "123456");
        // The Mine tab asks for the member's data with the ended token.
        View mine = Account.mineTab(main);
        // Other screens may be started first, so screens are followed until the expiry dialog
        // screen appears.
        Activity offSite = AppRun.follow(main);
        while (!(offSite instanceof OffSiteDialogActivity)) offSite = AppRun.follow(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的账号已在其他设备登录", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        // Waits until the app holds a token the server knows, a new visitor one, before the dialog
        // is dismissed.
        AppRun.waitFor("a new visitor identity", () ->
                AppRun.server().store.userByToken(PlayerApplication.appContext.getAuth().getToken()) != null);
        Account.tap(dialog.findViewById(R.id.btn_confirm));
        assertTrue(offSite.isFinishing());
        assertTrue(PlayerApplication.appContext.isVisitor());
        assertEquals(1, Account.serverUser().get("is_visitor").getAsInt());
        AppRun.waitFor("login tip on the mine tab", () -> mine.findViewById(R.id.tv_login_tip).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCodeAndTheNewOneLogsIn() {
        MainActivity main = AppRun.startMain();
        View mine = Account.mineTab(main);
        Activity login = Account.open(main, mine.findViewById(R.id.tv_login_tip));
        // The reset screen is opened from the login screen, which stays open for the login at the
        // end.
        Activity forgot = Account.open(login, R.id.tv_activity_login_new_forget);
        assertTrue(forgot instanceof ForgotPwdSmsActivity);
        // 13800000003 is admin01's mobile in the seed data, as the password check below confirms.
        Account.type(forgot, R.id.et_ver_code, Account.smsCode(forgot, "13800000003"));
        Account.type(forgot, R.id.et_pwd_new, "reset321");
        Account.type(forgot, R.id.et_pwd_confirm, "reset321");
        Account.tap(forgot, R.id.btn_login);
        Account.toast("密码修改成功");
        assertTrue(forgot.isFinishing());
        assertEquals("reset321", Account.seedUser("admin01").get("password").getAsString());
        // The new password is entered on the still-open login screen, and it must log admin01
        // (user 10003) in.
        Account.type(login, R.id.et_number, "admin01");
        Account.type(login, R.id.et_activity_login_km_pwd, "reset321");
        Account.tap(login, R.id.btn_login);
        AppRun.waitFor("login", login::isFinishing);
        assertEquals("10003", Account.serverUser().get("user_id").getAsString());
    }

    @Test
    public void theObAccountMadeAfterTheLoginIsKeptAndOpensTheObWallet() {
        MainActivity main = AppRun.startMain();
        View mine = Account.mineTab(main);
        LoginKmActivity login = (LoginKmActivity) Account.open(main, mine.findViewById(R.id.tv_login_tip));
        Account.type(login, R.id.et_number, "test02");
        Account.type(login, R.id.et_activity_login_km_pwd, "123456");
        // test02 has no OB account, so the tap on login is followed by the OB account screen.
        Activity ob = Account.open(login, R.id.btn_login);
        assertTrue(ob instanceof LoginObActivity);
        Account.type(ob, R.id.et_username, "obfan02");
        Account.type(ob, R.id.et_password, "obpass2");
        Account.tap(ob, R.id.btn_login);
        AppRun.waitFor("OB account made", ob::isFinishing);
        assertEquals("obfan02", Account.seedUser("test02").get("ob_name").getAsString());
        // Kept with the stored user info (read again after a restart).
        assertTrue((String) SpUtil.get("userinfo", ""), ((String) SpUtil.get("userinfo", "")).contains("\"bind_ob\":1"));
        // The wallet row is opened only after the Mine tab shows a real OB balance instead of the
        // "--" placeholder.
        AppRun.waitFor("OB balance", () -> !"--".equals(((TextView) mine.findViewById(R.id.tv_fragment_mine_wallet_ob)).getText().toString()));
        Activity wallet = Account.open(main, mine.findViewById(R.id.llObWallet));
        assertTrue(wallet.getClass().getName(), wallet instanceof WalletObActivity);
        // Its adverts loaded while this test runs (a late answer would bind them in the next test).
        AppRun.waitFor("the wallet's adverts", () -> ((ViewGroup) wallet.findViewById(R.id.rv_activity_wallet_ob_ad)).getChildCount() > 0);
    }
}
