/*
 * Drives the recharge history screen against the test server. Each test seeds the logged-in
 * member's orders or balance with direct HTTP posts, then goes mine tab → KM wallet → the title's
 * right button to reach RechargeHistoryActivity. Tab 0 of its pager lists recharges and tab 1
 * lists spending. Helpers fetch a tab's fragment view, count its adapter rows and drive
 * SmartRefreshLayout pulls. The paging tests expect 20 rows per page: 25 seeded orders show 20,
 * then 25, then an empty third page that turns load-more off. setUp resets VIP, balance and logs
 * through Money.start, so every count starts from zero.
 */
package com.ralrenia.cache.money;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.common.AppSPUtils;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.mine.wallet.WalletKmActivity;
import com.ralrenia.cache.ui.page.vip.RechargeHistoryActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J7 recharge / spending history: mine tab → KM wallet → 交易记录 → RechargeHistoryActivity. */
@RunWith(RobolectricTestRunner.class)
public class RechargeHistoryTest {
    /**
     * Main screen started fresh by setUp for each test; open() navigates from it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = Money.start();
    }

    /** What the app's own calls would do, made with the member's token (orders that wait, a VIP bought from a set balance). */
    private static void post(String path, String form) throws Exception {
        // The base URL is the test server's, so the post reaches the same store that Money.user()
        // reads.
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The token of the member logged in by Money.start ties the seeded order or purchase to
        // that member, so setUp must have run first.
        c.setRequestProperty("token", PlayerApplication.appContext.getAuth().getToken());
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // A non-200 reply fails here, before any screen is checked, so a failed seeding call is
        // not mistaken for a missing row.
        assertEquals(200, c.getResponseCode());
        // Only the status matters; the body is never read, and the stream is just closed.
        c.getInputStream().close();
    }

    /**
     * Money.click clears activities started earlier, so each AppRun.follow sees only the screen
     * its own tap started. The casts fail at once if navigation lands elsewhere.
     */
    private RechargeHistoryActivity open() {
        Money.click(Money.mineTab(main).requireView().findViewById(R.id.lly_fragment_mine_wallet_left));
        WalletKmActivity wallet = (WalletKmActivity) AppRun.follow(main);
        Money.click(wallet.findViewById(R.id.tvRight));
        return (RechargeHistoryActivity) AppRun.follow(wallet);
    }

    private static View page(RechargeHistoryActivity history, int tab) {
        // Waits until the fragment the pager's adapter gives for this position has a view, then
        // returns that view so callers can search it for rows and the refresh layout.
        Fragment f = ((FragmentStatePagerAdapter) ((ViewPager) history.findViewById(R.id.view_pager)).getAdapter()).getItem(tab);
        AppRun.waitFor("tab " + tab, () -> f.getView() != null);
        return f.requireView();
    }

    private static boolean loadMoreOn(SmartRefreshLayout refresh) {
        try {
            // Reads the library's private mEnableLoadMore flag by reflection; the paging tests use
            // it to see when loading has ended. If the field is missing, the failure surfaces as
            // an IllegalStateException.
            java.lang.reflect.Field f = SmartRefreshLayout.class.getDeclaredField("mEnableLoadMore");
            f.setAccessible(true);
            return f.getBoolean(refresh);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A pull down (refresh) or up (load more), once the last one has settled. */
    private static void pull(SmartRefreshLayout refresh, boolean down) {
        // Waiting for RefreshState.None first keeps a new pull from overlapping the previous one.
        // The assertion then requires the autoRefresh or autoLoadMore call to report that it
        // started.
        AppRun.waitFor("the list to settle", () -> refresh.getState() == RefreshState.None);
        assertTrue(down ? refresh.autoRefresh() : refresh.autoLoadMore());
    }

    private static int rows(View page) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter()).getData().size();
    }

    @Test
    public void rechargesAndSpendingShowOnTheirTabs() throws Exception {
        // Worked example: a 50 order stays waiting and, with the balance set to 30, VIP type 1 is
        // bought. Tab 0 should show "+50.00 | ", a waiting state and zero successful recharges.
        // Tab 1 should show "-30.00", a total of ¥30.00 and one success.
        post("/api/line_pay/pay", "payid=1&amount=50");
        AppRun.server().store.setBalance(Money.USER, 30);
        post("/api/vip/buy", "type=1");
        RechargeHistoryActivity history = open();
        View recharges = page(history, 0);
        AppRun.waitFor("the recharge row", () -> AppRun.texts(recharges).contains("平台充值"));
        String shown = AppRun.texts(recharges);
        assertTrue(shown, shown.contains("+50.00 | ") && shown.contains("等待") && shown.contains("成功充值：0笔"));
        ((ViewPager) history.findViewById(R.id.view_pager)).setCurrentItem(1);
        View spending = page(history, 1);
        AppRun.waitFor("the spending row", () -> AppRun.texts(spending).contains("购买VIP"));
        shown = AppRun.texts(spending);
        assertTrue(shown, shown.contains("-30.00") && shown.contains("成功") && shown.contains("金额合计：¥30.00  成功消费：1笔"));
    }

    @Test
    public void pagesLoadAgainAfterARefresh() throws Exception {
        // Seeds 25 waiting orders with amounts 10 to 34, enough for one full page of 20 and a
        // partial page of 5.
        for (int i = 0; i < 25; i++) post("/api/line_pay/pay", "payid=1&amount=" + (10 + i));
        View page = page(open(), 0);
        SmartRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        AppRun.waitFor("page 1", () -> rows(page) == 20);
        pull(refresh, false);
        AppRun.waitFor("page 2", () -> rows(page) == 25);
        pull(refresh, false);
        // The third load-more brings no rows, and the layout turning load-more off is what marks
        // the end of paging; the row count stays 25.
        AppRun.waitFor("the empty page 3 to end the paging", () -> !loadMoreOn(refresh));
        assertEquals(25, rows(page));
        // A pull down reloads page 1, back to 20 rows, and must switch load-more on again, or the
        // next load-more could not fetch page 2 a second time.
        pull(refresh, true);
        AppRun.waitFor("page 1 again", () -> rows(page) == 20 && loadMoreOn(refresh));
        pull(refresh, false);
        AppRun.waitFor("page 2 again", () -> rows(page) == 25);
        assertFalse(((TextView) page.findViewById(R.id.tv_fragment_recharge_history_title)).getText().toString().isEmpty());
    }

    @Test
    public void aFailedLoadMoreEndsAndTheSamePageLoadsNext() throws Exception {
        for (int i = 0; i < 25; i++) post("/api/line_pay/pay", "payid=1&amount=" + (10 + i));
        View page = page(open(), 0);
        SmartRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        AppRun.waitFor("page 1", () -> rows(page) == 20);
        // The network is gone for one load-more.
        AppSPUtils.putHostUrl("http://127.0.0.1:9");
        pull(refresh, false);
        // Once the failed load-more settles, the next load-more must still ask for page 2:
        // reaching 25 rows shows that the failure did not advance the page.
        AppRun.waitFor("the failed load-more to end", () -> refresh.getState() == RefreshState.None);
        AppSPUtils.putHostUrl(AppRun.server().url());
        pull(refresh, false);
        AppRun.waitFor("page 2", () -> rows(page) == 25);
    }

    @Test
    public void theTabsComeBackWhenTheScreenIsRecreated() throws Exception {
        post("/api/line_pay/pay", "payid=1&amount=50");
        RechargeHistoryActivity history = open();
        AppRun.waitFor("the recharge row", () -> AppRun.texts(page(history, 0)).contains("平台充值"));
        // The old history instance is not used after recreation; the pager is taken from the
        // recreated activity, and its rows must show again with both labels.
        View pager = AppRun.recreate(history).findViewById(R.id.view_pager);
        AppRun.waitFor("the recharge row again", () -> AppRun.texts(pager).contains("平台充值") && AppRun.texts(pager).contains("赠送金额"));
    }
}
