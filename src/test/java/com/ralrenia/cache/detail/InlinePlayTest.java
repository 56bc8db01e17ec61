/*
 * Drives one signed-in user through the 电影 → 最受喜欢 list on the home screen. A free row is played,
 * liked, put into a new folder, shared and refused a download, and then a paid row is refused for
 * lack of coins and bought once the server store holds coins. The user's records, read through my
 * and me, and the server store carry the results from step to step, so the order matters: the
 * balance is set only after the first refusal, and listed checks 我的足迹 last, after the favourite
 * and the purchase exist.
 */
package com.ralrenia.cache.detail;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.fragment.ClassifyFragment;
import com.ralrenia.cache.ui.fragment.LikeFragment;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.widget.CoverVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ralrenia.cache.detail.DetailRun.me;
import static com.ralrenia.cache.detail.DetailRun.my;
import static com.ralrenia.cache.detail.DetailRun.scrolledRow;
import static com.ralrenia.cache.detail.DetailRun.fragment;
import static com.ralrenia.cache.detail.DetailRun.tab;
import static com.ralrenia.cache.detail.DetailRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3, inline list playback (home → 电影 → 最受喜欢): play, buy a paid movie, like, favourite, share and the download
 * gate; then the favourites and bought lists (我的 → 我的足迹).
 */
@RunWith(RobolectricTestRunner.class)
public class InlinePlayTest {



    @Test
    public void playBuyLikeFavouriteShareInAListThenFindThemInMyLists() {
        DetailRun.playable("1001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        tab(main.findViewById(R.id.homeTabs).getRootView(), R.id.homeTabs, "电影");
        tab(fragment(main, ClassifyFragment.class).requireView(), R.id.tabs, "最受喜欢");
        LikeFragment page = fragment(main, LikeFragment.class);
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);

        // A free movie plays in its row, and the view is counted.
        View free = scrolledRow(list, "星际迷航：远征");
        CoverVideoPlayer player = free.findViewById(R.id.videoPlayer);
        tap(player.getStartButton());
        AppRun.waitFor("inline playing", () -> player.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        // The user's view_ids record must mention 1001, the id made playable at the start.
        assertTrue(my("view_ids").toString().contains("1001"));
        // Like, favourite (into a new folder), share.
        tap(free.findViewById(R.id.ll_like));
        AppRun.waitFor("the like", () -> "821".equals(((TextView) scrolledRow(list, "星际迷航：远征").findViewById(R.id.tv_like_num)).getText().toString()));
        tap(free.findViewById(R.id.iv_favor));
        // The folder sheet is fetched by its fragment tag and searched through its window's decor
        // view, because its views live in the dialog window and not in the activity.
        View sheet = ((DialogFragment) DetailRun.fragment(main, "sheetDialog")).requireDialog().getWindow().getDecorView();
        tap(sheet.findViewById(R.id.tvCreate));
        ((EditText) sheet.findViewById(R.id.et_title)).setText("收藏夹");
        tap(sheet.findViewById(R.id.bt_create));
        RecyclerView folders = sheet.findViewById(R.id.recyclerView);
        AppRun.waitFor("the new folder", () -> folders.getChildCount() == 1);
        tap(folders.getChildAt(0));
        AppRun.waitFor("the favourite mark", () -> scrolledRow(list, "星际迷航：远征").findViewById(R.id.iv_favor).isSelected());
        ((DialogFragment) DetailRun.fragment(main, "sheetDialog")).dismiss();
        // getNextStartedActivity pops queued intents one at a time and returns null when none are
        // left. This empty loop drains every screen started earlier, so the share intent is the
        // first one taken below.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens started before this tap
        }
        tap(scrolledRow(list, "星际迷航：远征").findViewById(R.id.iv_shares));
        Intent[] share = new Intent[1];
        // A one-element array holds the intent because a lambda may only capture effectively final
        // locals; the condition both stores the intent and tests it.
        AppRun.waitFor("the share sheet", () -> (share[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(share[0].toString(), Intent.ACTION_CHOOSER, share[0].getAction());
        // Downloading a free movie is for VIP users.
        tap(scrolledRow(list, "星际迷航：远征").findViewById(R.id.iv_cache));
        AppRun.waitFor("the VIP offer", () -> main.getSupportFragmentManager().findFragmentByTag("VipPayTipsDialog") != null);
        assertEquals(0, my("cached").size());
        tap(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("VipPayTipsDialog")).requireDialog().findViewById(R.id.ic_close));

        // A paid movie asks to be bought in its row; without coins recharge is offered, with coins it is bought.
        View paid = scrolledRow(list, "午夜追凶");
        tap(((CoverVideoPlayer) paid.findViewById(R.id.videoPlayer)).getStartButton());
        View pay = paid.findViewById(R.id.rl_pay_view);
        AppRun.waitFor("the pay view", () -> pay.getVisibility() == View.VISIBLE);
        TextView charge = paid.findViewById(R.id.tv_charge);
        assertEquals("¥10 立即购买", charge.getText().toString());
        tap(charge);
        AppRun.waitFor("the low-balance dialog", () -> ShadowDialog.getLatestDialog() != null
                && AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("陌币余额不足"));
        ShadowDialog.getLatestDialog().dismiss();
        // Ten coins match the ¥10 price shown on the row, so the purchase leaves 10 − 10 = 0, the
        // balance checked below.
        AppRun.server().store.setBalance(me().get("user_id").getAsString(), 10);
        tap(charge);
        AppRun.waitFor("the purchase", () -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1002", my("bought").get(0).getAsString());
        assertEquals(0.0, me().get("balance").getAsDouble(), 0.001);

        // 我的 → 我的足迹: the favourites (liked long videos) and the bought list show them.
        assertTrue(listed(main, 3, "星际迷航：远征"));
        assertTrue(listed(main, 1, "午夜追凶"));
    }

    /** Opens the footprint hub's tile (1 bought, 3 liked long videos) and tells whether its list shows the title. */
    private static boolean listed(MainActivity main, int tile, String title) {
        tap(main.findViewById(R.id.rbMine));
        View mine = main.findViewById(R.id.rbMine).getRootView();
        // menu lets the waiting condition hand back the label: it stores whatever find returns for
        // a shown TextView reading 我的足迹 and waits until that is not null.
        View[] menu = new View[1];
        AppRun.waitFor("我的足迹", () -> (menu[0] = DetailRun.find(mine, TextView.class,
                t -> t.isShown() && "我的足迹".equals(t.getText().toString()))) != null);
        // Draining main's started-intent queue here makes the hub opened by the next tap the next
        // intent that follow finds.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier screens
        }
        View rowView = menu[0];
        while (!(rowView.getParent() instanceof RecyclerView)) rowView = (View) rowView.getParent();
        tap(rowView);
        Activity hub = AppRun.follow(main);
        RecyclerView tiles = hub.findViewById(R.id.recyclerView);
        // All six tiles must be laid out before one is tapped by its zero-based child index.
        AppRun.waitFor("the tiles", () -> tiles.getChildCount() == 6);
        tap(tiles.getChildAt(tile));
        FragmentActivity screen = (FragmentActivity) AppRun.follow(hub);
        LikeFragment likes = fragment(screen, LikeFragment.class);
        RecyclerView list = likes.requireView().findViewById(R.id.recyclerView);
        // A null row, meaning the title was not found in the list, makes the answer false.
        return scrolledRow(list, title) != null;
    }
}
