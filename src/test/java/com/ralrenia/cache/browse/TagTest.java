/*
 * Drives the tag sheet, with openSheet() tapping the function page's tags entry and waiting for
 * the DialogFragment tagged "tag", and pick() tapping a row's checkbox. The first test picks two
 * tags and commits, and expects exactly the two movies that have both. The second adds a four-tag
 * group and 12 movies to the server store before the app starts, and checks that an eleventh pick
 * is refused with the count held at 10. It then resets, picks one tag and checks that results
 * arrive 10 at a time on load more. A tall screen (h1600dp) lets more rows be laid out at once,
 * and Browse.row finds only rows that have views.
 */
package com.ralrenia.cache.browse;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.page.main.FunctionActivity;
import com.ralrenia.cache.ui.page.main.TagFilterActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J4 tags: the function page's tag sheet (pick up to 10) and the movies having every picked tag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TagTest {

    private static View openSheet(FunctionActivity function) {
        function.findViewById(R.id.lltTags).performClick();
        // The one-element array lets the lambda hand out the sheet it finds.
        DialogFragment[] sheet = new DialogFragment[1];
        AppRun.waitFor("the tag sheet", () -> (sheet[0] = (DialogFragment) function.getSupportFragmentManager().findFragmentByTag("tag")) != null
                && sheet[0].getView() != null);
        return sheet[0].requireView();
    }

    private static void pick(View sheet, String tag) {
        Browse.row(sheet, tag).findViewById(R.id.cbTag).performClick();
    }

    @Test
    public void pickedTagsOpenTheMoviesHavingAllOfThem() {
        FunctionActivity function = Browse.function();
        View sheet = openSheet(function);
        pick(sheet, "科幻");
        pick(sheet, "探索");
        // The confirm button counts the picks: two here.
        assertEquals("确认(2)", ((TextView) sheet.findViewById(R.id.btnCommit)).getText().toString());
        sheet.findViewById(R.id.btnCommit).performClick();
        Activity result = AppRun.follow(function);
        assertTrue(result instanceof TagFilterActivity);
        // The title names the first picked tag followed by 等标签.
        Browse.shows(result, "科幻 等标签");
        Browse.row(result.findViewById(R.id.recyclerView), "星际迷航：远征");
        Browse.row(result.findViewById(R.id.recyclerView), "深海探秘");
        // Exactly two items means no movie with only one of the tags is listed.
        assertEquals(2, ((RecyclerView) result.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void theEleventhTagIsRefusedAndResultsPageOnLoadMore() {
        JsonArray extra = new JsonArray();
        // Builds tags with ids 201 to 204 and titles 地区0 to 地区3, for example id 201 with title
        // 地区0.
        for (int i = 0; i < 4; i++) extra.add(JsonParser.parseString("{\"id\": " + (201 + i) + ", \"title\": \"地区" + i + "\"}"));
        JsonObject group = new JsonObject();
        group.addProperty("title", "地区");
        group.add("tag_list", extra);
        // The store is changed before Browse.function starts the app, so the app's first load sees
        // the new group.
        AppRun.server().store.array("tag_groups").add(group);
        // 12 more movies tagged 轻松 (107), which already has 4.
        JsonArray movies = AppRun.server().store.array("movies");
        JsonObject model = movies.get(8).getAsJsonObject();
        for (int i = 0; i < 12; i++) {
            // deepCopy keeps each added movie separate from the model and from the others; only id
            // and title change, so every copy keeps the model's tags.
            JsonObject m = model.deepCopy();
            m.addProperty("id", 2000 + i);
            m.addProperty("title", "轻松小品" + i);
            movies.add(m);
        }

        FunctionActivity function = Browse.function();
        View sheet = openSheet(function);
        // Seven existing tags plus 地区0 to 地区2 make exactly the ten allowed.
        for (String t : new String[]{"科幻", "悬疑", "爱情", "动作", "探索", "犯罪", "古装", "地区0", "地区1", "地区2"}) pick(sheet, t);
        assertEquals("确认(10)", ((TextView) sheet.findViewById(R.id.btnCommit)).getText().toString());
        CheckBox eleventh = Browse.row(sheet, "轻松").findViewById(R.id.cbTag);
        eleventh.performClick();
        // The refused checkbox is put back to unchecked.
        assertFalse(eleventh.isChecked());
        assertEquals("最多选择10个标签", ShadowToast.getTextOfLatestToast());
        assertEquals("确认(10)", ((TextView) sheet.findViewById(R.id.btnCommit)).getText().toString());

        // Start again with just 轻松: 16 movies, 10 a page.
        sheet.findViewById(R.id.btnReset).performClick();
        pick(sheet, "轻松");
        sheet.findViewById(R.id.btnCommit).performClick();
        Activity result = AppRun.follow(function);
        RecyclerView list = result.findViewById(R.id.recyclerView);
        // 4 existing plus 12 added make 16 movies, and the first page holds 10 of them.
        AppRun.waitFor("page 1", () -> list.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) result.findViewById(R.id.refreshLayout)).autoLoadMore();
        // The second page adds the remaining 6, giving 10 + 6 = 16.
        AppRun.waitFor("page 2", () -> list.getAdapter().getItemCount() == 16);
    }
}
