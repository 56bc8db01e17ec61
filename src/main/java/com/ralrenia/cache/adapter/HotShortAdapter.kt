/*
 * Binds each HotShortVideoItem into item_my_like_short, using video_name as the title, the like
 * count as text and video_img as the cover.
 */
package com.ralrenia.cache.adapter

import android.widget.ImageView
import android.widget.TextView

import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.CommonUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.shortvideo.dc.HotShortVideoItem

class HotShortAdapter :
    BaseQuickAdapter<HotShortVideoItem, BaseViewHolder>(R.layout.item_my_like_short) {
    override fun convert(helper: BaseViewHolder, item: HotShortVideoItem) {
        val title = helper.getView<TextView>(R.id.tv_mv_title)
        CommonUtil.tvSetText(item.video_name, title)
        val iv_cover = helper.getView<ImageView>(com.mm.momo2.R.id.iv_cover)
        helper.setText(R.id.tv_like, item.like.toString())
        // tvNum is hidden on every short video row, because passing false to setGone sets the view
        // to GONE.
        helper.setGone(R.id.tvNum, false)
        Glides.loadImage(iv_cover, item.video_img)
    }
}
