/*
 * Binds conversation rows with the sender's avatar, name, sex icon and unread count, and opens the
 * chat screen when a row is tapped. If the sender is the logged-in user, the profile comes from
 * the local userInfo rather than from the item, and the hint view is hidden.
 */
package com.ralrenia.cache.adapter.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renmetor.frame.base.BaseApplication
import com.renmetor.frame.common.Glides
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.chat.msg.ReceiptItemBean
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.chat.MsgViewUtils

class ChatConversationAdapter : BaseQuickAdapter<ReceiptItemBean, BaseViewHolder>(R.layout.item_conversation) {
    override fun convert(helper: BaseViewHolder, item: ReceiptItemBean) {

        this.setView(helper, item)

        val tvHint: TextView = helper.getView(R.id.tv_hint_item_chat_user)
        val tvMsg: TextView = helper.getView(R.id.tv_msg_item_conversation)
        setMsgView(tvMsg, item)

        setClick(helper, tvHint, item)

    }


    /**
     * from_id is turned into a string for the match, so from_id 42 matches userId "42". Otherwise
     * the item's from_avatar, from_name and sex are used. ic_head_l is the placeholder shown for
     * the circular avatar.
     */
    private fun setView(helper: BaseViewHolder, item: ReceiptItemBean) {
        var avatar: String?
        var nickName: String?
        var sex: Int?
        val user = PlayerApplication.appContext.userInfo
        if (user.userId == "${item.from_id}") {
            avatar = user.avatar
            nickName = user.nick_name
            sex = user.sex
        } else {
            avatar = item.from_avatar
            nickName = item.from_name
            sex = item.sex
        }

        val ivCover: ImageView = helper.getView(R.id.iv_cover_item_chat_user)
        val tvName: TextView = helper.getView(R.id.tv_name_item_chat_user)
        val ivSex: ImageView = helper.getView(R.id.iv_sex_item_chat_user)

        Glides.loadCircleImage(avatar, ivCover, R.drawable.ic_head_l)
        tvName.text = nickName
        MsgViewUtils.setSexView(ivSex, sex)
    }

    private fun setMsgView(tvMsg: TextView, item: ReceiptItemBean) {
        MsgViewUtils.showNoReadNumber(tvMsg, item.no_read)
    }

    /**
     * The whole row opens the chat screen with this item. The hint is hidden only when the row's
     * from_id, as a string, equals the current userId.
     */
    private fun setClick(helper: BaseViewHolder, tvHint: TextView, bean: ReceiptItemBean?) {
        helper.itemView.setOnClickListener {
            ActivityHelper.goChatUserActivity(mContext, bean)
        }
        val user = BaseApplication.appContext.userInfo
        tvHint.visibility = if ("${bean?.from_id}" == user?.userId) View.GONE else View.VISIBLE
    }
}
