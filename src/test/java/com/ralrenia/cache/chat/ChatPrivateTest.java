/*
 * Checks private chat between the app, running as test01 (user 10001, named 影迷小王), and a ChatPeer
 * connected to the server's chat socket as user 10002 (旅行的小红). The first test opens a chat from
 * the found tab's active users, sends a message the peer receives, and shows the peer's reply. The
 * second lets the peer write before test01 starts, then follows the unread badge into the
 * conversation list and a chat. It checks that the count clears when the messages are read and
 * comes back for a new message. tearDown closes the peer and the app's socket after each test.
 */
package com.ralrenia.cache.chat;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.common.AppSPUtils;
import com.ralrenia.cache.ui.page.chat.ChatConversationActivity;
import com.ralrenia.cache.ui.page.chat.ChatRoomActivity;
import com.ralrenia.cache.ui.page.chat.ChatUserActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.renmetor.frame.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J10: private chat with another member, and the conversation list with its unread counts. */
@RunWith(RobolectricTestRunner.class)
public class ChatPrivateTest {
    /**
     * Null until a test connects; endTest skips closing a null peer.
     */
    private ChatPeer peer;

    @After
    public void tearDown() throws InterruptedException {
        // Runs after every test, failed ones included, so one test's screens and sockets do not
        // reach the next.
        ChatPeer.endTest(peer);
    }

    /**
     * Joins the texts of a chat screen's message list.
     */
    private static String listed(Activity chat) {
        return AppRun.texts(chat.findViewById(R.id.rv_chat_list));
    }

    @Test
    public void aMemberChatsPrivatelyWithAnActiveUserOfTheFoundTab() {
        StubServer server = AppRun.server();
        MainActivity main = ChatRoomTest.startAs("test01");
        peer = ChatPeer.connect(server, "10002");
        View user = ChatRoomTest.row(ChatRoomTest.foundTab(main).requireView(), R.id.rv_user_found_activity, "旅行的小红");
        user.findViewById(R.id.tv_hint_item_chat_user).performClick();
        // Chat screens start from the application, so ChatPeer.follow is used here instead of
        // AppRun.follow.
        Activity chat = ChatPeer.follow();
        assertTrue(chat instanceof ChatUserActivity);
        assertEquals("旅行的小红", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());

        ((EditText) chat.findViewById(R.id.et_content)).setText("你好呀 100%");
        chat.findViewById(R.id.ivSend).performClick();
        // await also removes the frame from the peer's received list.
        JsonObject got = peer.await("private_chat").getAsJsonObject("data").getAsJsonObject("chatdata");
        // The text, with its percent sign, must arrive unchanged.
        assertEquals("你好呀 100%", got.get("content").getAsString());
        assertEquals("影迷小王", got.get("from_name").getAsString());
        // The sender's own message shows in its list as well.
        assertTrue(listed(chat).contains("你好呀 100%"));
        // send takes key and value pairs and turns each value into a string.
        peer.send("send_to_user", "to_user_id", 10001, "content", "你好");
        AppRun.waitFor("the reply", () -> listed(chat).contains("你好"));
    }

    @Test
    public void unreadPrivateMessagesAreCountedPerUserInTheConversationList() throws InterruptedException {
        StubServer server = AppRun.server();
        peer = ChatPeer.connect(server, "10002");
        peer.send("send_to_user", "to_user_id", 10001, "content", "在吗");
        // The message must be stored on the server before test01 starts so that it is delivered on
        // connect.
        AppRun.waitFor("the message kept", () -> server.store.array("chat_private").toString().contains("在吗"));
        // the message waits for test01's start; the room's unread badge leads to the conversation list
        MainActivity main = ChatRoomTest.startAs("test01");
        ChatRoomActivity room = ChatRoomTest.enterRoom(main, "影迷交流大厅");
        TextView badge = room.findViewById(R.id.tv_msg_activity_chat_user);
        // Waits until the badge is visible and reads 1 for the single waiting message.
        AppRun.waitFor("the unread badge", () -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
        AppRun.pastTapGuard();
        room.findViewById(R.id.rly_msg_no_read_fragment_chat_room_msg).performClick();
        ChatConversationActivity list = (ChatConversationActivity) ChatPeer.follow();
        View row = ChatRoomTest.row(list.getWindow().getDecorView(), R.id.rv_user_list_activity_chat_conversation, "旅行的小红");
        // The count sits on the sender's row: 1 for 旅行的小红.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_msg_item_conversation)).getText().toString());

        AppRun.pastTapGuard();
        row.performClick();
        ChatUserActivity chat = (ChatUserActivity) ChatPeer.follow();
        AppRun.waitFor("the history", () -> listed(chat).contains("在吗"));
        // Finishing the chat returns to the list, where reading the history should clear the
        // count.
        chat.finish();
        // A cleared count hides the badge rather than showing 0.
        AppRun.waitFor("the count read", () -> ChatRoomTest.row(list.getWindow().getDecorView(), R.id.rv_user_list_activity_chat_conversation, "旅行的小红")
                .findViewById(R.id.tv_msg_item_conversation).getVisibility() == View.GONE);

        // a message while the list is open counts again, and is kept under this member's key
        peer.send("send_to_user", "to_user_id", 10001, "content", "还在吗");
        AppRun.waitFor("the new unread count", () -> {
            View r = ChatRoomTest.row(list.getWindow().getDecorView(), R.id.rv_user_list_activity_chat_conversation, "旅行的小红");
            return "1".equals(((TextView) r.findViewById(R.id.tv_msg_item_conversation)).getText().toString())
                    && r.findViewById(R.id.tv_msg_item_conversation).getVisibility() == View.VISIBLE;
        });
        // Unread messages are kept under a key built from the receiving member's id, 10001, and
        // not under the sender's.
        assertTrue(((String) SpUtil.get("KEY_NO_READ10001", "")).contains("还在吗"));
        assertFalse(((String) SpUtil.get("KEY_NO_READ10002", "")).contains("还在吗"));
        // The unread map is keyed by the sender's id, 10002, with one unread message.
        assertEquals(1, AppSPUtils.getNoReadMsg().get(10002).getNo_read());
    }
}
