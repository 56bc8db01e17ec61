/*
 * Renders the chat room message list with three row layouts, picked by ChatMsgType ordinal. Hint
 * rows show only text, while sent and received rows share one binder that fills in content, time,
 * name, sex icon and avatar. For the current user's own messages the profile comes from the local
 * user info instead of the message. When the current user is the room admin, tapping a sender's
 * avatar opens a three-button dialog whose kick and mute buttons call btn1 and btn2.
 */
package com.ralrenia.cache.adapter.msg

import android.view.View
import android.widget.ImageView

import com.renmetor.frame.base.BaseApplication
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.CommonUtil
import com.renmetor.frame.utils.StringUtil
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.Tips3BtnDialog
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.chat.msg.ReceiptItemBean
import com.ralrenia.cache.net.chat.ChatMsgType
import com.ralrenia.cache.net.chat.MsgSendStatus
import com.ralrenia.cache.net.chat.MsgViewUtils
import com.ralrenia.cache.net.chat.WebSocketMsgUtils
import com.ralrenia.cache.tools.DialogUtils

class ChatRoomMsgAdapter(data: List<ReceiptItemBean>, private val adminId: String) : BaseMultiItemQuickAdapter<ReceiptItemBean, BaseViewHolder>(data) {

    companion object {
        private val RECEIVE_TEXT = R.layout.item_text_receive
        private val SEND_TEXT = R.layout.item_text_send
        private val TEXT_HINT = R.layout.item_chat_room_msg_hint
    }

    /**
     * Each registered type is a ChatMsgType ordinal, so the itemType that each ReceiptItemBean
     * reports must use the same ordinals for convert's when branches to match.
     */
    init {
        //支持多条目类型
        addItemType(ChatMsgType.HINT.ordinal, R.layout.item_chat_room_msg_hint)
        addItemType(ChatMsgType.SEND.ordinal, R.layout.item_text_send)
        addItemType(ChatMsgType.RECEIVE.ordinal, R.layout.item_text_receive)
    }

    override fun convert(helper: BaseViewHolder, item: ReceiptItemBean?) {
        if (item == null) { return }
        // SEND and RECEIVE both reach setContent, so the two differ only by the layout registered
        // for their type.
        when (helper.itemViewType) {
            ChatMsgType.HINT.ordinal -> {  //公告 消息
                setHintInfo(helper, item)
            }
            ChatMsgType.SEND.ordinal -> {  //发送 消息
                setContent(helper, item)
            }
            ChatMsgType.RECEIVE.ordinal -> {  //接收 消息
                setContent(helper, item)
            }
        }
    }

    private fun setHintInfo(helper: BaseViewHolder, item: ReceiptItemBean?) {
        item?.let {
            helper.setText(R.id.tv_hint_item_chat_room_msg,it.content)
        }
    }

    private fun setStatus(helper: BaseViewHolder, item: ReceiptItemBean?) {
        val userId = BaseApplication.appContext.userInfo.userId
        if (userId == item?.from_id.toString()) {
            //消息发送状态
            val sentStatus = item?.sentStatus
            if (sentStatus == MsgSendStatus.SENDING) {
                helper.setVisible(R.id.chat_item_progress, true)
                        .setVisible(R.id.chat_item_fail, false)
            } else if (sentStatus == MsgSendStatus.FAILED) {
                helper.setVisible(R.id.chat_item_progress, false)
                        .setVisible(R.id.chat_item_fail, true)
            } else if (sentStatus == MsgSendStatus.SENT) {
                helper.setVisible(R.id.chat_item_progress, false)
                        .setVisible(R.id.chat_item_fail, false)
            }
        }
    }

    private fun setContent(helper: BaseViewHolder, item: ReceiptItemBean?) {
        item?.let {
            var avatarUrl: String
            var userName: String
            var userSex: Int?

            val userInfo = PlayerApplication.appContext.userInfo
            // from_id is turned into a string to compare with userId. On a match the local
            // nickname, avatar and sex are used, so own messages show the current profile even if
            // the message carries other values.
            if (userInfo.userId == item.from_id.toString()) {
                avatarUrl = userInfo.avatar
                userName = userInfo.nick_name
                userSex = userInfo.sex
            } else {
                avatarUrl = item.from_avatar
                userName = item.from_name
                userSex = item.sex
            }

            helper.setText(R.id.chat_item_content_text, item.content)
            helper.setText(R.id.item_tv_time, CommonUtil.getDateStr(true, item.send_time))
            helper.setText(com.mm.momo2.R.id.tv_name, userName)

            val ivSex = helper.getView<ImageView>(R.id.iv_sex)
            MsgViewUtils.setSexView(ivSex, userSex)

            val msgHeaderView = helper.getView<ImageView>(R.id.chat_item_header)
            Glides.loadCircleImage(avatarUrl, msgHeaderView, R.drawable.ic_head_l)
            //item 长按
            val msgView = helper.getView<View>(R.id.chat_item_content_text)
            // Returning true marks the long press as handled, so no click event follows it.
            msgView.setOnLongClickListener {
                //复制
                StringUtil.copyFaq(item.content, mContext)
                true
            }
            // Only the room admin gets the avatar click, because adminId, the string passed in at
            // construction, is compared with the current user's id.
            if (adminId == PlayerApplication.appContext.userInfo.userId) {
                msgHeaderView.setOnClickListener {
                    // The first callback (kick) goes to btn1 and the second (mute) to btn2; the
                    // cancel button gets no callback here.
                    DialogUtils.show3BtnDialog(mContext, "提示", "操作:${userName}", "踢出", "禁言", "取消",
                            { btn1(item,it)}, { btn2(item,it)}
                    )
                }
            }
        }
    }

    fun btn1(item: ReceiptItemBean, dialog: Tips3BtnDialog) {
        val userId = item.from_id
        val nickName = item.from_name

        // Sends action code 1 with group id 0. The returned Boolean picks the toast, and the
        // dialog stays open when the call fails.
        val adminRoomUser = WebSocketMsgUtils.adminRoomUser(0, userId, 1, nickName)
        ToastUtil.show(PlayerApplication.appContext, if (adminRoomUser)"踢出成功" else "踢出失败,请稍后再试")
        if (adminRoomUser) dialog.dismiss()
    }

    fun btn2(item: ReceiptItemBean, dialog: Tips3BtnDialog) {
        val userId = item.from_id
        val nickName = item.from_name

        // Same as btn1 but with action code 2, the code this adapter uses for muting.
        val adminRoomUser = WebSocketMsgUtils.adminRoomUser(0, userId, 2, nickName)
        ToastUtil.show(PlayerApplication.appContext, if (adminRoomUser) "禁言成功" else "禁言失败,请稍后再试")
        if (adminRoomUser) dialog.dismiss()
    }
}
