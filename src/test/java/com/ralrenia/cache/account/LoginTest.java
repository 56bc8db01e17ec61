/*
 * These tests cover logging in by password and by SMS code and registering, always entering
 * through the Mine tab's login tip so the real screen chain is used. After each action they
 * compare the app's identity (token, user info, visitor and VIP flags) with the server store's
 * record for that token. Account.serverUser resolves the record through the app's current token,
 * so it only finds the member if the login actually replaced the token. One test edits
 * member_config in the store and restores it in a finally block.
 */
package com.ralrenia.cache.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.bean.BindPhoneEvent;
import com.ralrenia.cache.ui.page.login.LoginKmActivity;
import com.ralrenia.cache.ui.page.login.LoginKmSmsActivity;
import com.ralrenia.cache.ui.page.login.LoginObActivity;
import com.ralrenia.cache.ui.page.login.RegisterKmActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.mine.user.BindPhoneActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J5: logging in by password and by SMS code, and registering, from the Mine tab's login tip. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Shared entry point: Mine tab, then a tap on the login tip. It fails fast if any screen other
     * than the password login opens.
     */
    private static LoginKmActivity loginScreen(MainActivity main) {
        View mine = Account.mineTab(main);
        Activity login = Account.open(main, mine.findViewById(R.id.tv_login_tip));
        assertTrue(login instanceof LoginKmActivity);
        return (LoginKmActivity) login;
    }

    @Test
    public void passwordLoginMakesTheMemberTheAppsIdentityAndAsksForTheObAccount() {
        MainActivity main = AppRun.startMain();
        LoginKmActivity login = loginScreen(main);
        Account.type(login, R.id.et_number, "test01");
        Account.type(login, R.id.et_activity_login_km_pwd, "123456");
        // Account.open returns the screen the login tap started, which is checked below to be the
        // OB account screen.
        Activity next = Account.open(login, R.id.btn_login);
        assertTrue(login.isFinishing());
        // serverUser looks the record up by the app's current token, so this proves the app now
        // holds test01's token (user 10001).
        assertEquals("10001", Account.serverUser().get("user_id").getAsString());
        assertFalse(PlayerApplication.appContext.isVisitor());
        assertEquals("影迷小王", PlayerApplication.appContext.getUserInfo().getNick_name());
        // test01 has no OB game account yet: the OB account screen follows the login.
        assertTrue(next instanceof LoginObActivity);
        View mine = Account.mineTab(main);
        // The tab fills in its header after the login, so this waits for the nickname instead of
        // reading it at once.
        AppRun.waitFor("nickname on the mine tab", () -> "影迷小王".equals(((TextView) mine.findViewById(R.id.tv_nick)).getText().toString()));
    }

    @Test
    public void smsLoginUsesTheCodeSentToThePhoneAndAllowsASecondRequestAfterTheCountdown() {
        MainActivity main = AppRun.startMain();
        Activity sms = Account.open(loginScreen(main), R.id.tv_activity_login_new_sms);
        assertTrue(sms instanceof LoginKmSmsActivity);
        // smsCode returns only after the button shows its countdown, so the request has been
        // answered and the code is in the store.
        String first = Account.smsCode(sms, "13800000002");
        assertNotNull(first);
        // During the countdown a tap asks for nothing; after it a new code can be asked for.
        Account.tap(sms, R.id.tv_request_code);
        AppRun.waitFor("a while", () -> true);
        // An unchanged stored code shows that the tap during the countdown sent no new request.
        assertEquals(first, AppRun.server().store.smsCode("13800000002"));
        // Runs the main looper 61 s, past the 60 s countdown, after which the button must show its
        // idle label again.
        Account.countdownEnds();
        assertEquals("获取验证码", ((TextView) sms.findViewById(R.id.tv_request_code)).getText().toString());
        // A second request after the countdown yields a new code, different from the first.
        assertNotEquals(first, Account.smsCode(sms, "13800000002"));
        // The latest stored code is typed, not first, because the second request replaced it.
        Account.type(sms, R.id.et_ver_code, AppRun.server().store.smsCode("13800000002"));
        Account.tap(sms, R.id.btn_login);
        AppRun.waitFor("sms login", sms::isFinishing);
        assertEquals("10002", Account.serverUser().get("user_id").getAsString());
        assertEquals("旅行的小红", PlayerApplication.appContext.getUserInfo().getNick_name());
    }

    @Test
    public void aFirstLoginGivenTheNewMemberVipDayShowsItsNotice() {
        // new_vip_days is switched on only for this test; the finally block sets it back to 0 even
        // when an assertion fails.
        JsonObject config = AppRun.server().store.data.getAsJsonObject("member_config");
        config.addProperty("new_vip_days", 1);
        try {
            MainActivity main = AppRun.startMain();
            Activity sms = Account.open(loginScreen(main), R.id.tv_activity_login_new_sms);
            // An unknown number logs in as a new member.
            Account.type(sms, R.id.et_ver_code, Account.smsCode(sms, "13700000077"));
            Account.tap(sms, R.id.btn_login);
            Dialog[] notice = new Dialog[1];
            // The one-element array lets the lambda hand the matched dialog out. The wait lasts
            // until the latest dialog has a tvContent showing the one-day VIP text.
            AppRun.waitFor("the VIP notice", () -> (notice[0] = ShadowDialog.getLatestDialog()) != null
                    && notice[0].findViewById(R.id.tvContent) != null
                    && "恭喜您获得一日VIP".equals(((TextView) notice[0].findViewById(R.id.tvContent)).getText().toString()));
            // The SMS screen stays open while the notice is up and only finishes once the notice
            // is confirmed.
            assertFalse(sms.isFinishing());
            Account.tap(notice[0].findViewById(R.id.btn_confirm));
            assertTrue(sms.isFinishing());
            assertTrue(PlayerApplication.appContext.isVip());
            assertEquals("13700000077", Account.serverUser().get("mobile").getAsString());
        } finally {
            config.addProperty("new_vip_days", 0);
        }
    }

    /** Where BindPhoneEvent is delivered (the result must be handled on the main thread). */
    public static class BindPhoneThread {
        /**
         * Stays null until an event arrives; being a Boolean, the final assertion tells "no event"
         * apart from "delivered off the main thread".
         */
        Boolean onMain;

        @Subscribe
        public void on(BindPhoneEvent e) {
            // Compares the delivering thread's looper with the main looper at the moment the event
            // is handled.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Test
    public void registeringLogsTheNewMemberInAndOffersToBindAPhone() {
        MainActivity main = AppRun.startMain();
        Activity register = Account.open(loginScreen(main), R.id.tv_register);
        assertTrue(register instanceof RegisterKmActivity);
        Account.type(register, R.id.et_activity_register_km_account, "newfan7");
        Account.type(register, R.id.et_activity_register_km_password, "secret7");
        Account.type(register, R.id.et_activity_register_km_promo_code, "KM10001");
        Account.tap(register, R.id.btn_finish);
        AppRun.waitFor("register", register::isFinishing);
        // This record object is read again after the phone bind, so the mobile check passes only
        // if the store updates this same record.
        JsonObject user = Account.serverUser();
        assertEquals("newfan7", user.get("account").getAsString());
        assertEquals("KM10001", user.get("promoter").getAsString());
        assertFalse(PlayerApplication.appContext.isVisitor());
        // reg_sms is "1": the phone binding screen follows (with a skip), then it binds the number.
        Activity bind = AppRun.follow(register);
        while (!(bind instanceof BindPhoneActivity)) bind = AppRun.follow(register);
        // The binding screen that follows registration offers a skip button in its title bar.
        assertEquals("跳过", ((TextView) bind.findViewById(R.id.tvRight)).getText().toString());
        Account.type(bind, R.id.et_ver_code, Account.smsCode(bind, "13900000007"));
        BindPhoneThread thread = new BindPhoneThread();
        // The subscriber is registered only around the bind tap and its toast, so it records the
        // BindPhoneEvent from this bind alone.
        EventBus.getDefault().register(thread);
        Account.tap(bind, R.id.btn_login);
        Account.toast("绑定手机号成功");
        EventBus.getDefault().unregister(thread);
        assertEquals(Boolean.TRUE, thread.onMain);
        assertEquals("13900000007", user.get("mobile").getAsString());
        assertEquals("13900000007", PlayerApplication.appContext.getUserInfo().getMobile());
    }
}
