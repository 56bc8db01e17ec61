/*
 * Seeds user 10001's watch history in the server store with twelve rows, then opens the footprint
 * screen "观看记录". The first test checks paging of ten rows, opening a movie, and deleting one
 * chosen row in edit mode. The deletion is verified by reading back the stored history ids. The
 * second test taps delete with nothing chosen and expects a refusal, with the store left
 * unchanged.
 */
package com.ralrenia.cache.mine;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity;
import com.ralrenia.cache.ui.page.mine.BrowseHistoryActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J6 watch history: pages of ten, a row opens the movie, edit mode deletes the rows chosen (by exact id). */
@RunWith(RobolectricTestRunner.class)
public class WatchHistoryTest {

    /** test01 has watched movies 1012, 1001, 1002 ... 1011 (newest first), history ids 12, 1, 2 ... 11. */
    private static void watched() {
        // Replaces user 10001's whole content object, so this history is all the screen can list.
        JsonObject content = new JsonObject();
        JsonArray history = new JsonArray();
        long now = System.currentTimeMillis();
        for (int id : new int[]{12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}) {
            JsonObject h = new JsonObject();
            h.addProperty("id", String.valueOf(id));
            h.addProperty("mid", String.valueOf(1000 + id));
            // history.size() is the row's index before it is added, so each row is one minute
            // older than the one before. Id 12 gets now, and id 11 gets now − 11 × 60000 ms.
            h.addProperty("watched", now - history.size() * 60_000L);
            h.addProperty("seconds", 0);
            history.add(h);
        }
        content.add("history", history);
        AppRun.server().store.findUser("user_id", "10001").add("content", content);
    }

    private static List<String> historyIds() {
        List<String> ids = new ArrayList<>();
        // Reads the ids back in stored order from the same store the screen deletes from.
        JsonObject content = AppRun.server().store.findUser("user_id", "10001").getAsJsonObject("content");
        for (JsonElement e : content.getAsJsonArray("history")) ids.add(e.getAsJsonObject().get("id").getAsString());
        return ids;
    }

    @Test
    public void aMemberPagesTheirHistoryOpensAMovieAndDeletesOneRow() {
        watched();
        Activity history = MineRun.footprint("观看记录");
        assertTrue(history instanceof BrowseHistoryActivity);
        MineRun.waitForText(history, "大地之歌");
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // Only the first page of ten of the twelve rows is loaded at first.
        assertEquals(10, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        ((SmartRefreshLayout) history.findViewById(R.id.refreshLayout)).autoLoadMore();
        // The second page adds the remaining two rows, making twelve.
        AppRun.waitFor("page 2", () -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 12);

        // Outside edit mode, tapping a row opens the movie's detail screen.
        MineRun.tapRow(history, list, "星际迷航");
        assertEquals(MoviesDetailActivity.class.getName(), MineRun.started(history));

        // tvRight switches to edit mode. After that, a row tap selects the row instead of opening
        // it.
        history.findViewById(R.id.tvRight).performClick();
        MineRun.tapRow(list, "大地之歌");
        history.findViewById(R.id.favor_clear_t).performClick();
        // Deletion waits for confirmation. The store is then checked for id "12", the newest row,
        // which is the one tapped ("大地之歌").
        MineRun.confirm();
        AppRun.waitFor("deleted", () -> !historyIds().contains("12"));
        // Exactly one row was removed, so deletion goes by id and not by position.
        assertEquals(11, historyIds().size());
        AppRun.waitFor("the row gone", () -> !MineRun.screen(history).contains("大地之歌"));
        assertTrue(MineRun.screen(history).contains("星际迷航"));
        // The rows on both sides of the deleted one are still listed.
        assertTrue(MineRun.screen(history).contains("午夜追凶"));
    }

    @Test
    public void deletingWithNothingChosenIsRefused() {
        watched();
        Activity history = MineRun.footprint("观看记录");
        MineRun.waitForText(history, "大地之歌");
        history.findViewById(R.id.tvRight).performClick();
        history.findViewById(R.id.favor_clear_t).performClick();
        AppRun.waitFor("refused", () -> "请选择要删除的视频".equals(MineRun.toast()));
        // All twelve stored rows remain after the refusal.
        assertEquals(12, historyIds().size());
    }
}
