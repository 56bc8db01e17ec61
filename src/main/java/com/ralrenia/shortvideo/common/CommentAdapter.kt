/*
 * Binds each Comment to a row of item_video_comment. BaseQuickAdapter calls convert for every row
 * it binds, and convert fills in the nickname with an optional VIP badge, the content, a circular
 * avatar and a formatted time.
 */
package com.ralrenia.shortvideo.common

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.CommonUtil
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.shortvideo.R
import com.ralrenia.shortvideo.dc.Comment

class CommentAdapter(commentList: List<Comment>) : BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_video_comment, commentList) {

    override fun convert(helper: BaseViewHolder, item: Comment) {
        helper.setText(R.id.tv_nickname, item.nick_name)
        if (item.vip == 1) {
            val drawable1 = ContextCompat.getDrawable(mContext, R.drawable.icon_mine_name_vip)
            helper.getView<TextView>(R.id.tv_nickname).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null)
        } else {
            // Rows are recycled, so the badge must be cleared here, or a non-VIP comment could
            // show the badge left by an earlier VIP row.
            helper.getView<TextView>(R.id.tv_nickname).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        helper.setText(R.id.tv_content, item.content)
        val head = helper.getView<ImageView>(R.id.iv_head)
        Glides.loadCircleImage(item.avatar, head, R.drawable.ic_head_l)
        // create_time arrives as a string and is parsed to milliseconds by TimeUtils.string2Millis
        // before CommonUtil turns it into display text.
        helper.setText(R.id.tv_time, CommonUtil.getTimeShowString(TimeUtils.string2Millis(item.create_time), false))
    }

}
