/*
 * Drives RechargeActivity, reached from the KM wallet's recharge button, after setUp waits for its
 * three pay channels. Before any channel is tapped, RechargeMoneyFragment shows three amounts and
 * an amount field; channel row 2 swaps in AgentRechargeFragment and hides the recharge button. The
 * tests check four things. A chosen amount makes a waiting order and opens the cashier web page
 * without touching the balance. A typed amount outside 10–5000 is refused before any order. The
 * agent list opens its WeChat dialog, and the screen can be recreated while that dialog shows.
 */
package com.ralrenia.cache.money;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.dialog.ManualRechargeDialog;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.mine.wallet.WalletKmActivity;
import com.ralrenia.cache.ui.page.vip.AgentRechargeFragment;
import com.ralrenia.cache.ui.page.vip.RechargeActivity;
import com.ralrenia.cache.ui.page.vip.RechargeMoneyFragment;
import com.ralrenia.cache.ui.page.web.AppWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 recharge: mine tab → KM wallet → 充值 → RechargeActivity (a platform channel's amounts, an agent channel's agents). */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * Screen under test, reached fresh in setUp so that each test starts with its channels loaded.
     */
    private RechargeActivity recharge;

    @Before
    public void setUp() {
        MainActivity main = Money.start();
        Money.click(Money.mineTab(main).requireView().findViewById(R.id.lly_fragment_mine_wallet_left));
        WalletKmActivity wallet = (WalletKmActivity) AppRun.follow(main);
        Money.click(wallet.findViewById(R.id.tv_activity_wallet_km_recharge));
        recharge = (RechargeActivity) AppRun.follow(wallet);
        RecyclerView channels = recharge.findViewById(R.id.rv_recharge_type);
        // Waiting for all three channels makes sure channel row 2, used by the agent tests, exists
        // before any tap.
        AppRun.waitFor("the pay channels", () -> channels.getAdapter().getItemCount() == 3);
    }

    private RecyclerView amounts() {
        // Money.fragment finds the fragment by its simple class name as tag; the wait then makes
        // sure all three amount rows are bound before any is tapped.
        RecyclerView list = Money.fragment(recharge, RechargeMoneyFragment.class).requireView().findViewById(R.id.recyclerView);
        AppRun.waitFor("the amounts", () -> list.getAdapter().getItemCount() == 3);
        return list;
    }

    @Test
    public void aPlatformRechargeOpensThePayPageAndTheBalanceStays() throws Exception {
        // Row 1 is expected to be the 100 amount: the order checked below has amount "100.00" and
        // status 1, and the balance stays 0.
        Money.clickRow(amounts(), 1);
        Money.click(recharge.findViewById(R.id.btn_recharge));
        Activity pay = AppRun.follow(recharge);
        assertTrue(pay instanceof AppWebViewActivity);
        assertEquals("去支付", Money.text(pay, R.id.tvTitle));
        WebView web = pay.findViewById(R.id.web_app_fragment);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is checked first, then fetched directly, so the cashier page's own content
        // ("未支付") is asserted and not just the address.
        assertTrue(url, url.startsWith(AppRun.server().url() + "/pay/cashier"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("未支付"));
        }
        // The order waits for the billing page, which never takes money.
        JsonObject order = Money.user().getAsJsonArray("pay_log").get(0).getAsJsonObject();
        // Index 0 is this order, because Money.start removed any earlier pay_log for the member.
        assertEquals("100.00", order.get("amount").getAsString());
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(0.0, Money.balance(), 0);
    }

    @Test
    public void aTypedAmountWinsAndOneOutsideTheChannelRangeIsRefused() {
        // Called only to wait until the money fragment has loaded its amounts before typing. 6000
        // lies above the 5000 top of the range named in the refusal.
        amounts();
        ((EditText) Money.fragment(recharge, RechargeMoneyFragment.class).requireView().findViewById(R.id.et_money)).setText("6000");
        Money.click(recharge.findViewById(R.id.btn_recharge));
        AppRun.waitFor("the refusal", () -> "充值金额需在10-5000之间".equals(ShadowToast.getTextOfLatestToast()));
        // No started activity and no pay log entry show that the refusal came before any order was
        // placed. pay_log may be absent altogether, since Money.start removed it.
        assertNull(shadowOf(recharge).getNextStartedActivity());
        assertTrue(!Money.user().has("pay_log") || Money.user().getAsJsonArray("pay_log").size() == 0);
    }

    @Test
    public void anAgentChannelListsItsAgentsWithItsTips() {
        // Row 2 of the channels is the agent channel; tapping it swaps the page and hides the
        // recharge button.
        Money.clickRow(recharge.findViewById(R.id.rv_recharge_type), 2);
        assertEquals(View.GONE, recharge.findViewById(R.id.btn_recharge).getVisibility());
        View page = Money.fragment(recharge, AgentRechargeFragment.class).requireView();
        assertEquals("温馨提示：联系代理充值，到账后请在充值记录中查看。", ((TextView) page.findViewById(R.id.tv_tips)).getText().toString());
        RecyclerView agents = page.findViewById(R.id.recyclerView);
        AppRun.waitFor("the agents", () -> agents.getAdapter().getItemCount() == 1);
        Money.clickRow(agents, 0);
        View row = agents.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(AppRun.texts(row).contains("代理小李"));
        Money.click(row.findViewById(R.id.tv_wx));
        // The WeChat dialog is looked up in the agent fragment's child fragment manager under the
        // tag "wxTips", not in the activity's manager.
        DialogFragment dialog = (DialogFragment) Money.fragment(recharge, AgentRechargeFragment.class).getChildFragmentManager().findFragmentByTag("wxTips");
        assertTrue(dialog instanceof ManualRechargeDialog);
        // The WeChat number is read from the dialog window's decor view, waiting until the dialog
        // has bound it.
        AppRun.waitFor("the WeChat number", () -> AppRun.texts(dialog.getDialog().getWindow().getDecorView()).contains("agent_li"));
    }

    @Test
    public void theScreenIsRecreatedWhileAnAgentsWeChatDialogShows() {
        Money.clickRow(recharge.findViewById(R.id.rv_recharge_type), 2);
        RecyclerView agents = Money.fragment(recharge, AgentRechargeFragment.class).requireView().findViewById(R.id.recyclerView);
        AppRun.waitFor("the agents", () -> agents.getAdapter().getItemCount() == 1);
        Money.click(agents.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_wx));
        // Recreation happens while the WeChat dialog is showing. The test then only requires the
        // new instance to load its three channels again.
        RechargeActivity again = AppRun.recreate(recharge);
        RecyclerView channels = again.findViewById(R.id.rv_recharge_type);
        AppRun.waitFor("the pay channels again", () -> channels.getAdapter().getItemCount() == 3);
    }
}
