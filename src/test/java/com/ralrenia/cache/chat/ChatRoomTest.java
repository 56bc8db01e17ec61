/*
 * Robolectric tests that drive the app's chat against the stub server and check both sides: the
 * app's screens, and a second chat client, ChatPeer, that talks to the same server over its own
 * socket. Most tests start the app as a member with startAs, connect the peer, and have it enter a
 * room before the app does, so the peer's awaits catch the app's join, messages and admin actions.
 * Rooms are opened by tapping rows on the found tab through foundTab, row and enterRoom. Whether a
 * member is online is read from the server's user store with online. The peer is kept in a field
 * so tearDown can end it after each test.
 */
package com.ralrenia.cache.chat;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.net.chat.WebSocketMsgUtils;
import com.ralrenia.cache.ui.fragment.found.FoundActivityFragment;
import com.ralrenia.cache.ui.page.chat.ChatRoomActivity;
import com.ralrenia.cache.ui.page.dialogAct.AdminRoomDialogActivity;
import com.ralrenia.cache.ui.page.dialogAct.HintDialog1BtnActivity;
import com.ralrenia.cache.ui.page.dialogAct.JoinRoomDialogActivity;
import com.ralrenia.cache.ui.page.login.LoginKmActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the chat socket opened at the start, and a chat room entered from the found tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {
    /**
     * The second client of the current test. It stays null in tests that never store one here, and
     * it is handed to ChatPeer.endTest after every test either way.
     */
    private ChatPeer peer;

    @After
    public void tearDown() throws InterruptedException {
        // JUnit runs this even when the test failed, so the peer is ended in both cases.
        ChatPeer.endTest(peer);
    }

    /** A member's next start: logged in before, the app started again (the earlier run's socket gone with it). */
    static MainActivity startAs(String account) {
        AppRun.pointAppAtServer();
        AppRun.login(account, "123456");
        // the login's own follow-up screens (OB account) are left unopened
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Closing the socket stands for the earlier process going away. Waiting until the server
        // marks the member offline means the connection that startMain opens is the one online()
        // later reports.
        WebSocketMsgUtils.INSTANCE.close();
        // online() is keyed by user_id, so the account name is first mapped to its id through the
        // server's store.
        String id = AppRun.server().store.findUser("account", account).get("user_id").getAsString();
        AppRun.waitFor("the earlier run's socket closed", () -> !online(id));
        return AppRun.startMain();
    }

    /** Whether the stand-in's chat server has the member connected. */
    static boolean online(String userId) {
        JsonObject u = AppRun.server().store.findUser("user_id", userId);
        // A user with no chat_online field counts as offline, and so does any value other than
        // exactly 1.
        return u.has("chat_online") && u.get("chat_online").getAsInt() == 1;
    }

    static FoundActivityFragment foundTab(MainActivity main) {
        main.findViewById(R.id.rbFound).performClick();
        // A one-slot array lets the lambda store its result, because a lambda may not assign to a
        // local variable.
        FoundActivityFragment[] f = new FoundActivityFragment[1];
        AppRun.waitFor("the chat home", () -> {
            for (Fragment x : main.getSupportFragmentManager().getFragments()) {
                // Only fragments that are added have their child managers searched. The found tab
                // is looked for one level down, inside the main screen's top fragments.
                if (x.isAdded()) for (Fragment y : x.getChildFragmentManager().getFragments()) {
                    // The tab counts as loaded only once its view shows 话题, which the room rows
                    // carry, as in 话题:影迷交流大厅.
                    if (y instanceof FoundActivityFragment && y.getView() != null && AppRun.texts(y.getView()).contains("话题")) f[0] = (FoundActivityFragment) y;
                }
            }
            return f[0] != null;
        });
        return f[0];
    }

    /** The first row of a list that shows this text (the list laid out tall enough to hold its rows). */
    static View row(View root, int listId, String text) {
        RecyclerView list = root.findViewById(listId);
        // A RecyclerView has child views only for rows a layout pass placed. Forcing 1080 by 4000
        // pixels creates the rows that fit in that height, and a row past it would not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // The failure message carries the whole list's text, so a wrong title or an empty list
        // shows up directly.
        throw new AssertionError("no row with " + text + " in " + AppRun.texts(list));
    }

    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString();
    }

    /** Enters a room by tapping its row on the found tab. */
    static ChatRoomActivity enterRoom(MainActivity main, String title) {
        AppRun.pastTapGuard();
        row(foundTab(main).requireView(), R.id.rv_room_found_activity, title).performClick();
        // This cast fails if the tap opened any screen other than a chat room.
        return (ChatRoomActivity) ChatPeer.follow();
    }

    @Test
    public void aMemberEntersARoomFromTheFoundTabAndTalksWithAnotherUser() {
        StubServer server = AppRun.server();
        MainActivity main = startAs("test01");
        // The app's own socket must be up before the peer joins, so that the room's member list
        // and the peer's join events include test01.
        AppRun.waitFor("test01 online in chat", () -> online("10001"));
        peer = ChatPeer.connect(server, "10002");
        peer.send("enter", "room_id", 1);
        // Waiting for the server's enter reply puts the peer in room 1 before the found tab is
        // read, which is why 旅行的小红 is expected among the shown texts.
        peer.await("enter");

        FoundActivityFragment home = foundTab(main);
        String shown = AppRun.texts(home.requireView());
        assertTrue(shown, shown.contains("话题:影迷交流大厅") && shown.contains("热聊中") && shown.contains("旅行的小红"));
        row(home.requireView(), R.id.rv_room_found_activity, "影迷交流大厅").performClick();
        Activity room = ChatPeer.follow();
        assertTrue(room instanceof ChatRoomActivity);
        assertEquals("影迷交流大厅", ((TextView) room.findViewById(R.id.tvTitle)).getText().toString());
        // The peer is told of the app user's join, and it carries the app user's nick name 影迷小王.
        assertEquals("影迷小王", peer.await("join_room").getAsJsonObject("data").getAsJsonObject("uinfo").get("nick_name").getAsString());

        ((EditText) room.findViewById(R.id.et_content)).setText("大家好 & 晚上好");
        room.findViewById(R.id.ivSend).performClick();
        JsonObject said = peer.await("group_chat").getAsJsonObject("data").getAsJsonObject("chatdata");
        assertEquals("大家好 & 晚上好", said.get("content").getAsString());
        // The peer's message must show up in the app's chat list, which the app fills from the
        // socket.
        peer.send("send_to_group", "to_room_id", 1, "content", "欢迎");
        AppRun.waitFor("the peer's message in the room", () -> AppRun.texts(room.findViewById(R.id.rv_chat_list)).contains("欢迎"));
    }

    @Test
    public void theAdminMutesUnmutesKicksAndInvitesAMember() {
        StubServer server = AppRun.server();
        MainActivity main = startAs("admin01");
        peer = ChatPeer.connect(server, "10002");
        peer.send("enter", "room_id", 1);
        peer.await("enter");
        // The peer speaks before the admin enters, so this message can only reach the app through
        // the room's earlier log.
        peer.send("send_to_group", "to_room_id", 1, "content", "早上好");
        peer.await("send_to_group");
        ChatRoomActivity room = enterRoom(main, "影迷交流大厅");
        assertTrue(AppRun.texts(room.findViewById(R.id.rv_chat_list)).contains("早上好"));
        // The search button for inviting is shown only to an admin; the member tests expect it to
        // be GONE.
        assertEquals(View.VISIBLE, room.findViewById(R.id.tv_search_activity_chat_room).getVisibility());

        // mute: the member hears of it and can no longer talk
        row(room.getWindow().getDecorView(), R.id.rly_fragment_chat_user_msg, "旅行的小红").findViewById(R.id.tv_mute_item_chat_user).performClick();
        // As traced in this test, the ban event's optype is 2 for a mute, 3 for an unmute and 1
        // for a kick.
        assertEquals(2, peer.await("ban").getAsJsonObject("data").get("optype").getAsInt());
        AppRun.waitFor("the mute hint", () -> AppRun.texts(room.findViewById(R.id.rv_chat_list)).contains("旅行的小红 被管理员禁言"));
        peer.send("send_to_group", "to_room_id", 1, "content", "还能说话吗");
        // The server itself refuses the muted member's message, not only the app's screen.
        assertEquals("你已经被管理员禁言", peer.await("send_to_group").get("msg").getAsString());

        // leave and come back: the muted member's earlier words are in the log; unmuting keeps them
        room.finish();
        ChatRoomActivity again = enterRoom(main, "影迷交流大厅");
        View member = row(again.getWindow().getDecorView(), R.id.rly_fragment_chat_user_msg, "旅行的小红");
        // After re-entering, the button reads 解开禁言, so the mute state comes back from the server
        // rather than from the closed screen.
        assertEquals("解开禁言", ((TextView) member.findViewById(R.id.tv_mute_item_chat_user)).getText().toString());
        member.findViewById(R.id.tv_mute_item_chat_user).performClick();
        assertEquals(3, peer.await("ban").getAsJsonObject("data").get("optype").getAsInt());
        AppRun.waitFor("the unmute hint", () -> AppRun.texts(again.findViewById(R.id.rv_chat_list)).contains("旅行的小红被管理员解除禁言"));
        assertTrue(AppRun.texts(again.findViewById(R.id.rv_chat_list)).contains("早上好"));

        // kick: the member is out of the list and may not come back uninvited
        row(again.getWindow().getDecorView(), R.id.rly_fragment_chat_user_msg, "旅行的小红").findViewById(R.id.tv_kick_people_item_chat_user).performClick();
        assertEquals(1, peer.await("ban").getAsJsonObject("data").get("optype").getAsInt());
        AppRun.waitFor("the member gone", () -> !AppRun.texts(again.findViewById(R.id.rly_fragment_chat_user_msg)).contains("旅行的小红"));
        peer.send("enter", "room_id", 1);
        // A kicked member's own attempt to enter is refused until an invite arrives.
        assertEquals("你已被管理员移出该聊天室", peer.await("enter").get("msg").getAsString());

        // invite through the search dialog
        again.findViewById(R.id.tv_search_activity_chat_room).performClick();
        // The dialog fragment is added before its Dialog exists, so both the tag and getDialog()
        // are waited for.
        AppRun.waitFor("the search dialog", () -> again.getSupportFragmentManager().findFragmentByTag("sheetDialog") != null
                && ((DialogFragment) again.getSupportFragmentManager().findFragmentByTag("sheetDialog")).getDialog() != null);
        Dialog search = ((DialogFragment) again.getSupportFragmentManager().findFragmentByTag("sheetDialog")).getDialog();
        ((EditText) search.findViewById(R.id.et_title)).setText("小红");
        search.findViewById(R.id.bt_create).performClick();
        AppRun.waitFor("the search result", () -> AppRun.texts(search.findViewById(R.id.recyclerView)).contains("旅行的小红"));
        row(search.getWindow().getDecorView(), R.id.recyclerView, "旅行的小红").performClick();
        JsonObject invite = peer.await("invite_receive");
        assertEquals("影迷交流大厅", invite.getAsJsonObject("data").get("room_title").getAsString());
        peer.send("enter", "room_id", 1);
        // After the invite, the same enter that was refused above succeeds with code 1.
        assertEquals(1, peer.await("enter").get("code").getAsInt());
    }

    @Test
    public void anInvitedMemberJoinsAPrivateRoomAndIsMutedThenKicked() {
        StubServer server = AppRun.server();
        MainActivity main = startAs("test01");
        peer = ChatPeer.connect(server, "10003");
        peer.send("enter", "room_id", 2);
        peer.await("enter");
        // The peer, in private room 2, invites user 10001 (test01), which should make the app ask
        // whether to join.
        peer.send("invite", "user_id", 10001);
        peer.await("invite");

        Activity ask = ChatPeer.follow();
        assertTrue(ask instanceof JoinRoomDialogActivity);
        assertEquals("管理员邀请你加入聊天室\n话题：VIP私密群", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        ChatRoomActivity room = (ChatRoomActivity) ChatPeer.follow();
        assertEquals("VIP私密群", ((TextView) room.findViewById(R.id.tvTitle)).getText().toString());
        // A member who joined by invite is not an admin, so the invite search stays hidden.
        assertEquals(View.GONE, room.findViewById(R.id.tv_search_activity_chat_room).getVisibility());
        peer.await("join_room");

        // The peer sends forbidden with optype 2 at the app's user; the app answers with a notice
        // dialog and a changed input hint.
        peer.send("forbidden", "user_id", 10001, "optype", 2);
        Activity told = ChatPeer.follow();
        assertTrue(told instanceof AdminRoomDialogActivity);
        assertEquals("您已经被管理员禁止发言", dialogText());
        EditText input = room.findViewById(R.id.et_content);
        AppRun.waitFor("the muted hint", () -> "禁言中,可联系管理员解禁".equals(String.valueOf(input.getHint())));
        input.setText("hello");
        room.findViewById(R.id.ivSend).performClick();
        // The expected text keeps the trailing newline the app puts in this dialog.
        assertEquals("你已经被管理员禁言\n", dialogText());

        peer.send("forbidden", "user_id", 10001, "optype", 1);
        // A forbidden with optype 1 kicks the member, and the app closes the room screen before
        // showing the notice.
        AppRun.waitFor("the room closed", room::isFinishing);
        assertTrue(ChatPeer.follow() instanceof AdminRoomDialogActivity);
        assertEquals("您已经被管理员踢出", dialogText());
    }

    @Test
    public void roomsAreGatedForVisitorsAndByOpeningTimeAndInvitation() throws InterruptedException {
        // No login here, so the found tab is browsed as a visitor.
        MainActivity main = AppRun.startMain();
        View home = foundTab(main).requireView();
        row(home, R.id.rv_room_found_activity, "影迷交流大厅").performClick();
        // a visitor is sent to log in; logging in connects the member's chat
        Activity login = ChatPeer.follow();
        assertTrue(login instanceof LoginKmActivity);
        ((EditText) login.findViewById(R.id.et_number)).setText("test02");
        ((EditText) login.findViewById(R.id.et_activity_login_km_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        AppRun.waitFor("the login", login::isFinishing);
        // The login's follow-up screens are dropped, as in startAs, so the next follow sees the
        // room's hint.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppRun.waitFor("test02 online", () -> online("10002"));

        View later = row(home, R.id.rv_room_found_activity, "午夜放映厅");
        // A room not open yet shows its opening time; tapping it below gives only a dialog and no
        // room screen.
        assertTrue(AppRun.texts(later), AppRun.texts(later).contains("开启: "));
        Thread.sleep(600); // taps closer than 500 ms are dropped as repeats
        later.performClick();
        assertEquals("聊天室暂未开启\n", dialogText());
        Thread.sleep(600);
        row(home, R.id.rv_room_found_activity, "VIP私密群").performClick();
        assertTrue(ChatPeer.follow() instanceof HintDialog1BtnActivity);
        assertEquals("该聊天室需要管理员邀请才能进入\n", dialogText());

        // an ordinary member has no invite, mute or kick buttons, and sends no empty message
        Thread.sleep(600);
        // The earlier sleep keeps this tap apart from the last one, so the app does not drop it.
        ChatRoomActivity room = enterRoom(main, "影迷交流大厅");
        assertEquals(View.GONE, room.findViewById(R.id.tv_search_activity_chat_room).getVisibility());
        View mine = row(room.getWindow().getDecorView(), R.id.rly_fragment_chat_user_msg, "旅行的小红");
        assertEquals(View.GONE, mine.findViewById(R.id.tv_mute_item_chat_user).getVisibility());
        ((EditText) room.findViewById(R.id.et_content)).setText("   ");
        room.findViewById(R.id.ivSend).performClick();
        // A message of spaces alone is refused in the app with a toast, as if it were empty.
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMainScreenReconnectsADroppedSocket() throws InterruptedException {
        StubServer server = AppRun.server();
        MainActivity main = startAs("test01");
        AppRun.waitFor("test01 online", () -> online("10001"));
        // the same member connecting again elsewhere drops the app's connection; then that one goes too
        ChatPeer.connect(server, "10001", PlayerApplication.appContext.getUserInfo().getToken()).closeBlocking();
        AppRun.waitFor("test01 offline", () -> !online("10001"));
        // Switching to the home tab is the step expected to make the main screen open the dropped
        // socket again.
        main.findViewById(R.id.rbHome).performClick();
        AppRun.waitFor("test01 online again", () -> online("10001"));
    }
}
