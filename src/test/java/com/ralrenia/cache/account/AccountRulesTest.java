/*
 * Each test starts the app under Robolectric, drives its screens only through the Account helpers,
 * and then checks both the app's identity (PlayerApplication.appContext) and the records held by
 * AppRun.server().store. The refusal cases check that the screen stays open, the auth token is
 * unchanged and the app is still a visitor. The store is edited directly where a test needs data
 * the seed lacks, such as an OB name already taken.
 */
package com.ralrenia.cache.account;

import android.app.Activity;
import android.view.View;

import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.ui.page.login.LoginKmActivity;
import com.ralrenia.cache.ui.page.login.LoginObActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the account jobs rest on: refusals keep the visitor a visitor, and visitors are sent to log in. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void visitorsAreSentToLogInFromTheProfileEntries() {
        MainActivity main = AppRun.startMain();
        View mine = Account.mineTab(main);
        // Account.open clears earlier started activities first, so the screen checked here is the
        // one the avatar tap started.
        assertTrue(Account.open(main, mine.findViewById(R.id.iv_head)) instanceof LoginKmActivity);
    }

    @Test
    public void wrongOrShortCredentialsAreRefused() {
        AppRun.startMain();
        // The token startMain leaves behind is kept so that, after both refusals, it can be shown
        // to be the same token.
        String visitor = PlayerApplication.appContext.getAuth().getToken();
        LoginKmActivity login = AppRun.start(LoginKmActivity.class).get();
        // test01 is a real seed account; only the password is wrong, which gives the
        // wrong-credentials toast rather than the length toast.
        Account.type(login, R.id.et_number, "test01");
        Account.type(login, R.id.et_activity_login_km_pwd, "654321");
        Account.tap(login, R.id.btn_login);
        Account.toast("账号或密码错误");
        Account.type(login, R.id.et_number, "abc");
        Account.type(login, R.id.et_activity_login_km_pwd, "123456");
        Account.tap(login, R.id.btn_login);
        Account.toast("账号长度不符合要求");
        // A refused login must not close the screen or swap the token.
        assertFalse(login.isFinishing());
        assertEquals(visitor, PlayerApplication.appContext.getAuth().getToken());
        assertTrue(PlayerApplication.appContext.isVisitor());
    }

    @Test
    public void anSmsCodeIsGoodOnlyForItsNumberAndOnlyOnce() {
        AppRun.startMain();
        Activity sms = Account.open(AppRun.start(LoginKmActivity.class).get(), R.id.tv_activity_login_new_sms);
        // The code is requested for ...001 but then typed with ...002, so a code that is correct
        // for a different number must be refused.
        String code = Account.smsCode(sms, "13800000001");
        Account.type(sms, R.id.et_number, "13800000002");
        Account.type(sms, R.id.et_ver_code, code);
        Account.tap(sms, R.id.btn_login);
        Account.toast("验证码错误或已过期");
        // Only the number changes back; the code typed earlier is still in its field, so the same
        // code now logs in.
        Account.type(sms, R.id.et_number, "13800000001");
        Account.tap(sms, R.id.btn_login);
        AppRun.waitFor("sms login", sms::isFinishing);
        // After a successful login the store holds no code for the number, so the code cannot be
        // used twice.
        assertNull(AppRun.server().store.smsCode("13800000001"));
    }

    @Test
    public void anAccountNameOrObAccountAlreadyTakenIsRefused() {
        AppRun.startMain();
        // test01 already exists in the seed data, so registering it must fail with the
        // already-registered toast.
        Activity register = Account.open(AppRun.start(LoginKmActivity.class).get(), R.id.tv_register);
        Account.type(register, R.id.et_activity_register_km_account, "test01");
        Account.type(register, R.id.et_activity_register_km_password, "123456");
        Account.tap(register, R.id.btn_finish);
        Account.toast("该账号已被注册");
        assertTrue(PlayerApplication.appContext.isVisitor());

        // The store is seeded so that admin01 owns OB name "obtaken" and an ob_accounts record
        // holds it; the linking attempt by test01 below must therefore collide.
        AppRun.server().store.findUser("account", "admin01").addProperty("ob_name", "obtaken");
        AppRun.server().store.array("ob_accounts").add(new com.google.gson.JsonParser().parse(
                "{\"name\":\"obtaken\",\"password\":\"123456\",\"user_id\":\"10003\",\"balance\":0}"));
        AppRun.login("test01", "123456");
        Activity ob = AppRun.start(LoginObActivity.class).get();
        Account.type(ob, R.id.et_username, "obtaken");
        Account.type(ob, R.id.et_password, "654321");
        Account.tap(ob, R.id.btn_login);
        Account.toast("该欧宝账户已存在");
        assertFalse(ob.isFinishing());
        // The refusal leaves test01's server record without an ob_name.
        assertFalse(AppRun.server().store.findUser("account", "test01").has("ob_name"));
    }
}
