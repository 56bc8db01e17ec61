/*
 * Tests the game tab and the home screen's game grid using the Money helpers. boundMember() makes
 * a member with an OB account through the mine tab's OB wallet entry. The game tab loads the
 * platform in AppWebFragment for such a member, sends visitors to login, and refuses unbound
 * members with a toast. The home grid opens GameDialogFragment on the page matching the tapped
 * game, counts the click on the server, and leads to GameListActivity and GameWebViewActivity.
 * find and search walk fragment and view trees, polling where the target appears asynchronously.
 */
package com.ralrenia.cache.money;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.adapter.GameAdapter;
import com.ralrenia.cache.dialog.GameDialogFragment;
import com.ralrenia.cache.ui.fragment.GameImgFragment;
import com.ralrenia.cache.ui.fragment.web.AppWebFragment;
import com.ralrenia.cache.ui.page.login.LoginKmActivity;
import com.ralrenia.cache.ui.page.main.GameListActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.web.GameWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 game tab (/api/obinfo/get_token → AppWebFragment) and the home games' dialog, lists and game pages. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /** A member with an OB account, made from the mine tab's OB wallet entry. */
    private static MainActivity boundMember() {
        MainActivity main = Money.start();
        // The OB wallet entry on the mine tab is tapped before bindOb, so the binding runs from
        // that entry.
        Money.click(Money.mineTab(main).requireView().findViewById(R.id.llObWallet));
        Money.bindOb(main);
        return main;
    }

    @Test
    public void theGameTabOpensThePlatformInsideTheApp() {
        MainActivity main = boundMember();
        Money.click(main.findViewById(R.id.rbGame));
        AppWebFragment web = Money.fragment(main, AppWebFragment.class);
        AppRun.waitFor("the game page", () -> web.isVisible());
        // The WebView's shadow records the URL it was asked to load. That URL must carry a token
        // from the server.
        String url = shadowOf((android.webkit.WebView) web.requireView().findViewById(R.id.web_app_fragment)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppRun.server().url() + "/ob/game?token="));
        // While the game page is shown, the view ll is GONE.
        assertEquals(View.GONE, main.findViewById(R.id.ll).getVisibility());
    }

    @Test
    public void theGameTabSendsVisitorsToLoginAndKeepsUnboundMembersOnTheirTab() {
        // A visitor's main screen, for contrast with the member returned by Money.start() below.
        MainActivity main = AppRun.startMain();
        Money.click(main.findViewById(R.id.rbGame));
        assertTrue(AppRun.follow(main) instanceof LoginKmActivity);
        main = Money.start();
        Money.click(main.findViewById(R.id.rbGame));
        // A member without OB binding gets the toast "请先绑定欧宝账户", and no AppWebFragment is added.
        AppRun.waitFor("the refusal", () -> "请先绑定欧宝账户".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("AppWebFragment"));
        // The bottom bar stays on the home tab rather than switching to game.
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rbHome)).isChecked());
    }

    @Test
    public void theHomeGameGridOpensItsDialogTheGameListAndTheGames() {
        MainActivity main = boundMember();
        main.findViewById(R.id.rbHome).performClick();
        // The home tab opens on its recommend page, whose game grid comes from the server's game module.
        RecyclerView[] games = new RecyclerView[1];
        // Searches the whole window for a shown RecyclerView with a GameAdapter holding two items.
        // isShown leaves out grids on pages that are not visible.
        AppRun.waitFor("the game grid", () -> (games[0] = (RecyclerView) find(main.getWindow().getDecorView(), v -> v instanceof RecyclerView
                && ((RecyclerView) v).getAdapter() instanceof GameAdapter && v.isShown() && ((RecyclerView) v).getAdapter().getItemCount() == 2)) != null);
        // Taps the second game, and the dialog must open on pager page 1 to match it.
        Money.clickRow(games[0], 1);
        Fragment home = Money.fragment(main, com.ralrenia.cache.ui.fragment.HomeFragment.class);
        // The dialog is tagged "gameDialog" under some child fragment manager of HomeFragment, so
        // it is searched for recursively.
        GameDialogFragment dialog = (GameDialogFragment) find(home, "gameDialog");
        assertEquals(1, ((ViewPager) dialog.requireView().findViewById(R.id.mViewPager)).getCurrentItem());
        // The dialog's login button is GONE for this bound member.
        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.btnLogin).getVisibility());
        // The click is counted once a day.
        AppRun.waitFor("the click statistic", () -> AppRun.server().store.data.has("obgame_clicks"));
        // One tap records a count of 1 under "index" in obgame_clicks.
        assertEquals(1, AppRun.server().store.data.getAsJsonObject("obgame_clicks").get("index").getAsInt());
        ViewPager tabs = dialog.requireView().findViewById(R.id.mViewPager);
        tabs.setCurrentItem(0);
        GameImgFragment page = (GameImgFragment) ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(0);
        RecyclerView subGames = page.requireView().findViewById(R.id.recyclerView);
        // 电子游戏 (dz) lists its games; a game opens on the platform.
        Money.clickRow(subGames, 1);
        GameListActivity list = (GameListActivity) AppRun.follow(main);
        assertEquals("电子游戏", Money.text(list, R.id.tvTitle));
        RecyclerView dz = list.findViewById(R.id.recyclerView);
        // The dz list is filled asynchronously and must reach three games.
        AppRun.waitFor("the games", () -> dz.getAdapter().getItemCount() == 3);
        Money.clickRow(dz, 2);
        Activity game = AppRun.follow(list);
        assertTrue(game instanceof GameWebViewActivity);
        // The third game's page URL ends with its game parameter "&game=mj".
        assertTrue(WalletTest.loaded(game).endsWith("&game=mj"));
        // 斗地主 logs straight into its game.
        Money.clickRow(subGames, 0);
        // The activity is started from main, because the dialog is hosted there.
        assertTrue(AppRun.follow(main) instanceof GameWebViewActivity);
    }

    /** The dialog fragment with the tag, in any child fragment manager under the fragment. */
    private static Fragment find(Fragment in, String tag) {
        // Polls until search finds the tag, then returns the fragment it found.
        Fragment[] found = new Fragment[1];
        AppRun.waitFor(tag, () -> (found[0] = search(in, tag)) != null);
        return found[0];
    }

    private static Fragment search(Fragment in, String tag) {
        // Checks this fragment's own child manager by tag first. Then it searches depth-first
        // through each child, returning the first match or null.
        Fragment f = in.getChildFragmentManager().findFragmentByTag(tag);
        if (f != null) return f;
        for (Fragment child : in.getChildFragmentManager().getFragments()) {
            if ((f = search(child, tag)) != null) return f;
        }
        return null;
    }

    static View find(View root, Predicate<View> what) {
        // Pre-order depth-first search: the root is tested before its children, and the first
        // match in child order is returned, or null if none matches.
        if (what.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), what);
                if (v != null) return v;
            }
        }
        return null;
    }
}
