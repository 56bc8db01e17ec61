/*
 * Drives the found tab's playlist page, where openPlaylist starts main, optionally logs in and
 * taps the found tab. open() waits for FoundFragment, moves its pager to page 1, taps the playlist
 * row and follows to SheetDetailActivity. The tests cover a member collecting a playlist, where
 * collecting twice keeps one entry, and a visitor sent to login. A third test opens three
 * playlists in turn from the same main screen and checks that each shows its own title,
 * description and movie.
 */
package com.ralrenia.cache.browse;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.page.login.LoginKmActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.main.SheetDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J4 playlists: the found tab's 片单 page (shown when the config's disk_show_status is 1), a playlist, collecting it. */
@RunWith(RobolectricTestRunner.class)
public class SheetTest {

    private static SheetDetailActivity openPlaylist(String title, boolean member) {
        MainActivity main = AppRun.startMain();
        if (member) AppRun.login("test01", "123456");
        main.findViewById(R.id.rbFound).performClick();
        return open(main, title);
    }

    /** The found tab's 片单 page, then the playlist of that title in its grid. */
    private static SheetDetailActivity open(MainActivity main, String title) {
        // The one-element array lets the lambda hand out the fragment it finds, since a lambda may
        // only capture effectively final locals.
        Fragment[] found = new Fragment[1];
        AppRun.waitFor("the found tab", () -> (found[0] = main.getSupportFragmentManager().findFragmentByTag("FoundFragment")) != null
                && found[0].getView() != null);
        ViewPager pager = found[0].requireView().findViewById(R.id.viewPager);
        // Checks that index 1 really is the 片单 page before turning to it.
        assertEquals("片单", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        Browse.row(pager.findViewById(R.id.rv_move), title).performClick();
        Activity next = AppRun.follow(main);
        assertTrue(next instanceof SheetDetailActivity);
        return (SheetDetailActivity) next;
    }

    @Test
    public void aPlaylistOpensFromTheFoundTabAndAMemberCollectsIt() {
        SheetDetailActivity sheet = openPlaylist("周末必看片单", true);
        Browse.shows(sheet, "轻松愉快的周末时光。");
        Browse.row(sheet.findViewById(R.id.rv_movies), "欢乐大比拼");
        TextView collect = sheet.findViewById(R.id.bt_collect_sheet);
        // The (3) count stays the same, while 收藏 becomes 已收藏 on collecting.
        assertEquals("收藏 (3)", collect.getText().toString());
        collect.performClick();
        AppRun.waitFor("collected", () -> collect.getText().toString().equals("已收藏 (3)"));
        assertEquals("[\"1\"]", Browse.mine("disks").toString());
        // A second collect keeps it collected.
        ShadowToast.reset();
        collect.performClick();
        AppRun.waitFor("the second collect", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Still one id, so a repeat collect adds no duplicate.
        assertEquals("[\"1\"]", Browse.mine("disks").toString());
    }

    @Test
    public void aVisitorIsSentToLoginToCollect() {
        SheetDetailActivity sheet = openPlaylist("经典老片", false);
        // Waiting for the button text makes sure the sheet has loaded before it is tapped.
        Browse.shows(sheet, "收藏 (3)");
        sheet.findViewById(R.id.bt_collect_sheet).performClick();
        assertTrue(AppRun.follow(sheet) instanceof LoginKmActivity);
    }

    @Test
    public void playlistsOpenedOneAfterAnotherEachShowTheirOwn() {
        MainActivity main = AppRun.startMain();
        main.findViewById(R.id.rbFound).performClick();
        // The third entry reopens the first playlist after the other one, checking a different
        // movie each time, so leftovers from the previous screen would show.
        for (String[] sheet : new String[][]{{"周末必看片单", "轻松愉快的周末时光。", "星际迷航：远征"},
                {"经典老片", "值得反复回味的经典。", "美食之旅"}, {"周末必看片单", "轻松愉快的周末时光。", "欢乐大比拼"}}) {
            SheetDetailActivity next = open(main, sheet[0]);
            Browse.shows(next, sheet[1]);
            Browse.row(next.findViewById(R.id.rv_movies), sheet[2]);
            assertEquals(sheet[0], ((TextView) next.findViewById(R.id.tv_title)).getText().toString());
            // Going back returns to main, so the next open() follows a new activity started from
            // main.
            next.onBackPressed();
        }
    }
}
