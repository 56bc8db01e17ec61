/*
 * Binds chat-room cards with a title prefixed by a topic label, a background image, a lock icon
 * for rooms whose type is not 1, and a status hint taken from the room's time window. setHint
 * sorts a room into not yet open, closed or active. It also installs a click handler that repeats
 * the same time checks. On a tap, visitors go to login and rooms outside their window show an
 * auto-closing dialog. Active rooms of type 1 or 2 are joined through WebSocketMsgUtils.
 */
package com.ralrenia.cache.adapter.chat

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.AppLogs
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.chat.ChatRoomBean
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.chat.WebSocketMsgUtils
import com.ralrenia.cache.tools.ClickUtils
import com.ralrenia.cache.tools.DialogUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FoundChatRoomAdapter : BaseQuickAdapter<ChatRoomBean, BaseViewHolder>(R.layout.item_chat_room) {
    override fun convert(helper: BaseViewHolder, item: ChatRoomBean) {
        val tvTitle: TextView = helper.getView(com.mm.momo2.R.id.tv_title_item_chat_room)
        val ivCover: ImageView = helper.getView(R.id.iv_group_item_chat_room)
        val ivBgImage: ImageView = helper.getView(com.mm.momo2.R.id.iv_bg_item_chat_room)
        val tvTint: TextView = helper.getView(com.mm.momo2.R.id.tv_hint_item_chat_room)
        val ivType: ImageView = helper.getView(com.mm.momo2.R.id.iv_lock_item_chat_room)

        tvTitle.text = "话题:${item.title}"
        setHint(helper, ivCover, tvTint, item)
        // Type 1 hides the lock icon, and any other type shows it.
        ivType.visibility = if (item.type == 1) View.GONE else View.VISIBLE
        Glides.loadImage(ivBgImage, item.back_img)
    }


    private fun setHint(helper: BaseViewHolder, ivGroupIcon: ImageView, tvTint: TextView, item: ChatRoomBean) {

        // start_time and end_time are in seconds. Multiplying by 1000 puts them on the same scale
        // as currentTimeMillis, so 90 s becomes 90000 ms.
        val startTime = item.start_time * 1000L
        val endTime = item.end_time * 1000L
        // current is read once at bind time and captured by the click handler below, so a later
        // tap compares against that bind-time instant.
        val current: Long = System.currentTimeMillis()

        // Before the start, the hint shows the opening time as month.day/hour:minute in the device
        // locale, and the group icon is removed from the layout. After the end, the hint shows
        // closed and the icon is hidden but keeps its space. Inside the window, the hint shows the
        // active label and the icon is visible.
        if (current < startTime) {
            val dateFormat = SimpleDateFormat("MM.dd/HH:mm", Locale.getDefault())
            val date = Date(startTime)
            val formattedDate = dateFormat.format(date)
            tvTint.text = "开启: $formattedDate"
            ivGroupIcon.visibility = View.GONE
        } else if (current > endTime) {
            tvTint.text = "已关闭"
            ivGroupIcon.visibility = View.INVISIBLE
        } else if (startTime + 1 <= current && current < endTime) {
            tvTint.text = "热聊中"
            ivGroupIcon.visibility = View.VISIBLE
        }

        helper.itemView.setOnClickListener {
            // isNoFastClick filters out rapid repeat taps.
            if (ClickUtils.isNoFastClick()) {
                if (PlayerApplication.appContext.isVisitor()) {
                    ActivityHelper.jumpLoginActivity(mContext)
                    return@setOnClickListener
                }
                if (current < startTime) {
                    DialogUtils.showAutoCloseDialog(
                        mContext as Activity, "提示\n", "聊天室暂未开启\n", "关闭")
                } else if (current > endTime) {
                    DialogUtils.showAutoCloseDialog(
                        mContext as Activity, "提示\n", "聊天室已经关闭\n", "关闭")
                } else {
                    // Types 1 and 2 join by room id in the same way, and any other type only
                    // writes a log line.
                    if (item.type == 1) {
                        WebSocketMsgUtils.joinRoom(item.id)
                    } else if (item.type == 2) {
                        WebSocketMsgUtils.joinRoom(item.id)
                    } else {
                        AppLogs.d("helper.itemView.setOnClickListener==else")
                    }
                }
            }

        }
    }


}
