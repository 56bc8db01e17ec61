/*
 * Binds chat-user rows with avatar, name and sex icon, and wires the hint text to open a chat with
 * that user. The logged-in user's own entry is drawn from the local userInfo, and its hint is
 * hidden.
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
import com.ralrenia.cache.bean.chat.ChatUserBean
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.chat.MsgViewUtils

class FoundChatUserAdapter : BaseQuickAdapter<ChatUserBean, BaseViewHolder>(R.layout.item_chat_user) {
    override fun convert(helper: BaseViewHolder, item: ChatUserBean) {
        val tvTitle: TextView = helper.getView(R.id.tv_hint_item_chat_user)
        this.setView(helper, item)


        setClick(tvTitle, item)

    }


    private fun setView(helper: BaseViewHolder, item: ChatUserBean) {

        var avatar: String?
        var nickName: String?
        var sex: Int?
        val user = PlayerApplication.appContext.userInfo
        // user_id is compared as a string, so user_id 7 matches userId "7". Otherwise the item's
        // avatar, nick_name and sex are used, with ic_head_l as the avatar placeholder.
        if (user.userId == "${item.user_id}") {
            avatar = user.avatar
            nickName = user.nick_name
            sex = user.sex
        } else {
            avatar = item.avatar
            nickName = item.nick_name
            sex = item.sex
        }

        val ivCover: ImageView = helper.getView(R.id.iv_cover_item_chat_user)
        val tvName: TextView = helper.getView(R.id.tv_name_item_chat_user)
        val ivSex: ImageView = helper.getView(R.id.iv_sex_item_chat_user)

        Glides.loadCircleImage(avatar, ivCover, R.drawable.ic_head_l)
        tvName.text = nickName
        MsgViewUtils.setSexView(ivSex, sex)
    }

    /**
     * Only the hint view, not the whole row, opens the chat. It is hidden when the bean's user_id,
     * as a string, equals the current userId.
     */
    private fun setClick(tvTitle: TextView, bean: ChatUserBean?) {
        tvTitle.setOnClickListener {
            ActivityHelper.goChatUserActivity(mContext, bean)
        }
        val user = BaseApplication.appContext.userInfo
        tvTitle.visibility = if ("${bean?.user_id}" == user?.userId) View.GONE else View.VISIBLE

    }

}
