/*
 * Binds rows of users who joined a chat room. Each ReceiptUInfoBean supplies a circular avatar
 * (with ic_head_l as placeholder), a nickname and a sex icon, and the hint label shows on every
 * row except the current user's own.
 */
package com.ralrenia.cache.adapter.msg

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renmetor.frame.common.Glides
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.chat.msg.ReceiptUInfoBean
import com.ralrenia.cache.net.chat.MsgViewUtils

class ChatRoomJoinAdapter : BaseQuickAdapter<ReceiptUInfoBean, BaseViewHolder>(R.layout.item_chat_join_room) {

    override fun convert(helper: BaseViewHolder, item: ReceiptUInfoBean) {
        val imageView = helper.getView<ImageView>(R.id.iv_cover_item_chat_user)
        val tvName = helper.getView<TextView>(R.id.tv_name_item_chat_user)
        val ivSex = helper.getView<ImageView>(R.id.iv_sex_item_chat_user)
        val tvHint = helper.getView<TextView>(R.id.tv_hint_item_chat_user)
        Glides.loadCircleImage(item.avatar, imageView, R.drawable.ic_head_l)
        tvName.text = item.nick_name
        MsgViewUtils.setSexView(ivSex, item.sex)
        setClick(tvHint,item)
    }

    private fun setClick(tvHint: TextView, bean: ReceiptUInfoBean) {
        val userInfo = PlayerApplication.appContext.userInfo
        // Ids are compared as strings: bean.id goes through toString() to match userInfo.userId,
        // so id 42 hides the hint only when userId is exactly "42".
        tvHint.visibility = if (bean.id.toString() == userInfo.userId) View.GONE else View.VISIBLE
    }

}
