/*
 * Binds the member list of a chat room and, for an admin viewer, the kick and mute controls.
 * convert runs three steps per row. setView fills in the avatar, name, sex icon and admin badge.
 * setClick wires the hint label to the user screen and decides whether it is visible. setAdminView
 * shows or hides the management buttons. mIdGroup is the group id sent with every admin request,
 * isMyAdmin says whether the viewer manages the room, and adminId marks which row gets the badge.
 */
package com.ralrenia.cache.adapter.msg

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renmetor.frame.base.BaseApplication
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.ToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.chat.msg.ReceiptUInfoBean
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.chat.MsgViewUtils
import com.ralrenia.cache.net.chat.WebSocketMsgUtils

class ChatRoomUserAdapter(private val mIdGroup: Int, private val isMyAdmin: Boolean, private val adminId: String) : BaseQuickAdapter<ReceiptUInfoBean, BaseViewHolder>(R.layout.item_chat_room_user) {

    override fun convert(helper: BaseViewHolder, item: ReceiptUInfoBean) {
        val tvHint = helper.getView<TextView>(R.id.tv_hint_item_chat_user)
        val tvKickPeople = helper.getView<TextView>(R.id.tv_kick_people_item_chat_user)
        val tvMute = helper.getView<TextView>(R.id.tv_mute_item_chat_user)

        setView(helper, item)
        setClick(tvHint, item)
        setAdminView(item, tvKickPeople, tvMute)
    }

    private fun setView(helper: BaseViewHolder, item: ReceiptUInfoBean) {
        var avatarUrl: String
        var userName: String
        var userSex: Int?
        val userInfo = PlayerApplication.appContext.userInfo
        // On the current user's own row, the local profile replaces the bean's avatar, nickname
        // and sex.
        if (userInfo.userId == item.id.toString()) {
            avatarUrl = userInfo.avatar
            userName = userInfo.nick_name
            userSex = userInfo.sex
        } else {
            avatarUrl = item.avatar
            userName = item.nick_name
            userSex = item.sex
        }

        val imageView = helper.getView<ImageView>(R.id.iv_cover_item_chat_user)
        val tvName = helper.getView<TextView>(R.id.tv_name_item_chat_user)
        val tvAdmin = helper.getView<TextView>(R.id.tv_admin_item_chat_room_user)
        Glides.loadCircleImage(avatarUrl, imageView, R.drawable.ic_head_l)
        tvName.text = userName

        val ivSex = helper.getView<ImageView>(R.id.iv_sex_item_chat_user)
        MsgViewUtils.setSexView(ivSex, userSex)
        tvAdmin.visibility = if ((item.id.toString() == adminId)) View.VISIBLE else View.GONE
    }

    private fun setAdminView(item: ReceiptUInfoBean, tvKickPeople: TextView, tvMute: TextView) {
        // The buttons appear only when the viewer is admin and the row is not the viewer's own;
        // both branches set visibility explicitly.
        if (isMyAdmin && item.id.toString() != PlayerApplication.appContext.userInfo.userId) {
            tvKickPeople.visibility = View.VISIBLE
            tvMute.visibility = View.VISIBLE
            tvKickPeople.setOnClickListener {
                //踢人
                val adminRoomUser = WebSocketMsgUtils.adminRoomUser(mIdGroup, item.id, 1, item.nick_name)
                ToastUtil.show(PlayerApplication.appContext, if (adminRoomUser) "踢出成功" else "踢出失败,请稍后再试")
            }
            tvMute.setOnClickListener {
                //禁言
                val i = if (item.is_say == 1) 2 else 3
                val adminRoomUser = WebSocketMsgUtils.adminRoomUser(mIdGroup, item.id, i, item.nick_name)
                ToastUtil.show(PlayerApplication.appContext, if (adminRoomUser) if (item.is_say == 1) "禁言成功" else "解开禁言成功" else "禁言失败,请稍后再试")
            }
            tvMute.text = if (item.is_say == 1) "禁言" else "解开禁言"
        } else {
            tvKickPeople.visibility = View.GONE
            tvMute.visibility = View.GONE
        }
    }

    private fun setClick(tvHint: TextView, item: ReceiptUInfoBean) {
        tvHint.setOnClickListener {
            ActivityHelper.goChatUserActivity(mContext, item)
        }
        val userInfo = BaseApplication.appContext.userInfo
        val itemUserId = item.id.toString()
        // The expression reduces to two cases. For an admin viewer, the first term is true and the
        // second needs itemUserId to equal the viewer's id, so the hint is hidden on the admin's
        // own row and shown on every other row. For a non-admin viewer, the second and third terms
        // are always true, so the hint is hidden unless itemUserId equals adminId, which means it
        // shows only on the admin's row.
        val visibility = if ((isMyAdmin || itemUserId != adminId)
                && (!isMyAdmin || itemUserId == PlayerApplication.appContext.userInfo.userId)
                && ((isMyAdmin && itemUserId == PlayerApplication.appContext.userInfo.userId)
                || (!isMyAdmin && itemUserId == PlayerApplication.appContext.userInfo.userId)
                || (!isMyAdmin && itemUserId != PlayerApplication.appContext.userInfo.userId)
                || itemUserId == userInfo.userId
                || itemUserId != adminId)
        ) View.GONE else View.VISIBLE
        tvHint.visibility = visibility
    }
}
