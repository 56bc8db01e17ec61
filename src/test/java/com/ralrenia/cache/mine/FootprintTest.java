/*
 * Robolectric tests of the footprint hub screens (follows, bought videos, folders) and of the
 * signature editor. Each test seeds the member's stub-server record through me and content before
 * it opens a screen with MineRun. It then checks both the screen and the store after each action,
 * since the server changes the same record.
 */
package com.ralrenia.cache.mine;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity;
import com.ralrenia.cache.ui.page.mine.MyFollowActivity;
import com.ralrenia.cache.ui.page.mine.MySheetDetailActivity;
import com.ralrenia.cache.ui.page.mine.MySheetFolderActivity;
import com.ralrenia.cache.ui.page.mine.MySheetFolderActivityV2;
import com.ralrenia.cache.ui.page.shortVideo.ShortVideoHomeActivity;
import com.ralrenia.cache.ui.page.vip.MyBuyVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 the footprint hub (mine tab → 我的足迹): my follows, bought videos, my folders; and the signature (个人资料 → 个性签名). */
@RunWith(RobolectricTestRunner.class)
public class FootprintTest {

    /**
     * The user is looked up in the store on each call, so reads see changes made by the server's
     * handlers.
     */
    private static JsonObject me() {
        return AppRun.server().store.findUser("user_id", "10001");
    }

    private static JsonObject content() {
        // Creates the content object on first use, so tests can add keys to it.
        if (!me().has("content")) me().add("content", new JsonObject());
        return me().getAsJsonObject("content");
    }

    @Test
    public void myFollowsListTheAuthorsAndUnfollowInPlace() {
        JsonArray follows = new JsonArray();
        follows.add("10002");
        // The member follows user 10002 before the screen opens.
        me().add("follows", follows);
        Activity list = MineRun.footprint("我的关注");
        assertTrue(list instanceof MyFollowActivity);
        MineRun.waitForText(list, "旅行的小红");
        TextView button = list.findViewById(R.id.btn_follow);
        assertEquals("已关注", button.getText().toString());
        button.performClick();
        // Unfollowing empties the server's follows before the button label changes to the
        // unfollowed text.
        AppRun.waitFor("unfollowed", () -> me().getAsJsonArray("follows").size() == 0);
        AppRun.waitFor("the button", () -> button.getText().toString().equals("关注"));

        // Tapping the author's row opens that author's short-video home.
        MineRun.tapRow(list, list.findViewById(R.id.viewPager), "旅行的小红");
        assertEquals(ShortVideoHomeActivity.class.getName(), MineRun.started(list));
    }

    @Test
    public void boughtVideosListWhatTheMemberBoughtAndAFolderedOneOpensTheFolderList() {
        JsonArray bought = new JsonArray();
        bought.add("1002");
        content().add("bought", bought);
        // Movie 1002 is both bought and in folder 900; the other movie was never bought, so it
        // must not be listed.
        content().add("folders", JsonParser.parseString("[{\"id\":\"900\",\"title\":\"收藏夹\",\"movies\":[\"1002\"]}]"));
        Activity list = MineRun.footprint("已购视频");
        assertTrue(list instanceof MyBuyVideoActivity);
        MineRun.waitForText(list, "午夜追凶");
        assertTrue(!MineRun.screen(list).contains("星际迷航"));

        // The collect button of the first row opens the folder list for that movie.
        MineRun.tap(list, ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.ll_collect));
        Activity folders = AppRun.follow(list);
        assertTrue(folders instanceof MySheetFolderActivity);
        AppRun.waitFor("the folders loaded", () -> !((MySheetFolderActivity) folders).getListSheetFolder().isEmpty());
        // Going back sets the result, whose listSheetFolder list starts with the bought movie's
        // id.
        folders.onBackPressed();
        assertEquals("1002", shadowOf(folders).getResultIntent().getStringArrayListExtra("listSheetFolder").get(0));
    }

    @Test
    public void myFoldersAreCreatedOpenedEmptiedOfAMovieAndDeleted() {
        // Starts with no folders, so the created folder is the only one.
        content().add("folders", new JsonArray());
        FragmentActivity folders = (FragmentActivity) MineRun.footprint("我的收藏");
        assertTrue(folders instanceof MySheetFolderActivityV2);
        ViewPager pager = folders.findViewById(R.id.viewPager);
        // The create button exists only once the long-video tab has loaded.
        AppRun.waitFor("the long-video tab", () -> folders.findViewById(R.id.tvBottom) != null);
        folders.findViewById(R.id.tvBottom).performClick();
        AppRun.waitFor("the create dialog", () -> folders.getSupportFragmentManager().findFragmentByTag("sheetDialog") != null);
        DialogFragment create = (DialogFragment) folders.getSupportFragmentManager().findFragmentByTag("sheetDialog");
        AppRun.waitFor("the dialog's form", () -> create.getDialog() != null && create.getDialog().findViewById(R.id.et_title) != null);
        ((EditText) create.getDialog().findViewById(R.id.et_title)).setText("周末片单");
        create.getDialog().findViewById(R.id.bt_create).performClick();
        // Creation is done when the store holds exactly one folder.
        AppRun.waitFor("created", () -> content().has("folders") && content().getAsJsonArray("folders").size() == 1);
        JsonObject folder = content().getAsJsonArray("folders").get(0).getAsJsonObject();
        assertEquals("周末片单", folder.get("title").getAsString());
        // Two movies are added straight to the stored folder, so the detail screen loads them.
        folder.getAsJsonArray("movies").add("1001");
        folder.getAsJsonArray("movies").add("1003");

        Activity detail = MineRun.open(folders, pager, "周末片单");
        assertTrue(detail instanceof MySheetDetailActivity);
        MineRun.waitForText(detail, "海边的夏天");
        MineRun.tapRow(detail, detail.findViewById(R.id.recyclerView), "星际迷航");
        assertEquals(MoviesDetailActivity.class.getName(), MineRun.started(detail));
        // tvRight turns on edit mode; the pause clears the double-tap guard before a row is
        // selected.
        detail.findViewById(R.id.tvRight).performClick();
        MineRun.pause();
        MineRun.tapRow(detail.findViewById(R.id.recyclerView), "星际迷航");
        detail.findViewById(R.id.tvDelete).performClick();
        MineRun.confirm();
        AppRun.waitFor("removed from the folder", () -> folder.getAsJsonArray("movies").size() == 1);
        // Removing 星际迷航 leaves only 1003 in the folder.
        assertEquals("1003", folder.getAsJsonArray("movies").get(0).getAsString());
        AppRun.waitFor("the row gone", () -> !MineRun.screen(detail).contains("星际迷航"));

        // Deleting a folder works the same way: edit mode, select the row, delete, then confirm
        // the dialog.
        folders.findViewById(R.id.btnEdit).performClick();
        MineRun.pause();
        MineRun.tapRow(pager, "周末片单");
        folders.findViewById(R.id.tvDelete).performClick();
        MineRun.confirm();
        AppRun.waitFor("the folder deleted", () -> content().getAsJsonArray("folders").size() == 0);
    }

    @Test
    public void theSignatureIsSavedUpToTwentyCharacters() {
        Activity profile = MineRun.openFromMine(MineRun.mainOnMine(true), "个人资料");
        MineRun.tap(profile, profile.findViewById(R.id.tv_user_signature));
        Activity page = AppRun.follow(profile);
        AppRun.waitFor("the signature page", () -> page.findViewById(R.id.edit) != null);
        EditText edit = page.findViewById(R.id.edit);
        // Twenty-one characters, one over the limit of 20, so saving is refused.
        edit.setText("一二三四五六七八九十一二三四五六七八九十一");
        page.findViewById(R.id.tvRight).performClick();
        AppRun.waitFor("refused", () -> "签名不能超过20".equals(MineRun.toast()));
        // The spaces around the text are trimmed before saving; the stored signature has none.
        edit.setText("  爱看电影的普通人  ");
        page.findViewById(R.id.tvRight).performClick();
        // A successful save closes the page.
        AppRun.waitFor("saved", () -> page.isFinishing());
        assertEquals("爱看电影的普通人", me().get("signature").getAsString());
    }
}
