/*
 * Buys VIP in MyVipActivity, opened by the mine tab's open-VIP button, paying from a balance set
 * on the test server. openVip waits for the three plans: the first shown plan costs 240, and plan
 * row 1 ("季卡") costs 80. With zero balance, confirming leads to a second dialog and then to
 * RechargeActivity, with VIP and balance unchanged. With 100, plan 1 leaves 20 and sets is_vip, an
 * expiry 96 whole days ahead and a pay log entry of kind 3. The last test keeps its own
 * ActivityController so the success dialog can be checked across recreation.
 */
package com.ralrenia.cache.money;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.vip.MyVipActivity;
import com.ralrenia.cache.ui.page.vip.RechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 buy VIP: mine tab → 立即开通 → MyVipActivity, paid from the balance. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * Main screen from Money.start; the member has no VIP and a 0 balance unless a test sets one.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = Money.start();
    }

    private MyVipActivity openVip() {
        Money.click(Money.mineTab(main).requireView().findViewById(R.id.tv_btn_now_open_vip));
        MyVipActivity vip = (MyVipActivity) AppRun.follow(main);
        RecyclerView plans = vip.findViewById(R.id.rlv_activity_my_vip_price);
        // The plans come from the server, so rows are clicked only after all three are bound.
        AppRun.waitFor("the plans", () -> plans.getAdapter().getItemCount() == 3);
        return vip;
    }

    @Test
    public void tooLittleBalanceIsRefusedAndLeadsToRecharge() {
        MyVipActivity vip = openVip();
        assertEquals("240", Money.text(vip, R.id.tv_price));
        Money.click(vip.findViewById(R.id.tv_vip_open));
        // The confirm dialog and then the "余额不足" dialog are matched by title. Confirming the
        // second one leads to the recharge screen.
        Money.click(Money.dialog("确认支付").findViewById(R.id.btn_confirm));
        Money.click(Money.dialog("余额不足，请先充值").findViewById(R.id.btn_confirm));
        Activity next = AppRun.follow(vip);
        assertTrue(next instanceof RechargeActivity);
        assertEquals(0, Money.user().get("is_vip").getAsInt());
        assertEquals(0.0, Money.balance(), 0);
    }

    @Test
    public void withABalanceTheChosenPlanIsBoughtByItsOwnType() {
        AppRun.server().store.setBalance(Money.USER, 100);
        MyVipActivity vip = openVip();
        // Row 1 is the quarterly plan: the price field changes to 80 and the type starts with
        // "季卡".
        Money.clickRow(vip.findViewById(R.id.rlv_activity_my_vip_price), 1);
        assertEquals("80", Money.text(vip, R.id.tv_price));
        assertTrue(Money.text(vip, R.id.tv_vip_type).startsWith("季卡"));
        Money.click(vip.findViewById(R.id.tv_activity_my_vip_pay));
        Money.click(Money.dialog("80").findViewById(R.id.btn_confirm));
        // VipSuccessDialog is found by its simple class name tag; its Dialog may come later than
        // the fragment, hence the wait.
        DialogFragment done = Money.fragment(vip, com.ralrenia.cache.dialog.pay.VipSuccessDialog.class);
        AppRun.waitFor("the success text", () -> done.getDialog() != null);
        String message = ((TextView) done.getDialog().findViewById(R.id.tv_vip_success_message)).getText().toString();
        assertTrue(message, message.contains("已开通VIP季卡"));
        // 80 off the balance; 90 days and the first-purchase 7 days from now.
        assertEquals(20.0, Money.balance(), 0.001);
        assertEquals(1, Money.user().get("is_vip").getAsInt());
        // An expiry set 97 days after the purchase is read a moment later as just under 97 days,
        // so the long division floors it to 96.
        long days = (Money.user().get("vip_expire").getAsLong() - System.currentTimeMillis()) / 86_400_000L;
        assertEquals(96, days);
        JsonElement spent = Money.user().getAsJsonArray("pay_log").get(0);
        // The first pay_log entry is the purchase itself, because Money.start cleared the log;
        // kind 3 marks it.
        assertEquals(3, spent.getAsJsonObject().get("kind").getAsInt());
        AppRun.waitFor("the VIP header", () -> Money.text(vip, R.id.title).equals(vip.getString(R.string.kumi_vip_member)));
        assertFalse(Money.text(vip, R.id.tv_vip_date).isEmpty());
    }

    @Test
    public void theSuccessDialogComesBackWithItsMessageWhenTheScreenIsRecreated() {
        AppRun.server().store.setBalance(Money.USER, 100);
        Money.click(Money.mineTab(main).requireView().findViewById(R.id.tv_btn_now_open_vip));
        Intent[] next = new Intent[1];
        // The intent is captured instead of using AppRun.follow, so this test builds its own
        // ActivityController and can call recreate on it. The one-element array lets the lambda
        // store the intent.
        AppRun.waitFor("the VIP screen started", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        ActivityController<MyVipActivity> screen = Robolectric.buildActivity(MyVipActivity.class, next[0]).setup();
        MyVipActivity vip = screen.get();
        RecyclerView plans = vip.findViewById(R.id.rlv_activity_my_vip_price);
        AppRun.waitFor("the plans", () -> plans.getAdapter().getItemCount() == 3);
        Money.clickRow(plans, 1);
        Money.click(vip.findViewById(R.id.tv_activity_my_vip_pay));
        Money.click(Money.dialog("80").findViewById(R.id.btn_confirm));
        // Waits for the success dialog to exist before recreating, so recreation happens while it
        // is showing.
        Money.fragment(vip, com.ralrenia.cache.dialog.pay.VipSuccessDialog.class);
        screen.recreate();
        // The lookup uses screen.get() after recreate, which is the new instance; the old vip
        // reference is no longer used.
        DialogFragment done = Money.fragment(screen.get(), com.ralrenia.cache.dialog.pay.VipSuccessDialog.class);
        AppRun.waitFor("the success text", () -> done.getDialog() != null);
        String message = ((TextView) done.getDialog().findViewById(R.id.tv_vip_success_message)).getText().toString();
        assertTrue(message, message.contains("已开通VIP季卡"));
    }
}
