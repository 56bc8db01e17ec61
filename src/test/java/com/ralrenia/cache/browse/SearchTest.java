/*
 * Drives the search screen, with open() tapping the function page's search box and search()
 * setting the text and then tapping the search button. The first test logs in and checks that the
 * hot words reach the search screen. It then searches a star's name, follows the star from the
 * star tab, and reads the member's keyword history from the server. After that it searches again
 * from a related word on the tag tab. The second test checks the refusals of blank and emoji
 * input, a search with no matches, and that a visitor who follows is sent to login.
 */
package com.ralrenia.cache.browse;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.page.login.LoginKmActivity;
import com.ralrenia.cache.ui.page.main.FunctionActivity;
import com.ralrenia.cache.ui.page.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J4 search: the function page's search box, the four result tabs, following from the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static SearchActivity open(FunctionActivity function) {
        function.findViewById(R.id.rltSearch).performClick();
        return (SearchActivity) AppRun.follow(function);
    }

    private static void search(SearchActivity search, String keywords) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keywords);
        // The search runs on this tap; setting the text alone does not start it.
        search.findViewById(R.id.tv_search).performClick();
    }

    @Test
    public void searchShowsEachKindOfResultAndFollowsAStarFromThem() {
        FunctionActivity function = Browse.function();
        AppRun.login("test01", "123456");
        Browse.row(function.findViewById(R.id.tfl_hot), "悬疑");
        SearchActivity search = open(function);
        Browse.row(search.findViewById(R.id.rv_search_hot), "悬疑");   // the hot words handed over
        search(search, "林小雨");
        Browse.shows(search, "关键词:林小雨,搜到2部电影");
        ViewPager pager = search.findViewById(R.id.vp_search);
        // Row lookup covers the whole pager, so it finds the movie on page 0.
        Browse.row(pager, "江湖风云");
        // Page 1 is the star tab.
        View star = Browse.row(Browse.page(pager, 1), "林小雨");
        star.findViewById(R.id.btnAction).performClick();
        // The wait is on the server's stored list, not on the button's look.
        AppRun.waitFor("the follow", () -> Browse.mine("stars").toString().equals("[\"1\"]"));
        // the search went into the member's history
        assertEquals("[\"林小雨\"]", Browse.mine("keywords").toString());

        // a related word on the tag tab searches again
        Browse.row(Browse.page(pager, 3).findViewById(R.id.rlv_tag_search_hint), "星际迷航：远征").performClick();
        Browse.shows(search, "关键词:星际迷航：远征,搜到1部电影");
    }

    @Test
    public void blankAndEmojiWordsAreRefusedAndAVisitorMustLogInToFollow() {
        FunctionActivity function = Browse.function();
        SearchActivity search = open(function);
        search(search, "  ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // The surrogate pair forms one emoji character after 星.
        search(search, "星\uD83D\uDE00");
        assertEquals("不能包含表情符号", ShadowToast.getTextOfLatestToast());
        // After both refusals the result area is still not shown.
        assertTrue(search.findViewById(R.id.ll_search_result).getVisibility() != View.VISIBLE);

        search(search, "星河");
        ViewPager pager = search.findViewById(R.id.vp_search);
        Browse.shows(search, "关键词:星河,搜到0部电影");
        // No star matches: the star tab counts none, not its empty page.
        RecyclerView stars = Browse.page(pager, 1).findViewById(R.id.rvSearchResult);
        // An empty-view count of 1 means the star page's adapter is showing its empty view.
        AppRun.waitFor("the empty star page", () -> ((BaseQuickAdapter<?, ?>) stars.getAdapter()).getEmptyViewCount() == 1);
        assertEquals("关键词:星河,搜到0个明星", ((TextView) Browse.page(pager, 1).findViewById(R.id.tv_search_hint)).getText().toString());
        // Page 2 lists products; the tap's follow button is pressed without a login.
        Browse.row(Browse.page(pager, 2), "星河影业").findViewById(R.id.tv_follow).performClick();
        assertTrue(AppRun.follow(search) instanceof LoginKmActivity);
    }
}
