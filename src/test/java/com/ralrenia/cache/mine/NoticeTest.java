/*
 * Opens the notices screen from the mine tab, which pages between notices (page 0) and messages
 * (page 1), each with its own unread dot. A member opens one item from each page and returns; each
 * dot must then go, and the opened message must be stored as read. A visitor can list notices, but
 * turning to the messages page sends them to login.
 */
package com.ralrenia.cache.mine;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.page.login.LoginKmActivity;
import com.ralrenia.cache.ui.page.mine.NoticeActivity;
import com.ralrenia.cache.ui.page.mine.NoticeWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J6 notices and messages: the two lists with their unread dots, and each one's detail page. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Test
    public void aMemberReadsANoticeAndAMessageAndTheirDotsGo() {
        Activity notices = MineRun.openFromMine(MineRun.mainOnMine(true), "消息通知");
        assertTrue(notices instanceof NoticeActivity);
        MineRun.waitForText(notices, "系统公告");
        View noticeDot = notices.findViewById(R.id.vw_activity_user_notification_notice);
        View messageDot = notices.findViewById(R.id.vw_activity_user_notification_msg);
        // Both unread dots must be showing before anything is opened. Otherwise the later checks
        // that they go would prove nothing.
        AppRun.waitFor("unread dots", () -> noticeDot.getVisibility() == View.VISIBLE && messageDot.getVisibility() == View.VISIBLE);
        // A separate red image is also checked for being visible while items are unread.
        assertEquals(View.VISIBLE, notices.findViewById(R.id.image_user_message_red).getVisibility());

        // Opens the item by tapping its text inside the pager. The detail screen receives the body
        // in the "text" extra.
        Activity detail = MineRun.open(notices, notices.findViewById(R.id.view_pager), "系统公告");
        assertTrue(detail.getClass().getName(), detail instanceof NoticeWebViewActivity);
        assertEquals("服务升级完成", detail.getIntent().getStringExtra("text"));
        // Returning to the list must make the notice dot INVISIBLE. The wait allows for the list
        // reloading after the return.
        MineRun.back(notices, detail);
        AppRun.waitFor("the notice dot going", () -> noticeDot.getVisibility() == View.INVISIBLE);

        ((ViewPager) notices.findViewById(R.id.view_pager)).setCurrentItem(1);
        MineRun.waitForText(notices, "欢迎加入");
        Activity message = MineRun.open(notices, notices.findViewById(R.id.view_pager), "欢迎加入");
        assertTrue(message.getIntent().getStringExtra("text").contains("欢迎注册成为会员"));
        MineRun.back(notices, message);
        // Opening message "1" must set its is_read field to 2 in the server store, not only hide
        // the dot on screen.
        JsonObject stored = Store.byId(AppRun.server().store.array("messages"), "1");
        assertEquals(2, stored.get("is_read").getAsInt());
        AppRun.waitFor("the message dot going", () -> messageDot.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aVisitorSeesNoticesButIsSentToLoginForMessages() {
        Activity notices = MineRun.openFromMine(MineRun.mainOnMine(false), "消息通知");
        MineRun.waitForText(notices, "系统公告");
        MineRun.drain(notices);
        ((ViewPager) notices.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Only the page switch triggers login. Reading the notices page above did not.
        assertTrue(AppRun.follow(notices) instanceof LoginKmActivity);
    }
}
