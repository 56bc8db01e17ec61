/*
 * Covers two flows: the home tab's help button opening CustomerServiceDialogActivity, and
 * PaySuccessfulDialogActivity announcing a balance gift after a VIP purchase. The first test
 * starts the app without Money.start, so it neither logs in nor resets the member. The second buys
 * the yearly plan from a balance of exactly 240 and waits for 20 to be left. It then checks that
 * the next tab tap shows the gift dialog, and that the tap after it shows nothing.
 */
package com.ralrenia.cache.money;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.fragment.HomeFragment;
import com.ralrenia.cache.ui.page.dialogAct.CustomerServiceDialogActivity;
import com.ralrenia.cache.ui.page.dialogAct.PaySuccessfulDialogActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.vip.MyVipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 customer service (the home tab's help button) and the payment-success dialog activity. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    @Test
    public void theHelpButtonOpensCustomerServiceWhichCanGoToTheBrowser() {
        // Only startMain is called: no login and no reset of the member's VIP, balance or logs.
        MainActivity main = AppRun.startMain();
        HomeFragment home = Money.fragment(main, HomeFragment.class);
        Money.click(home.requireView().findViewById(R.id.tv_help_fragment_home));
        Activity service = AppRun.follow(main);
        assertTrue(service instanceof CustomerServiceDialogActivity);
        assertEquals("客服", Money.text(service, R.id.tvTitle));
        // WalletTest.loaded waits for the web view and returns the URL it last loaded.
        String url = WalletTest.loaded(service);
        assertEquals(AppRun.server().url() + "/service/kefu", url);
        Money.click(service.findViewById(R.id.tvRight));
        // The right button starts a VIEW intent for the page's own URL. Money.click cleared older
        // starts, so the next started activity is that intent.
        Intent browser = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
        Money.click(service.findViewById(R.id.vw_close_customer_service));
        assertTrue(service.isFinishing());
    }

    @Test
    public void aGiftToTheBalanceIsAnnouncedOnceInThePaymentDialog() {
        MainActivity main = Money.start();
        // Worked example: a balance of 240 pays the 240 yearly plan, leaving 0, and the 20 gift
        // brings it to 20; the wait below checks exactly that.
        AppRun.server().store.setBalance(Money.USER, 240);
        Money.click(Money.mineTab(main).requireView().findViewById(R.id.tv_btn_now_open_vip));
        MyVipActivity vip = (MyVipActivity) AppRun.follow(main);
        RecyclerView plans = vip.findViewById(R.id.rlv_activity_my_vip_price);
        AppRun.waitFor("the plans", () -> plans.getAdapter().getItemCount() == 3);
        Money.click(vip.findViewById(R.id.tv_vip_open));
        Money.click(Money.dialog("240").findViewById(R.id.btn_confirm));
        AppRun.waitFor("the yearly plan", () -> Money.balance() == 20.0);
        // Back on the main screen, the next tab tap asks for new messages and shows the gift, once.
        Money.click(main.findViewById(R.id.rbHome));
        Activity paid = AppRun.follow(main);
        assertTrue(paid instanceof PaySuccessfulDialogActivity);
        // The success activity's content is an AlertDialog, so the gift text is read from
        // Robolectric's latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("平台赠送20.00陌币已到账", ((TextView) dialog.findViewById(R.id.tv_hint_dialog_mine_vip)).getText().toString());
        Money.click(dialog.findViewById(R.id.tv_btn_dialog_mine_vip));
        assertTrue(paid.isFinishing());
        Money.click(main.findViewById(R.id.rbMine));
        // Leaves 1.5 seconds of real time for the mine tab's check for new messages before
        // asserting that it started nothing, which shows the gift is announced only once.
        long later = System.currentTimeMillis() + 1500;
        AppRun.waitFor("its ask for new messages", () -> System.currentTimeMillis() > later);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
