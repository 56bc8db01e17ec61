/*
 * Robolectric tests of a movie detail screen's discuss tab, run against the stub server. Each test
 * opens the detail from the main screen's list with DetailRun and taps the comment icon. It then
 * reads comment lists from their adapters' data and compares them with the server's stored
 * movie_comments. The first test covers both sort orders, a like, a new comment and a reply in a
 * comment's dialog. The second recreates the screen while a comment's dialog is open and checks
 * that the dialog comes back with the same comment.
 */
package com.ralrenia.cache.detail;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.adapter.MoviesCommentAdapter;
import com.ralrenia.cache.ui.fragment.VideoDiscussFragment;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.ralrenia.cache.detail.DetailRun.me;
import static com.ralrenia.cache.detail.DetailRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J3, the detail's discuss tab: hot and newest comments, liking one, commenting, and replying in a comment's dialog. */
@RunWith(RobolectricTestRunner.class)
public class DiscussTabTest {

    /**
     * Reads the adapter's data, not the views, so rows that were never laid out still count, in
     * the adapter's order.
     */
    private static List<String> contents(RecyclerView list) {
        List<String> out = new ArrayList<>();
        ((MoviesCommentAdapter) list.getAdapter()).getData().forEach(c -> out.add(c.getContent()));
        return out;
    }

    /**
     * The first stored comment whose content equals the text exactly, or null when none does.
     */
    private static JsonObject comment(String content) {
        for (com.google.gson.JsonElement e : AppRun.server().store.array("movie_comments")) {
            if (e.getAsJsonObject().get("content").getAsString().equals(content)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void readLikeCommentAndReply() {
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        MoviesDetailActivity detail = DetailRun.open(main, "星际迷航：远征");
        tap(detail.findViewById(R.id.iv_comment));
        View tab = DetailRun.tab(detail, VideoDiscussFragment.class);
        RecyclerView list = tab.findViewById(R.id.rv_common);
        AppRun.waitFor("the hot comments", () -> contents(list).equals(List.of("特效太震撼了！", "剧情紧凑，值得二刷。")));
        assertEquals("3条", ((TextView) tab.findViewById(R.id.tv_common_count)).getText().toString());
        tap(tab.findViewById(R.id.rb_new));
        // The newest tab shows the same two comments in reverse order to the hot tab.
        AppRun.waitFor("the newest comments", () -> contents(list).equals(List.of("剧情紧凑，值得二刷。", "特效太震撼了！")));

        // Liking the first comment.
        tap(list.getChildAt(0).findViewById(R.id.image_item_comment_zan));
        // The count is read from the row itself, so this waits for the row to be rebound after the
        // like.
        AppRun.waitFor("the comment like", () -> "4".equals(((TextView) list.getChildAt(0).findViewById(R.id.text_itemn_comment_num)).getText().toString()));
        // The like is also recorded on the server, as one entry in the comment's ups.
        assertEquals(1, comment("剧情紧凑，值得二刷。").getAsJsonArray("ups").size());

        // A new comment from the screen's reply box comes first and is counted.
        EditText box = detail.findViewById(R.id.et_reply);
        box.setText("画面太美了");
        // The keyboard's send action is sent to the box directly; no button is tapped.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppRun.waitFor("the new comment", () -> !contents(list).isEmpty() && contents(list).get(0).equals("画面太美了"));
        assertEquals(me().get("user_id").getAsString(), comment("画面太美了").get("user_id").getAsString());
        // The count goes from 3 to 4 with the new comment.
        assertEquals("4条", ((TextView) tab.findViewById(R.id.tv_common_count)).getText().toString());

        // The replies of a comment, and a reply to it.
        int at = contents(list).indexOf("特效太震撼了！");
        list.scrollToPosition(at);
        View[] found = new View[1];
        // After scrolling, the row exists only once the layout manager has placed that position,
        // so it is polled for.
        AppRun.waitFor("its row", () -> (found[0] = list.getLayoutManager().findViewByPosition(at)) != null);
        View withReplies = found[0];
        assertTrue(AppRun.texts(withReplies).contains("路人甲等1人回复 >"));
        tap(withReplies.findViewById(R.id.layout_comment_item));
        // The dialog is found by its tag at any depth of fragments, waiting until it has been
        // added.
        DialogFragment dialog = (DialogFragment) DetailRun.fragment(detail, "movieDiscussDialog");
        View sheet = dialog.getDialog().getWindow().getDecorView();
        RecyclerView replies = sheet.findViewById(R.id.recyclerview_comment_detail);
        AppRun.waitFor("the replies", () -> contents(replies).equals(List.of("同感，结尾很燃。")));
        EditText replyBox = sheet.findViewById(R.id.et_reply);
        replyBox.setText("我也觉得");
        replyBox.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppRun.waitFor("the reply", () -> contents(replies).equals(List.of("同感，结尾很燃。", "我也觉得")));
        // The stored reply carries parent_id "1", the id this test expects for 特效太震撼了！.
        assertEquals("1", comment("我也觉得").get("parent_id").getAsString());
        // That comment showed one earlier reply (路人甲等1人回复), so its reply count in the list's data
        // goes from 1 to 2.
        assertEquals(2, ((MoviesCommentAdapter) list.getAdapter()).getData().stream()
                .filter(c -> c.getContent().equals("特效太震撼了！")).findFirst().get().getReplys_num());
    }

    @Test
    public void aCommentsDialogComesBackWithItsCommentWhenTheScreenIsRecreated() {
        // No login here: the dialog's coming back is checked as a visitor.
        MoviesDetailActivity detail = DetailRun.open(AppRun.startMain(), "星际迷航：远征");
        tap(detail.findViewById(R.id.iv_comment));
        RecyclerView list = DetailRun.tab(detail, VideoDiscussFragment.class).findViewById(R.id.rv_common);
        AppRun.waitFor("the hot comments", () -> contents(list).equals(List.of("特效太震撼了！", "剧情紧凑，值得二刷。")));
        tap(list.getChildAt(0).findViewById(R.id.layout_comment_item));
        DetailRun.fragment(detail, "movieDiscussDialog");
        DetailRun.screen.recreate();
        // The screen is a new instance after recreate, so the dialog is looked up again through
        // the controller's current activity.
        View sheet = ((DialogFragment) DetailRun.fragment(DetailRun.screen.get(), "movieDiscussDialog")).getDialog().getWindow().getDecorView();
        AppRun.waitFor("the replies", () -> contents(sheet.findViewById(R.id.recyclerview_comment_detail)).equals(List.of("同感，结尾很燃。")));
        assertEquals("特效太震撼了！", ((TextView) sheet.findViewById(R.id.text_item_comment_content)).getText().toString());
    }
}
