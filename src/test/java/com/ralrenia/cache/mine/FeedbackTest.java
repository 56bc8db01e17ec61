/*
 * Robolectric tests of the feedback screen: its FAQ answers, a submission with a picked picture,
 * and the length and type checks. openFeedback swaps in one wallet advert that links to the
 * feedback screen, follows mine tab → wallet → advert, and then puts the stub's adverts back.
 * feedbacks reads what the stub server stored, so the tests check both the toasts and the server's
 * records.
 */
package com.ralrenia.cache.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.main.WebViewHtmlDataActivity;
import com.ralrenia.cache.ui.page.mine.FeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6 feedback and FAQ. The mine tab has no feedback row; the app's own link kumimi://mine/feedback opens it
 * (here from an advert of the KM wallet, reached from the mine tab).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Each test instance gets the shared stub server from AppRun.
     */
    private final StubServer server = AppRun.server();

    private Activity openFeedback() {
        JsonArray adverts = server.store.array("km_adv");
        // The advert list is copied, emptied in place and refilled, so the change is made to the
        // store's own array object.
        JsonArray seed = adverts.deepCopy();
        while (adverts.size() > 0) adverts.remove(0);
        JsonObject link = new JsonObject();
        link.addProperty("id", 9);
        link.addProperty("title", "意见反馈");
        link.addProperty("url", "kumimi://mine/feedback");
        link.addProperty("pic", "/img/km-adv1.png");
        adverts.add(link);
        try {
            MainActivity main = MineRun.mainOnMine(true);
            // A non-empty balance shows that the mine tab has loaded the member's wallet data.
            AppRun.waitFor("the balance", () -> !MineRun.text(main, R.id.tv_fragment_mine_wallet_kumi).isEmpty());
            MineRun.tap(main, main.findViewById(R.id.lly_fragment_mine_wallet_left));
            Activity wallet = AppRun.follow(main);
            // The banner's first child holds its pages; the test waits until at least one page
            // exists before tapping it.
            ViewGroup pages = (ViewGroup) ((ViewGroup) wallet.findViewById(R.id.banner_activity_wallet_km_ad)).getChildAt(0);
            AppRun.waitFor("the wallet advert", () -> pages.getChildCount() > 0);
            MineRun.tap(wallet, pages.getChildAt(0));
            Activity feedback = AppRun.follow(wallet);
            assertTrue(feedback instanceof FeedBackActivity);
            return feedback;
        } finally {
            adverts.remove(0);
            adverts.addAll(seed);
        }
    }

    private static List<JsonObject> feedbacks(StubServer server) {
        List<JsonObject> out = new ArrayList<>();
        // Each stored element must be a JSON object, or getAsJsonObject throws.
        for (JsonElement e : server.store.array("feedbacks")) out.add(e.getAsJsonObject());
        return out;
    }

    @Test
    public void aMemberSendsFeedbackWithAPictureAndSeesItUnderMyFeedback() throws IOException {
        Activity feedback = openFeedback();
        ViewPager pager = feedback.findViewById(R.id.viewPager);
        // The common questions come first; a question opens its answer.
        MineRun.waitForText(feedback, "如何开通VIP？");
        // Page 0 of the pager lists the common questions; the answer screen gets its HTML text in
        // the "text" extra.
        Activity answer = MineRun.open(feedback, pager, "如何开通VIP？");
        assertTrue(answer.getClass().getName(), answer instanceof WebViewHtmlDataActivity);
        assertTrue(answer.getIntent().getStringExtra("text").contains("选择套餐后用陌币支付"));

        // Page 1 is the form; a type row is chosen before the text is entered.
        pager.setCurrentItem(1);
        MineRun.tapRow(pager, "播放问题");
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("第三集播放到一半就卡住不动了");
        // The picture: the album answers with an image file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 600×800 PNG is written to the cache directory, so the picker can be answered with
            // a real image file.
            Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        MineRun.tap(feedback, feedback.findViewById(R.id.flPicker));
        // Once the album intent (ACTION_GET_CONTENT) is started, the test sends back a result
        // whose data is the file's Uri.
        AppRun.waitFor("the album", () -> shadowOf(feedback).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppRun.waitFor("the picture shown", () -> feedback.findViewById(R.id.iv_img).getVisibility() == android.view.View.VISIBLE);

        // Waits out the app's 500 ms double-tap guard, so the submit tap is not ignored.
        MineRun.pause();
        feedback.findViewById(R.id.bt_submit).performClick();
        AppRun.waitFor("sent", () -> "反馈成功".equals(MineRun.toast()));
        // The newest stored feedback is this submission; it carries the member's id, the chosen
        // type, the text and a non-empty picture path.
        JsonObject sent = feedbacks(server).get(feedbacks(server).size() - 1);
        assertEquals("10001", sent.get("user_id").getAsString());
        assertEquals("播放问题", sent.get("feedback_type").getAsString());
        assertEquals("第三集播放到一半就卡住不动了", sent.get("content").getAsString());
        assertTrue(!sent.get("pic").getAsString().isEmpty());

        // Page 2 lists the member's own feedback.
        pager.setCurrentItem(2);
        MineRun.waitForText(feedback, "第三集播放到一半就卡住不动了");
    }

    @Test
    public void feedbackNeedsTenCharactersAndAType() {
        Activity feedback = openFeedback();
        ViewPager pager = feedback.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        MineRun.waitForText(feedback, "功能建议");
        // The count before the tries; it must be unchanged at the end, because both submissions
        // are refused.
        int sent = feedbacks(server).size();
        EditText text = feedback.findViewById(R.id.et_feedback);
        // Three characters is under the 10-character minimum.
        text.setText("太卡了");
        feedback.findViewById(R.id.bt_submit).performClick();
        AppRun.waitFor("refused", () -> "请输入10-100字符".equals(MineRun.toast()));
        // Eleven characters passes the length check, so the refusal now comes from the missing
        // type.
        text.setText("希望增加倍速播放的功能");
        MineRun.pause();
        feedback.findViewById(R.id.bt_submit).performClick();
        AppRun.waitFor("refused", () -> "请选择反馈类型".equals(MineRun.toast()));
        assertEquals(sent, feedbacks(server).size());
    }
}
