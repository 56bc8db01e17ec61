/*
 * Tests the KM wallet, transfers to the OB wallet, and the OB wallet screen, all reached from the
 * mine tab. openTransfer sets the balance, opens the KM wallet and checks the shown amount. It
 * taps transfer once without an OB account to get the binding toast, binds one through
 * Money.bindOb, then taps again and waits for three transfers left today. The tests then check a
 * 200 transfer out of 500, the local checks and the server's per-transfer cap, and the OB wallet's
 * name, events, games and its two token-bearing web pages. loaded is shared with ServiceTest.
 */
package com.ralrenia.cache.money;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.PlayerApplication;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.renmetor.frame.utils.NumberAmountUtils;
import com.ralrenia.cache.ui.fragment.MineFragment;
import com.ralrenia.cache.ui.page.login.LoginObActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.mine.wallet.WalletKmActivity;
import com.ralrenia.cache.ui.page.mine.wallet.ob.WalletObActivity;
import com.ralrenia.cache.ui.page.pay.PaySuccessActivity;
import com.ralrenia.cache.ui.page.pay.PayWaitActivity;
import com.ralrenia.cache.ui.page.pay.TransferActivity;
import com.ralrenia.cache.ui.page.web.AppWebViewActivity;
import com.ralrenia.cache.ui.page.web.GameWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 KM wallet, transfer to the OB wallet, and the OB wallet, all from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private MainActivity main;
    /**
     * Set by openTransfer or by a test before use; it is not assigned in setUp.
     */
    private MineFragment mine;

    @Before
    public void setUp() {
        main = Money.start();
    }

    /** Mine tab → KM wallet; 转账 first asks for an OB account (made there), then opens the transfer screen. */
    private TransferActivity openTransfer(double balance) {
        AppRun.server().store.setBalance(Money.USER, balance);
        mine = Money.mineTab(main);
        Money.click(mine.requireView().findViewById(R.id.lly_fragment_mine_wallet_left));
        WalletKmActivity wallet = (WalletKmActivity) AppRun.follow(main);
        // The amount text is read only after the wallet has loaded its pay amount entity, or it
        // could still be empty.
        AppRun.waitFor("the balance", () -> wallet.getMPayAmountEntity() != null);
        // The expected text is built with the app's own NumberAmountUtils.formatNumber, so it
        // matches however that formats the balance.
        assertEquals(NumberAmountUtils.formatNumber(balance), Money.text(wallet, R.id.tv_activity_wallet_km_money));
        Money.click(wallet.findViewById(R.id.tv_activity_wallet_km_transfer));
        // Without an OB account, the first tap on transfer only shows this toast; Money.bindOb
        // makes the account before the second tap.
        assertEquals("请先绑定欧宝账户", ShadowToast.getTextOfLatestToast());
        Money.bindOb(wallet);
        Money.click(wallet.findViewById(R.id.tv_activity_wallet_km_transfer));
        TransferActivity transfer = (TransferActivity) AppRun.follow(wallet);
        // Reaching "3次" shows the daily limits have loaded, so the transfer screen is ready for
        // input.
        AppRun.waitFor("the daily limits", () -> Money.text(transfer, R.id.tv_activity_transfer_2).equals("今日剩余转账次数：3次"));
        return transfer;
    }

    private void transfer(TransferActivity transfer, String amount) {
        ((EditText) transfer.findViewById(R.id.et_activity_transfer)).setText(amount);
        Money.click(transfer.findViewById(R.id.tv_activity_transfer_btn));
    }

    @Test
    public void aTransferMovesTheBalanceToTheObWallet() {
        TransferActivity transfer = openTransfer(500);
        transfer(transfer, "200");
        // A good transfer passes through PayWaitActivity, which then starts PaySuccessActivity.
        PayWaitActivity wait = (PayWaitActivity) AppRun.follow(transfer);
        Activity success = AppRun.follow(wait);
        assertTrue(success instanceof PaySuccessActivity);
        assertEquals("转账成功", ShadowToast.getTextOfLatestToast());
        Money.click(success.findViewById(R.id.lly_btn_activity_pay_success));
        assertEquals(Activity.RESULT_OK, shadowOf(success).getResultCode());
        // Robolectric does not pass the success screen's result back by itself, so it is fed to
        // the wait screen by hand, which must then finish.
        shadowOf(wait).receiveResult(new Intent(wait, PaySuccessActivity.class), Activity.RESULT_OK, null);
        assertTrue(wait.isFinishing());
        assertEquals(300.0, Money.balance(), 0.001);
        JsonObject ob = null;
        // The member's OB account is the one whose name equals the ob_name that Money.bindOb
        // stored on the user.
        for (com.google.gson.JsonElement e : AppRun.server().store.array("ob_accounts")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(Money.user().get("ob_name").getAsString())) ob = e.getAsJsonObject();
        }
        assertEquals(200.0, ob.get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void transferAmountsAreCheckedHereAndLimitedByTheServer() {
        TransferActivity transfer = openTransfer(1500);
        // Each case is refused locally with its toast and leaves the balance untouched; 1600 is
        // over the 1500 balance.
        String[][] cases = {{"", "转账金额不能为空"}, {"1600", "转账金额不能大于1,500.00"}, {"0", "转账金额不能为0"}};
        for (String[] c : cases) {
            transfer(transfer, c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // 1200 passes the local checks (not empty, not zero, not over 1500), so it reaches the
        // server, which refuses it with its 1000-per-transfer cap.
        transfer(transfer, "1200");
        AppRun.waitFor("the server's limit", () -> "每次最多转账1000元".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1500.0, Money.balance(), 0.001);
        // Neither the local refusals nor the server's refusal started the wait screen.
        assertTrue(shadowOf(transfer).getNextStartedActivity() == null);
    }

    @Test
    public void theObWalletShowsTheAccountItsEventsAndOpensThePlatformPages() {
        mine = Money.mineTab(main);
        Money.click(mine.requireView().findViewById(R.id.llObWallet));
        assertEquals("请先绑定欧宝账户", ShadowToast.getTextOfLatestToast());
        // The OB account is made from the main screen, where tapping the OB wallet without an
        // account led to LoginObActivity.
        String name = Money.bindOb(main);
        // The account's name comes with the next load of the mine tab (a pull to refresh).
        ((SmartRefreshLayout) mine.requireView().findViewById(R.id.refreshLayout_mine)).autoRefresh();
        // Waits on the app's cached user info, which gets ob_name only after the refresh reloads
        // it.
        AppRun.waitFor("the account name", () -> name.equals(PlayerApplication.appContext.getUserInfo().getOb_name()));
        Money.click(mine.requireView().findViewById(R.id.llObWallet));
        WalletObActivity wallet = (WalletObActivity) AppRun.follow(main);
        assertEquals("欧宝账户：" + name, Money.text(wallet, R.id.tv_activity_wallet_ob_name));
        RecyclerView events = wallet.findViewById(R.id.rv_activity_wallet_ob_ad);
        AppRun.waitFor("the events", () -> events.getAdapter().getItemCount() == 1);
        AppRun.waitFor("the games", () -> AppRun.texts(wallet.findViewById(R.id.banner_activity_wallet_ob_game)).contains("斗地主"));
        Money.click(wallet.findViewById(R.id.tv_activity_wallet_ob_recharge));
        Activity deposit = AppRun.follow(wallet);
        assertTrue(deposit instanceof GameWebViewActivity);
        // Both OB pages carry the member's token in the query string; only the prefix is checked.
        assertTrue(loaded(deposit).startsWith(AppRun.server().url() + "/ob/pay?token="));
        Money.click(wallet.findViewById(R.id.tv_activity_wallet_ob_app));
        Activity game = AppRun.follow(wallet);
        assertTrue(game instanceof AppWebViewActivity);
        assertEquals("欧宝", Money.text(game, R.id.tvTitle));
        assertTrue(loaded(game).startsWith(AppRun.server().url() + "/ob/game?token="));
    }

    /**
     * Waits until the web view exists in the given screen, then returns the URL it last loaded;
     * ServiceTest uses this too.
     */
    static String loaded(Activity web) {
        AppRun.waitFor("the page", () -> web.findViewById(R.id.web_app_fragment) != null);
        return shadowOf((WebView) web.findViewById(R.id.web_app_fragment)).getLastLoadedUrl();
    }
}
