/*
 * Binds chat message rows, choosing a send or receive layout by matching the item type against
 * ChatMsgType ordinals. For each row, convert fills in the sender and content, then the
 * send-status indicators, then the click handling, in that order. Both row types follow the same
 * path and differ only in their layout. The sender's avatar, nickname and sex come from the
 * logged-in user when the message's sender id matches that user, and from the message itself
 * otherwise.
 */
package com.ralrenia.cache.adapter.msg

import android.view.View
import android.widget.ImageView
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.CommonUtil
import com.renmetor.frame.utils.StringUtil
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.chat.msg.ReceiptItemBean
import com.ralrenia.cache.net.chat.ChatMsgType
import com.ralrenia.cache.net.chat.MsgSendStatus
import com.ralrenia.cache.net.chat.MsgViewUtils

class ChatUserAdapter(data: MutableList<ReceiptItemBean>) : BaseMultiItemQuickAdapter<ReceiptItemBean, BaseViewHolder>(data) {

    companion object {
        private val SEND_TEXT = R.layout.item_text_send
        private val RECEIVE_TEXT = R.layout.item_text_receive
    }

    init {
        // The keys are enum ordinals, so reordering the ChatMsgType constants changes which layout
        // each stored item type maps to.
        addItemType(ChatMsgType.SEND.ordinal, SEND_TEXT)
        addItemType(ChatMsgType.RECEIVE.ordinal, RECEIVE_TEXT)
    }

    override fun convert(helper: BaseViewHolder, item: ReceiptItemBean?) {
        // Both branches run the same three steps. A view type that matches neither ordinal binds
        // nothing.
        when (helper.itemViewType) {
            ChatMsgType.SEND.ordinal -> {
                setContent(helper, item)
                setStatus(helper, item)
                setOnClick(helper, item)
            }
            ChatMsgType.RECEIVE.ordinal -> {
                setContent(helper, item)
                setStatus(helper, item)
                setOnClick(helper, item)
            }
        }
    }

    /**
     * MsgSendStatus.SENDING Sending
     * MsgSendStatus.FAILED Send failed
     * MsgSendStatus.SENT Successfully sent
     * */
    private fun setStatus(helper: BaseViewHolder, item: ReceiptItemBean?) {
        // A null item gives a null status, which falls into the empty else branch and leaves both
        // indicators as the recycled view last had them.
        val msgSendStatus = item?.sentStatus
        when (msgSendStatus) {
            MsgSendStatus.SENDING -> {
                helper.setVisible(R.id.chat_item_progress, true).setVisible(R.id.chat_item_fail, false)
            }
            MsgSendStatus.FAILED -> {
                helper.setVisible(R.id.chat_item_progress, false).setVisible(R.id.chat_item_fail, true)
            }
            MsgSendStatus.SENT -> {
                helper.setVisible(R.id.chat_item_progress, false).setVisible(R.id.chat_item_fail, false)
            }
            else -> {
            }
        }
    }


    private fun setContent(helper: BaseViewHolder, item: ReceiptItemBean?) {
        if (item != null) {
            val userInfo = PlayerApplication.appContext.userInfo
            var headerUrl: String?
            val nickName: String?
            val gender: Int?
            if (userInfo.userId == item.from_id.toString()) {
                headerUrl = userInfo.avatar
                nickName = userInfo.nick_name
                gender = userInfo.sex
            } else {
                headerUrl = item.from_avatar
                nickName = item.from_name
                gender = item.sex
            }
            helper.setText(R.id.chat_item_content_text, item.content)
            helper.setText(com.mm.momo2.R.id.tv_name, nickName)
            helper.setText(R.id.item_tv_time, CommonUtil.getDateStr(false, item.send_time))

            val ivR = helper.getView<ImageView>(R.id.chat_item_header)
            val ivSex = helper.getView<ImageView>(R.id.iv_sex)
            MsgViewUtils.setSexView(ivSex, gender)
            // R.drawable.ic_head_l is passed as the fallback drawable to the circular image
            // loader, and headerUrl may be null.
            Glides.loadCircleImage(headerUrl, ivR, R.drawable.ic_head_l)

            // A long press copies the message text through StringUtil.copyFaq using the adapter's
            // context. Returning true consumes the long click.
            helper.getView<View>(R.id.chat_item_content_text).setOnLongClickListener {
                StringUtil.copyFaq(item.content, mContext)
                true
            }
        }
    }

    private fun setOnClick(helper: BaseViewHolder, item: ReceiptItemBean?) {

    }

}
