/*
 * Drives the product screens through the Browse helpers, with products() reaching
 * ProductListActivity from the function page and optionally logging in first. The first test loads
 * page 1, filters it by nation in a dialog, subscribes to a product from its row and checks the
 * server's kept list with Browse.mine. It then opens that product's detail and its movie lists,
 * and unsubscribes from there. The second test checks that a visitor turning to tab 0 is sent to
 * login.
 */
package com.ralrenia.cache.browse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.page.login.LoginKmActivity;
import com.ralrenia.cache.ui.page.main.FunctionActivity;
import com.ralrenia.cache.ui.page.main.ProductDetailActivity;
import com.ralrenia.cache.ui.page.main.ProductDetailListActivity;
import com.ralrenia.cache.ui.page.main.ProductListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J4 products: the product list with its nation filter, following, a product's detail and its movie lists. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    private static ProductListActivity products(boolean member) {
        FunctionActivity function = Browse.function();
        // The login happens after the function page is up but before the product list is opened.
        if (member) AppRun.login("test01", "123456");
        function.findViewById(R.id.lltProducer).performClick();
        Activity next = AppRun.follow(function);
        assertTrue(next instanceof ProductListActivity);
        return (ProductListActivity) next;
    }

    @Test
    public void filterByNationFollowAndOpenAProductWithItsMovieLists() {
        ProductListActivity products = products(true);
        // Page 1 holds the full list; tab 0 is the subscriptions tab that needs a login.
        View newest = Browse.page(products.findViewById(R.id.viewPager), 1);
        Browse.row(newest, "好莱坞精选");
        products.findViewById(R.id.tvRight).performClick();
        Dialog nations = ShadowDialog.getLatestDialog();
        Browse.row(nations.findViewById(R.id.recyclerView), "中国").performClick();
        // The filter is known to have landed once the unfiltered row 好莱坞精选 has gone.
        AppRun.waitFor("the filtered list", () -> !AppRun.texts(newest).contains("好莱坞精选"));
        String texts = AppRun.texts(newest);
        // The texts go in as the failure message, so a failure shows the whole page; 长安剧社 must
        // come before 星河影业, and 东京映画 must be filtered out.
        assertTrue(texts, texts.indexOf("长安剧社") < texts.indexOf("星河影业") && !texts.contains("东京映画"));

        Browse.row(newest, "星河影业").findViewById(R.id.tv_follow).performClick();
        AppRun.waitFor("subscribed", () -> AppRun.texts(newest).contains("已订阅"));
        // The server keeps followed products as an array of id strings, here only "1".
        assertEquals("[\"1\"]", Browse.mine("products").toString());

        Browse.row(newest, "星河影业").performClick();
        ProductDetailActivity detail = (ProductDetailActivity) AppRun.follow(products);
        Browse.shows(detail, "专注科幻与青春题材的出品方。");
        assertEquals("已订阅", ((TextView) detail.findViewById(R.id.tv_follow)).getText().toString());
        Browse.row(detail.findViewById(R.id.recyclerView), "海边的夏天");
        Browse.row(detail.findViewById(R.id.recyclerView), "星际迷航：远征");
        // 全部2 matches the two movie rows found just above.
        assertEquals("全部2", ((TextView) detail.findViewById(R.id.tv_more)).getText().toString());

        detail.findViewById(R.id.tv_more).performClick();
        ProductDetailListActivity lists = (ProductDetailListActivity) AppRun.follow(detail);
        Browse.shows(lists, "星河影业（2部）");
        assertEquals("已订阅", ((TextView) lists.findViewById(R.id.tvRight)).getText().toString());
        Browse.row(Browse.page(lists.findViewById(R.id.viewPager), 1), "星际迷航：远征");
        // unsubscribing here reaches the detail screen behind it
        lists.findViewById(R.id.tvRight).performClick();
        // The wait is on the detail screen's button, not the lists screen's, so it passes only
        // when the change reaches the screen behind.
        AppRun.waitFor("unsubscribed", () -> ((TextView) detail.findViewById(R.id.tv_follow)).getText().toString().equals("订阅"));
        assertEquals("[]", Browse.mine("products").toString());
    }

    @Test
    public void mySubscriptionsTabNeedsALogin() {
        ProductListActivity products = products(false);
        // Turning to page 1 first makes the switch to 0 a real change of page.
        Browse.page(products.findViewById(R.id.viewPager), 1);
        ((ViewPager) products.findViewById(R.id.viewPager)).setCurrentItem(0);
        assertTrue(AppRun.follow(products) instanceof LoginKmActivity);
    }
}
