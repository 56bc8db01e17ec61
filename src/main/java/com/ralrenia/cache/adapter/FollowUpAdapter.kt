/*
 * Binds followed-user rows with a round avatar, the username and a follow button whose tap is
 * forwarded to the adapter's child click listener. The button is hidden on the logged-in user's
 * own entry. Otherwise, its checked state and label follow isAttention.
 */
package com.ralrenia.cache.adapter

import android.view.View
import android.widget.ImageView
import com.renmetor.frame.common.Glides
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.ui.widget.MyRadioButton
import com.ralrenia.shortvideo.dc.AttentionData

/**
 * 关注适配器
 */
class FollowUpAdapter : BaseQuickAdapter<AttentionData, BaseViewHolder>(R.layout.item_follow) {
    override fun convert(helper: BaseViewHolder, item: AttentionData) {
        //条目
        val iv_head = helper.getView<ImageView>(R.id.avatar)
        val btn_follow = helper.getView<MyRadioButton>(R.id.btn_follow)
        //显示头像
        Glides.loadCircleImage(item.avatar
            ?: "", iv_head, R.drawable.ic_head_l)
        //显示用户名
        helper.setText(R.id.name, item.p_username)

        helper.addOnClickListener(R.id.btn_follow)

        // Compares the current user id from the application object with the entry's id. INVISIBLE
        // keeps the button's space, so the row layout does not shift.
        if (PlayerApplication.appContext.userInfo.userId == item.p_id) {
            //不能给自己 关注
            if (btn_follow.visibility == View.VISIBLE)
                btn_follow.visibility = View.INVISIBLE
        } else {
            // Visibility is restored here because a recycled row may have been hidden for the
            // user's own entry.
            if (btn_follow.visibility != View.VISIBLE) btn_follow.visibility = View.VISIBLE
            //判断 关注状态
            if (!item.isAttention()) {
                btn_follow.doChecked(true)
                btn_follow.text = mContext.getString(R.string.following)
            } else {
                btn_follow.doChecked(false)
                btn_follow.text = mContext.getString(R.string.follow)
            }
        }
    }
}
