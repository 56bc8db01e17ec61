/*
 * Checks feed rules that depend on VIP status and the upload config for test01. setUp zeroes the
 * daily view count and clears VIP in the stub store before any login; each test then adjusts the
 * store and only afterwards logs in. Without VIP, the feed shows the VIP offer and adverts by
 * restriction. With setVip given 30, plays still count, but every advert slot and the offer are
 * absent.
 */
package com.ralrenia.cache.shortvideo;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.shortVideo.ShortVideoFragment;
import com.ralrenia.cache.ui.page.vip.MyVipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J9 feed rules: the daily view limit offers VIP, adverts by restriction, VIP has neither; publish follows the upload config. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoRulesTest {
    private MainActivity main;
    private JsonObject me;

    @Before
    public void setUp() {
        main = AppRun.startMain();
        me = AppRun.server().store.findUser("account", "test01");
        // These are reset before login so that the login sees them.
        me.addProperty("daily_short_views", 0);
        AppRun.server().store.setVip("10001", 0);
    }

    @Test
    public void pastTheDailyLimitThePlayerStopsAndOffersVip() {
        // is_uploading 0 turns uploads off, which hides the publish button.
        AppRun.server().store.data.getAsJsonObject("upload_limit").addProperty("is_uploading", 0);
        AppRun.login("test01", "123456");
        View feed = ShortVideos.openFeed(main).requireView();
        // Uploads are off: no publish button.
        assertEquals(View.GONE, feed.findViewById(R.id.tvPublish).getVisibility());
        DialogFragment[] offer = new DialogFragment[1];
        // The offer is found by its fragment tag. The array carries it out of the lambda.
        AppRun.waitFor("VIP offer", () -> (offer[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("VipPayTipsDialog")) != null);
        // The daily short_views list is still empty when the offer shows.
        assertTrue(me.get("daily").toString().contains("\"short_views\":[]"));
        // Slots by restriction: 4 (non-VIP only) at top 1, 1 (everyone) at the right.
        AppRun.waitFor("adverts", () -> feed.findViewById(R.id.ivAdShortRight).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, feed.findViewById(R.id.ivAdShortTop1).getVisibility());
        assertEquals(View.GONE, feed.findViewById(R.id.ivAdShortTop2).getVisibility());
        assertEquals(View.VISIBLE, feed.findViewById(R.id.mMarquee).getVisibility());
        AppRun.waitFor("dialog view", () -> offer[0].getDialog() != null);
        // btn_open is expected to lead to MyVipActivity.
        offer[0].getDialog().findViewById(R.id.btn_open).performClick();
        Activity vip = AppRun.follow(main);
        assertTrue(vip instanceof MyVipActivity);
    }

    @Test
    public void vipWatchesWithoutLimitOrAdverts() {
        AppRun.server().store.setVip("10001", 30);
        AppRun.login("test01", "123456");
        ShortVideoFragment feed = ShortVideos.openFeed(main);
        JsonObject first = stubserver.Store.byId(AppRun.server().store.array("short_videos"), "502");
        // For a VIP the first video's play count still rises, here to 301.
        AppRun.waitFor("the play counted", () -> first.get("plays").getAsInt() == 301);
        // All five advert and marquee views stay hidden.
        for (int id : new int[]{R.id.ivAdShortTop1, R.id.ivAdShortTop2, R.id.ivAdShortTop3, R.id.ivAdShortRight, R.id.mMarquee}) {
            assertEquals(View.GONE, feed.requireView().findViewById(id).getVisibility());
        }
        assertNull(main.getSupportFragmentManager().findFragmentByTag("VipPayTipsDialog"));
    }
}
