/*
 * Checks the movie detail screen reached from the home feed. A free movie passes a top advert and
 * a pre-roll advert before it plays, and is recorded in history and views. A paid movie is refused
 * without coins and plays after a purchase, and a visitor's buy, like, favourite and comment
 * actions each start the login screen. Each test starts MainActivity, optionally logs in and opens
 * the detail through DetailRun.open; later checks read the user's records through my and me and
 * the server store through AppRun.server().
 */
package com.ralrenia.cache.detail;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.like.LikeButton;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.fragment.VideoDetailFragment;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity;
import com.ralrenia.cache.ui.widget.GSYADVideoPlayer;
import com.ralrenia.cache.ui.page.login.LoginKmActivity;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import static com.ralrenia.cache.detail.DetailRun.me;
import static com.ralrenia.cache.detail.DetailRun.my;
import static com.ralrenia.cache.detail.DetailRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: a movie opened from the home feed plays; the paid, VIP and daily-view gates stay in force. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {

    /**
     * True only in the exact playing state, so a preparing, paused or stopped player counts as not
     * playing.
     */
    private static boolean playing(MoviesDetailActivity d) {
        return d.getGSYVideoPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING;
    }

    @Test
    public void aFreeMovieFromTheHomeFeedPlaysAfterItsAdvertsAndCountsTheView() {
        DetailRun.playable("1001");
        // Registers the pre-roll advert's URL with Robolectric's media player shadow as a 15 000
        // ms clip with no preparation delay, so the advert can be prepared and run.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppRun.server().url() + "/media/ad-801.mp4"), new ShadowMediaPlayer.MediaInfo(15_000, 0));
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        MoviesDetailActivity detail = DetailRun.open(main, "星际迷航：远征");
        // A non-VIP user first sees the top advert with its countdown, then the movie plays.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_top_adv).getVisibility());
        assertTrue(((TextView) detail.findViewById(R.id.tv_timer)).getText().toString().endsWith("s"));
        // Then the pre-roll advert plays; its skip button starts the movie.
        GSYADVideoPlayer ad = detail.findViewById(R.id.adPlayer);
        AppRun.waitFor("the pre-roll advert", () -> ad.getVisibility() == View.VISIBLE && ad.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        assertEquals(View.GONE, detail.findViewById(R.id.rl_top_adv).getVisibility());
        assertFalse(playing(detail));
        tap(ad.mJumpAd);
        AppRun.waitFor("the movie playing", () -> playing(detail));
        assertEquals(View.GONE, ad.getVisibility());
        assertTrue(AppRun.texts(detail.getGSYVideoPlayer()).contains("标清"));
        // The newest history entry, at index 0, must be this movie.
        assertEquals("1001", my("history").get(0).getAsJsonObject().get("mid").getAsString());
        assertTrue(my("view_ids").toString().contains("1001"));
        // Leaving the screen reports the time watched.
        DetailRun.pause(1100);
        DetailRun.screen.pause().stop().destroy();
        AppRun.waitFor("playend", () -> my("history").get(0).getAsJsonObject().get("seconds").getAsInt() >= 1);
    }

    @Test
    public void aPaidMovieAsksToBuyAndPlaysOnceBoughtWithEnoughCoins() {
        DetailRun.playable("1002");
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        MoviesDetailActivity detail = DetailRun.open(main, "午夜追凶");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_pay_view).getVisibility());
        TextView charge = detail.findViewById(R.id.tv_charge);
        assertEquals("¥10 " + detail.getString(R.string.buy_now), charge.getText().toString());
        assertFalse(detail.getGSYVideoPlayer().isInPlayingState());
        // No coins: the purchase is refused and recharge is offered.
        tap(charge);
        AppRun.waitFor("the low-balance dialog", () -> ShadowDialog.getLatestDialog() != null
                && AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("余额不足"));
        assertEquals(0, my("bought").size());
        ShadowDialog.getLatestDialog().dismiss();
        // With coins the purchase goes through, the coins are taken and the movie plays.
        AppRun.server().store.setBalance(me().get("user_id").getAsString(), 25);
        tap(charge);
        AppRun.waitFor("the movie playing", () -> playing(detail));
        assertEquals("购买成功，开始播放", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.layoutOther).getVisibility());
        assertEquals("1002", my("bought").get(0).getAsString());
        assertEquals(15.0, me().get("balance").getAsDouble(), 0.001);
        // A bought movie stays playable when opened again.
        DetailRun.screen.pause().stop().destroy();
        MoviesDetailActivity again = DetailRun.open(main, "午夜追凶");
        assertEquals(1, again.getMMoviesDetail().getIs_buy());
        AppRun.waitFor("the movie playing again", () -> playing(again));
        assertEquals(View.GONE, again.findViewById(R.id.layoutOther).getVisibility());
    }

    @Test
    public void aVisitorIsSentToLogInToBuyLikeFavouriteOrComment() {
        MainActivity main = AppRun.startMain();
        MoviesDetailActivity detail = DetailRun.open(main, "午夜追凶");
        View tab = DetailRun.tab(detail, VideoDetailFragment.class);
        EditText box = detail.findViewById(R.id.et_reply);
        View[] taps = {detail.findViewById(R.id.tv_charge), tab.findViewById(R.id.iv_zan), tab.findViewById(R.id.iv_favor), box};
        // Each control must start LoginKmActivity. getNextStartedActivity removes the intent it
        // returns, so each pass of the loop checks only the screen its own tap started.
        for (View v : taps) {
            // The reply box gets a bare ACTION_DOWN touch (times 0, position 0,0, no meta state)
            // instead of a click.
            if (v == box) box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            else tap(v);
            Intent next = shadowOf(detail).getNextStartedActivity();
            assertEquals(LoginKmActivity.class.getName(), next.getComponent().getClassName());
        }
        // After all four attempts nothing may have changed: the like button is off and there are
        // no purchases and no folders.
        assertFalse(((LikeButton) tab.findViewById(R.id.iv_zan)).isLiked());
        assertEquals(0, my("bought").size());
        assertEquals(0, my("folders").size());
    }
}
