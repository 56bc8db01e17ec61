/*
 * Binds a liked short video to a row of item_my_like_short: the title goes through
 * CommonUtil.tvSetText, Glides loads the cover, and the like count comes from clickNum.
 */
package com.ralrenia.cache.adapter

import android.widget.ImageView
import android.widget.TextView
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.CommonUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renmetor.frame.bean.ShortVideoBean
import com.ralrenia.cache.R

class MyLikeShortAdapter : BaseQuickAdapter<ShortVideoBean, BaseViewHolder>(R.layout.item_my_like_short) {
    override fun convert(helper: BaseViewHolder, item: ShortVideoBean) {
        CommonUtil.tvSetText(item.video_name, helper.getView<TextView>(R.id.tv_mv_title))
        val imgView = helper.getView<ImageView>(com.mm.momo2.R.id.iv_cover)
        helper.setText(R.id.tv_like, item.clickNum?.like.toString())
        // setGone with false hides tvNum on every row, so this layout never shows that counter
        // here.
        helper.setGone(R.id.tvNum, false)
        Glides.loadImage(imgView, item.video_img)
    }
}
