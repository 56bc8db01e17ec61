package com.ralrenia.cache.net.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.ChatMessageEvent
import com.ralrenia.cache.bean.chat.msg.ReceiptItemBean
import com.ralrenia.cache.common.AppSPUtils
import org.greenrobot.eventbus.EventBus

/**
 * Private-chat conversations (WebSocketMsgUtils.mMapMSg, keyed by the partner's id) and their
 * unread counts, plus the small views that show them.
 */
object MsgViewUtils {

    /** 所有会话的未读总数 */
    val noReadNumber: Int
        get() = WebSocketMsgUtils.mMapMSg?.values?.sumOf { it.no_read } ?: 0

    /** 收到私聊消息: the partner's conversation takes this message and one more unread. */
    fun addNoReadNumber(item: ReceiptItemBean) {
        val map = conversations()
        item.no_read = (map[item.from_id]?.no_read ?: 0) + 1
        map[item.from_id] = item
        AppSPUtils.saveNoReadMsg(map)
        EventBus.getDefault().post(ChatMessageEvent(item))
    }

    /** 打开私聊: the partner's conversation is added to the list if it is not there yet. */
    fun setNoReadNumber(item: ReceiptItemBean?) {
        item ?: return
        val map = conversations()
        if (map.containsKey(item.from_id)) return
        item.no_read = 0
        if (item.send_time == 0L) item.send_time = System.currentTimeMillis() / 1000
        map[item.from_id] = item
        AppSPUtils.saveNoReadMsg(map)
    }

    /** 已读: clears the unread count of the conversation with userId. */
    fun remakeReadMsg(userId: Int) {
        val map = conversations()
        val item = map[userId] ?: return
        item.no_read = 0
        AppSPUtils.saveNoReadMsg(map)
    }

    fun showNoReadNumber(tv: TextView?, number: Int) {
        tv ?: return
        if (number > 0) {
            tv.visibility = View.VISIBLE
            tv.text = if (number > 99) "99+" else number.toString()
        } else {
            tv.visibility = View.GONE
        }
    }

    /** 1 男, 2 女, other values hide the icon. */
    fun setSexView(iv: ImageView?, sex: Int?) {
        iv ?: return
        when (sex) {
            1 -> {
                iv.visibility = View.VISIBLE
                iv.setImageResource(R.drawable.icon_sex_male)
            }
            2 -> {
                iv.visibility = View.VISIBLE
                iv.setImageResource(R.drawable.icon_sex_woman)
            }
            else -> iv.visibility = View.GONE
        }
    }

    private fun conversations(): HashMap<Int, ReceiptItemBean> =
        WebSocketMsgUtils.mMapMSg ?: AppSPUtils.getNoReadMsg().also { WebSocketMsgUtils.mMapMSg = it }
}
