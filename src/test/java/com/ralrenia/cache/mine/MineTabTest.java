/*
 * Drives the mine tab of the main screen against the stub server that AppRun provides. The first
 * test seeds the server store, opens the tab as a member, and waits for each field because the tab
 * loads them asynchronously. It then changes the VIP state on the server and pulls to refresh,
 * which shows the tab reading the server again. The second test opens the tab as a visitor and
 * follows the login flow back to the same MainActivity.
 */
package com.ralrenia.cache.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.page.login.LoginKmActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.mine.wallet.WalletKmActivity;
import com.ralrenia.cache.ui.page.vip.MyVipActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 mine tab: profile, VIP state, views left, balances, fans and follows; pull to refresh and account events. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Test
    public void aMemberSeesProfileBalanceViewsLeftAndFansAndAPullShowsANewVipState() {
        StubServer server = AppRun.server();
        // The tab shows the balance with two decimals, so 88.5 here is expected as "88.50" below.
        server.store.setBalance("10001", 88.5);
        JsonArray fans = new JsonArray();
        fans.add("10001");
        // Putting 10001 into 10002's follows gives 10001 one fan. 10001 follows nobody, so the tab
        // shows "1粉丝" and "0关注".
        server.store.findUser("user_id", "10002").add("follows", fans);
        MainActivity main = MineRun.mainOnMine(true);
        AppRun.waitFor("balance", () -> MineRun.text(main, R.id.tv_fragment_mine_wallet_kumi).equals("88.50"));
        AppRun.waitFor("fans", () -> MineRun.text(main, R.id.tvFans).equals("1粉丝"));
        assertEquals("影迷小王", MineRun.text(main, R.id.tv_nick));
        assertEquals("0关注", MineRun.text(main, R.id.tvFollow));
        // Before any VIP is set, the button offers "立即开通". After the refresh it must read "立即续费".
        assertEquals("立即开通", MineRun.text(main, R.id.tv_btn_now_open_vip));
        // The daily allowance (3 in the seed) as three digits.
        AppRun.waitFor("views left", () -> (MineRun.text(main, R.id.tv_mine_time_un_vip1) + MineRun.text(main, R.id.tv_mine_time_un_vip2)
                + MineRun.text(main, R.id.tv_mine_time_un_vip3)).equals("003"));

        // Only the server store changes here. The tab shows the new state only after the pull
        // below makes it fetch again.
        server.store.setVip("10001", 30);
        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout_mine)).autoRefresh();
        AppRun.waitFor("VIP state", () -> MineRun.text(main, R.id.tv_btn_now_open_vip).equals("立即续费"));
        // The actual text is passed as the failure message, so a mismatch prints what the tab
        // really showed.
        assertTrue(MineRun.text(main, R.id.tv_expire_date), MineRun.text(main, R.id.tv_expire_date).matches("萌萌VIP会员至:.+到期"));
        // Once the member is VIP, the whole views-left block is hidden rather than only emptied.
        assertEquals(View.GONE, main.findViewById(R.id.lly_mine_time_un_vip).getVisibility());

        // The VIP button and the wallet open their screens (for a result, so the tab reloads after).
        MineRun.tap(main, main.findViewById(R.id.tv_btn_now_open_vip));
        assertEquals(MyVipActivity.class.getName(), MineRun.started(main));
        MineRun.tap(main, main.findViewById(R.id.lly_fragment_mine_wallet_left));
        // The wallet intent is read directly because its extras are checked as well as its target.
        Intent wallet = shadowOf(main).getNextStartedActivity();
        assertEquals(WalletKmActivity.class.getName(), wallet.getComponent().getClassName());
        // The wallet screen receives the balance as a double extra "money", matching the 88.5
        // seeded above.
        assertEquals(88.5, wallet.getDoubleExtra("money", 0), 0.001);
        // Puts back the VIP state, balance and follows changed above, so they do not carry into
        // other tests that use the same store.
        server.store.setVip("10001", 0);
        server.store.setBalance("10001", 0);
        server.store.findUser("user_id", "10002").remove("follows");
    }

    @Test
    public void aVisitorIsAskedToLogInAndTheTabFollowsTheLogin() {
        MainActivity main = MineRun.mainOnMine(false);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login_tip).getVisibility());
        // A visitor sees the login tip and the nickname is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_nick).getVisibility());
        // Gated menus send a visitor to login too.
        Activity login = MineRun.openFromMine(main, "我的足迹");
        assertTrue(login instanceof LoginKmActivity);

        MineRun.tap(main, main.findViewById(R.id.tv_login_tip));
        assertTrue(AppRun.follow(main) instanceof LoginKmActivity);
        // Logs in as test01 after the login screen was started from the tip, then polls the same
        // main instance for its update.
        AppRun.login("test01", "123456");
        AppRun.waitFor("the member's name", () -> main.findViewById(R.id.tv_nick).getVisibility() == View.VISIBLE);
        assertEquals("影迷小王", MineRun.text(main, R.id.tv_nick));
        // The wallet view appears only after the tab has switched to the member's state.
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_mine_wallet).getVisibility());
    }
}
