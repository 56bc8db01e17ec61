/*
 * Keeps the app's chat WebSocket session and turns it into app events: it sends JSON commands of
 * the form {"type":..., "data":{...}} and dispatches incoming frames by their "type" field.
 * checkStatus is the shared gate. It reloads the unread-message map and the socket URL, appends
 * the user's credentials to the URL, and reports whether the handler for that URL is open. connect
 * runs it first, then opens the socket and installs the receive callback. Most send methods return
 * false without sending when the gate fails. Incoming frames become EventBus posts or dialog
 * activities, and no reply is written back to the server.
 */
package com.ralrenia.cache.net.chat

import com.renmetor.frame.utils.AppLogs
import com.google.gson.Gson
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.bean.ChatMessageEvent
import com.ralrenia.cache.bean.ChatNoJoinRoomEvent
import com.ralrenia.cache.bean.ChatNoReadEvent
import com.ralrenia.cache.bean.ChatUserEvent
import com.ralrenia.cache.bean.chat.msg.ReceiptBean
import com.ralrenia.cache.bean.chat.msg.ReceiptItemBean
import com.ralrenia.cache.bean.chat.msg.ReceiptUInfoBean
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.AppSPUtils
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild
import org.greenrobot.eventbus.EventBus
import java.net.URLEncoder

object WebSocketMsgUtils {

    /**
     * In-memory unread-message map keyed by Int, replaced from AppSPUtils storage by connect,
     * checkStatus and setNoReadMsg, and cleared in memory by close.
     */
    var mMapMSg: HashMap<Int, ReceiptItemBean>? = HashMap()
    /**
     * Holds the base URL from config until checkStatus rebuilds it with the credential query,
     * after which every WebSocketHandler.getInstance call here uses the rebuilt value.
     */
    var mChatWsUrl: String? = ""
    init {
        mChatWsUrl = AppSPUtils.getConfig()?.chat_ws_url
    }

    /**
     * 连接.
     */
    fun connect() {
        // checkStatus also reloads this map, so the reload here is repeated before anything reads
        // it.
        mMapMSg = AppSPUtils.getNoReadMsg()
        checkStatus()
        AppLogs.d("WebSocket", "connect.mChatWsUrl==" + mChatWsUrl)
        // For a visitor, checkStatus returns before appending uid and token, so connect continues
        // with the plain config URL.
        if (mChatWsUrl.isNullOrEmpty()) return
        //初始化
        WebSocketHandler.getInstance(mChatWsUrl).connect()
        WebSocketHandler.getInstance(mChatWsUrl).setSocketIOCallBack(object : WebSocketCallBack {
            override fun onMessage(text: String?) {
                try {
                    // Gson yields null for a null or empty frame, and the null check ends handling
                    // quietly. Malformed JSON throws instead and is logged by the catch below.
                    val bean = Gson().fromJson(text, ReceiptBean::class.java)
                    if (bean == null) return
                    // Type strings not listed here, and "room_counts", are ignored.
                    when (bean.type) {
                        "init" -> {
                            bean.data?.let {
                                EventBus.getDefault().post(ChatNoReadEvent(it.no_read))
                            }
                        }
                        "enter" -> { //进入房间返回的消息.
                            // Code 0 shows the server's message in an auto-closing hint, code 1
                            // opens the room screen with the whole bean, and code 2 only logs that
                            // the room was already joined.
                            when (bean.code) {
                                0 -> {
                                    ActivityHelper.goHintDialogAutoCloseActivity("提示\n", bean.msg + "\n", true)
                                }
                                1 -> { //进入房间
                                    ActivityHelper.goChatRoomActivity(UMSLEnvelopeBuild.mContext, bean)
                                }
                                2 -> {
                                    AppLogs.d("已经加入room" + bean.msg)
                                }
                                else -> {
                                    AppLogs.d(" \"enter\" ->else ")
                                }
                            }
                        }
                        "join_room" -> {
                            val uinfo = bean.data.uinfo ?: return
                            val event = ChatUserEvent(bean.data.room_id, ChatUserType.ADD, uinfo, null)
                            EventBus.getDefault().post(event)
                        }
                        "group_chat" -> { //群聊的消息.
                            val item = bean.data.chatdata ?: return
                            EventBus.getDefault().post(ChatMessageEvent(item))
                        }
                        "private_chat" -> { //私聊的消息.
                            val item = bean.data.chatdata ?: return
                            // Private messages only update the unread count and are not posted as
                            // ChatMessageEvent, unlike group messages.
                            MsgViewUtils.addNoReadNumber(item)
                        }
                        //进入房间 消息列表.
                        "private_log"-> {
                            // Each history entry is posted as its own ChatMessageEvent, in the
                            // order the server listed them.
                            val items = bean.data.log ?: return
                            for (item in items) {
                                EventBus.getDefault().post(ChatMessageEvent(item))
                            }
                        }
                        //不需要处理
                        "room_counts"->{}
                        //error
                        "error" -> {
                            if (bean.msg.contains("未初始化")) {
                                initUser()
                            }
                        }
                        "leave_room" -> {
                            val uinfo = bean.data.uinfo ?: return
                            val event = ChatUserEvent(bean.data.room_id, ChatUserType.LEAVE, uinfo, null)
                            EventBus.getDefault().post(event)
                        }

                        //发送群聊.
                        "send_to_group"->{
                            // Only code 0 is handled, and it posts the same not-in-room event that
                            // checkStatus posts on a dropped connection.
                            if(bean.code==0){
                                EventBus.getDefault().post(ChatNoJoinRoomEvent(0))
                                return
                            }
                        }

                        //用户邀请加入群.
                        "invite"->{
                            when (bean.code) {
                                0 -> {
                                    //请先进入聊天室.
                                    if(bean.msg.contains("请先进入聊天室")){
                                        EventBus.getDefault().post(ChatNoJoinRoomEvent(0))
                                        return
                                    }
                                    ActivityHelper.goHintDialogActivity("提示\n", bean.msg + "\n")
                                }
                                1 -> {
                                    ActivityHelper.goHintDialogActivity("提示\n", bean.msg + "\n")
                                }
                            }

                        }
                        //邀请接收.
                        "invite_receive"->{
                            bean.data?.let {
                                val room_title = bean.data.room_title
                                ActivityHelper.goJoinRoomDialogActivity(bean.data.id,room_title)
                            }
                        }

                        //回调禁言.
                        "forbidden"->{
                            when (bean.code) {
                                0 -> {
                                    ActivityHelper.goHintDialogActivity("提示\n", bean.msg + "\n")
                                }
                                1 -> {
                                    AppLogs.d("操作成功")
                                }
                            }

                        }
                        //放房间,禁言.剔除
                        "ban"->{
                            bean.data?.let {
                                val optype = bean.data.optype
                                val room_id = bean.data.room_id
                                val user_id = bean.data.user_id
                                val nick_name = bean.data.nick_name
                                //是我
                                if (user_id.toString() == PlayerApplication.appContext.getUserInfo().getUserId()) {
                                    ActivityHelper.goAdminRoomDialogActivity(optype, "提示")
                                }
                                // optype 1 removes, 2 mutes and 3 unmutes the member in the room's
                                // list. Any other optype posts nothing, although the dialog above
                                // may still have been shown.
                                when(optype){
                                    1->{
                                        val uinfo = ReceiptUInfoBean(user_id,nick_name)
                                        val event = ChatUserEvent(room_id, ChatUserType.REMOVE, uinfo, null)
                                        EventBus.getDefault().post(event)
                                    }
                                    2->{
                                        val uinfo = ReceiptUInfoBean(user_id,nick_name)
                                        val event = ChatUserEvent(room_id, ChatUserType.MUTE, uinfo, null)
                                        EventBus.getDefault().post(event)
                                    }
                                    3->{
                                        val uinfo = ReceiptUInfoBean(user_id,nick_name)
                                        val event = ChatUserEvent(room_id, ChatUserType.OPEN_MUTE, uinfo, null)
                                        EventBus.getDefault().post(event)
                                    }
                                }
                            }
                        }

                    }

                } catch (e: Exception) {
                    // Any exception from parsing or from a handler ends processing of this frame
                    // only, so the callback keeps receiving later frames.
                    AppLogs.d(e.toString())
                }
            }

            //已连接.
            override fun onOpen() {}

            override fun onClose() {}

            override fun onConnectError(t: Throwable?) {
            }

        })
    }

    fun initUser() {
    }

    //进入房间
    fun joinRoom(room_id: Int): Boolean {
        // A closed or missing connection returns false without sending. If a status was reported,
        // checkStatus has already requested a reconnect.
        if (!checkStatus()) return false
        val jsonString = """{
    "type": "enter",
    "data": {
        "room_id": $room_id
    }
}"""
        return WebSocketHandler.getInstance(mChatWsUrl).send(jsonString)
    }

    //私聊,进入房间获取此聊天的记录.
    fun loadUserMsg(from_id: Int, maxId: Int?, row: Int) {
        // The result is ignored, so the request is sent even when the connection is not open.
        checkStatus()
        // A null maxId renders as the bare token null, which is a valid JSON null, and no quoting
        // is needed for these Int fields.
        val jsonString = """{
    "type": "private_log",
    "data": {
        "from_id": $from_id,
        "maxid": $maxId,
        "row": $row
    }
}"""
        WebSocketHandler.getInstance(mChatWsUrl).send(jsonString)
    }

    //禁言，剔除，开启禁言.
    fun adminRoomUser(room_id: Int, user_id: Int, optype: Int,user_nickname: String): Boolean {
        // The room_id argument does not appear in the payload. Only the user, the operation type
        // and the nickname are sent.
        if (!checkStatus()) return false
        // the nickname is written as an escaped JSON string literal, quotes included
        val jsonString = """{
    "type": "forbidden",
    "data": {
        "user_id": $user_id,
        "optype": $optype,
        "user_nickname": ${Gson().toJson(user_nickname)}    }
}"""
        return WebSocketHandler.getInstance(mChatWsUrl).send(jsonString)
    }

    //邀请用户加入群聊.
    fun inviteUserToRoom(user_id: Int): Boolean {
        if (!checkStatus()) return false
        val jsonString = """{
    "type": "invite",
    "data": {
        "user_id": $user_id
    }
}"""
        return WebSocketHandler.getInstance(mChatWsUrl).send(jsonString)
    }
    //回调 加入群聊
    fun joinToRoom(room_id: Int, status: Int): Boolean {
        if (!checkStatus()) return false
        // status and room_id are sent as given. The "invite_receive" branch above supplies the id
        // and title that lead the user to this call.
        val jsonString = """{
    "type": "invite_reback",
    "data": {
        "status": $status,
        "room_id": $room_id
    }
}"""
        return WebSocketHandler.getInstance(mChatWsUrl).send(jsonString)
    }



    fun exitRoom(room_id: Int) {
        // As in loadUserMsg, the send goes ahead whatever the status check returns.
        checkStatus()
        val jsonString = """{
    "type": "back_room"
}"""
        WebSocketHandler.getInstance(mChatWsUrl).send(jsonString)
    }

    //用户发消息.
    // 群聊: {"type":"send_to_group","data":{"to_room_id":4,"content":"消息内容"}}
    //私聊: {"type":"send_to_user","data":{"to_user_id":1,"content":"消息内容"}}
    fun senMsgGroup(room_id: Int, content: String): Boolean {
        // The check runs before the payload is built so that the URL and unread map are refreshed.
        // The && below short-circuits, so nothing is sent when it is false.
        val checkStatus = checkStatus()
        val my_avatar =PlayerApplication.appContext.getUserInfo().getAvatar()
        val my_nickname = PlayerApplication.appContext.getUserInfo().getNick_name()
        val my_sex = PlayerApplication.appContext.getUserInfo().getSex()
        // URLEncoder output holds only letters, digits, "%", "+" and a few symbols, so the content
        // needs no JSON escaping: "a b" is sent as "a+b". A null profile value becomes the string
        // "null" through the "$x" template and then the JSON string literal "null".
        val jsonString = """{
    "type": "send_to_group",
    "data": {
        "to_room_id": $room_id,
        "content": "${URLEncoder.encode(content, "UTF-8")}",
        "my_avatar": ${Gson().toJson("$my_avatar")},
        "my_nickname": ${Gson().toJson("$my_nickname")},
        "my_sex": ${Gson().toJson("$my_sex")}
    }
}"""
        return checkStatus && WebSocketHandler.getInstance(mChatWsUrl).send(jsonString)
    }


    /**
     * Builds the same payload as senMsgGroup, but addressed to one user through to_user_id with
     * type "send_to_user".
     */
    fun senMsgUser(to_user_id: Int, content: String): Boolean {
        val checkStatus = checkStatus()
        val my_avatar =PlayerApplication.appContext.getUserInfo().getAvatar()
        val my_nickname = PlayerApplication.appContext.getUserInfo().getNick_name()
        val my_sex = PlayerApplication.appContext.getUserInfo().getSex()
        val jsonString = """{
    "type": "send_to_user",
    "data": {
        "to_user_id": $to_user_id,
        "content": "${URLEncoder.encode(content, "UTF-8")}",
        "my_avatar": ${Gson().toJson("$my_avatar")},
        "my_nickname": ${Gson().toJson("$my_nickname")},
        "my_sex": ${Gson().toJson("$my_sex")}
    }
}"""
        return checkStatus && WebSocketHandler.getInstance(mChatWsUrl).send(jsonString)
    }

    fun checkStatus(): Boolean {
        // Re-reading the URL from config before appending the query keeps the suffix from piling
        // up. With uid 7 and token abc, config value X becomes X?uid=7&token=abc on every call.
        mMapMSg = AppSPUtils.getNoReadMsg()
        mChatWsUrl = AppSPUtils.getConfig()?.chat_ws_url
        if (mChatWsUrl==null || mChatWsUrl.isNullOrEmpty() || PlayerApplication.appContext.isVisitor()) return false
        val uid = PlayerApplication.appContext.getUserInfo().getUserId()
        val token = PlayerApplication.appContext.getUserInfo().getToken()
        mChatWsUrl += "?uid=$uid&token=$token"
        val status = WebSocketHandler.getInstance(mChatWsUrl).status
        var res = status == ConnectStatus.Open
        //没有连接上.
        if (status != null && !res) {
            WebSocketHandler.getInstance(mChatWsUrl).reConnect()
            AppLogs.d("服务器异常,掉线了,正在尝试重连中...")
            EventBus.getDefault().post(ChatNoJoinRoomEvent(0))
        }
        AppLogs.d("WebSocket检查状态是否链接", "$status\nmChatWsUrl==$mChatWsUrl")
        return res
    }

    fun setNoReadMsg() {
        // Reloads the stored map and saves it straight back unchanged, then posts a
        // ChatMessageEvent with no message.
        mMapMSg = AppSPUtils.getNoReadMsg()
        //保存未读消息.
        AppSPUtils.saveNoReadMsg(mMapMSg)
        EventBus.getDefault().post(ChatMessageEvent(null))
    }


    /**
     * 关闭连接.
     */
    fun close(): Boolean {
        // Only the in-memory map is cleared. The stored unread messages stay saved, and the next
        // checkStatus reloads them.
        mMapMSg?.let {
            it.clear()
        }
        // Closes the handler for the URL last built by checkStatus, which is the URL connect
        // opened only if the stored config and user are unchanged.
        return WebSocketHandler.getInstance(mChatWsUrl).close()
    }
}
