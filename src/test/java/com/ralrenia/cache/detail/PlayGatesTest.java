/*
 * Checks who may watch what on the detail screen. A non-VIP user meets the pay overlay and the VIP
 * screen for a VIP movie, while a VIP user plays it at once and can switch to 超清. A non-VIP user
 * is held to 标清, and after three counted views a fourth movie is refused with the VIP offer left
 * open. Views are read from the user's view_ids record, and quality from the player's source
 * position.
 */
package com.ralrenia.cache.detail;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity;
import com.ralrenia.cache.ui.page.vip.MyVipActivity;
import com.ralrenia.cache.ui.widget.SmartPickVideo;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ralrenia.cache.detail.DetailRun.find;
import static com.ralrenia.cache.detail.DetailRun.my;
import static com.ralrenia.cache.detail.DetailRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VIP gates (VIP movies, better qualities, the win marquee) and the daily view limit of non-VIP users. */
@RunWith(RobolectricTestRunner.class)
public class PlayGatesTest {

    /**
     * Only the exact playing state counts, not preparing or paused.
     */
    private static boolean playing(MoviesDetailActivity d) {
        return d.getGSYVideoPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING;
    }

    /** Opens the quality list of the player and picks one. */
    private static void pickQuality(SmartPickVideo player, String from, String to) {
        // Tapping the TextView in the player that shows the current quality opens the popup. The
        // latest popup window from Robolectric's application shadow is taken as that popup, and
        // its content is the list of three qualities.
        tap(find(player, TextView.class, t -> from.equals(t.getText().toString())));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = (RecyclerView) popup.getContentView();
        AppRun.waitFor("the qualities", () -> list.getChildCount() == 3);
        tap(find(list, TextView.class, t -> to.equals(t.getText().toString())));
    }

    @Test
    public void aVipMovieIsForVipUsersOnlyAndTheyMayPickAnyQuality() {
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        MoviesDetailActivity detail = DetailRun.open(main, "海边的夏天");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_pay_view).getVisibility());
        assertEquals(detail.getString(R.string.video_vip_tips), ((TextView) detail.findViewById(R.id.tv_tips)).getText().toString());
        assertTrue(AppRun.texts(detail.findViewById(R.id.cv_view_win)).contains("王**"));
        tap(detail.findViewById(R.id.tv_charge));
        Intent vip = shadowOf(detail).getNextStartedActivity();
        assertEquals(MyVipActivity.class.getName(), vip.getComponent().getClassName());
        assertFalse(detail.getGSYVideoPlayer().isInPlayingState());
        // The non-VIP screen is destroyed before the second user logs in, so the VIP user gets a
        // new screen.
        DetailRun.screen.pause().stop().destroy();

        // A VIP user watches it at once (no top advert, no win marquee, no view counted) and may pick 超清.
        AppRun.server().store.setVip(AppRun.server().store.findUser("account", "test02").get("user_id").getAsString(), 30);
        AppRun.login("test02", "123456");
        DetailRun.playable("1003");
        MoviesDetailActivity vipDetail = DetailRun.open(main, "海边的夏天");
        AppRun.waitFor("the movie playing", () -> playing(vipDetail));
        assertEquals(View.GONE, vipDetail.findViewById(R.id.layoutOther).getVisibility());
        assertEquals(View.GONE, vipDetail.findViewById(R.id.cv_view_win).getVisibility());
        // A VIP user's play is not added to view_ids, so the daily count stays at 0.
        assertEquals(0, my("view_ids").size());
        pickQuality(vipDetail.getGSYVideoPlayer(), "标清", "超清");
        // Source position 2 is 超清, the third entry; the non-VIP test below expects 0 for 标清.
        AppRun.waitFor("超清 playing", () -> playing(vipDetail) && vipDetail.getGSYVideoPlayer().getSourcePosition() == 2);
    }

    @Test
    public void aNonVipUserHasThreeMoviesADayInStandardQuality() {
        for (String id : new String[]{"1004", "1005", "1010", "1009"}) DetailRun.playable(id);
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        MoviesDetailActivity detail = DetailRun.open(main, "古城谜案 第一集");
        AppRun.waitFor("the movie playing", () -> playing(detail));
        // 高清 is for VIP users: the VIP offer shows and the player stays on 标清.
        pickQuality(detail.getGSYVideoPlayer(), "标清", "高清");
        AppRun.waitFor("the VIP offer", () -> detail.getSupportFragmentManager().findFragmentByTag("VipPayTipsDialog") != null);
        tap(((androidx.fragment.app.DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("VipPayTipsDialog")).getDialog().findViewById(R.id.ic_close));
        // The position is still 0, the 标清 source, because the 高清 pick was turned down.
        assertEquals(0, detail.getGSYVideoPlayer().getSourcePosition());
        // Guess-you-like reloads the screen in place: the second and third movies of the day play ...
        String[] next = {"都市情缘 第一集", "美食之旅"};
        for (int i = 0; i < next.length; i++) {
            String title = next[i];
            // The first movie was view 1, so each guess-you-like pick must bring the count to i +
            // 2: 2 for 都市情缘 第一集, then 3 for 美食之旅.
            int views = i + 2;
            tap(DetailRun.scrolledRow(detail.findViewById(R.id.rv_guess_like), title));
            // All three must hold at once: the screen shows the picked title, it plays, and the
            // count of views equals the expected number.
            AppRun.waitFor(title, () -> title.equals(detail.getMMoviesDetail().getTitle()) && playing(detail) && my("view_ids").size() == views);
        }
        // ... and the fourth is refused.
        tap(DetailRun.scrolledRow(detail.findViewById(R.id.rv_guess_like), "欢乐大比拼"));
        AppRun.waitFor("the limit", () -> detail.getString(R.string.today_view_time_unavailable)
                .equals(((TextView) detail.findViewById(R.id.fail_tips)).getText().toString()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_fail_view).getVisibility());
        assertFalse(detail.getGSYVideoPlayer().isInPlayingState());
        // The refused fourth movie is not counted, so view_ids stays at 3.
        assertEquals(3, my("view_ids").size());
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("VipPayTipsDialog"));
    }
}
