/*
 * Binds grid cells for short videos on the home list: the cover image with a placeholder, the like
 * count, and a publish label shown only for items whose is_top() returns 1.
 */
package com.ralrenia.cache.adapter

import android.widget.ImageView
import com.renmetor.frame.bean.VideoHomeBean
import com.renmetor.frame.common.Glides
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R

class ShortVideoHomeAdapter :
    BaseQuickAdapter<VideoHomeBean, BaseViewHolder>(R.layout.item_short_video_home) {

    override fun convert(helper: BaseViewHolder, bean: VideoHomeBean) {
        val ivCover = helper.getView<ImageView>(com.mm.momo2.R.id.iv_cover)
        val clickNum = bean.clickNum
        // A null counter shows "0" for likes.
        helper.setText(R.id.tv_like, if(clickNum == null) "0" else clickNum.like.toString())
        Glides.loadCoverImage(ivCover, bean.video_img, R.drawable.default_image_oval, CenterCrop())
        helper.setGone(com.mm.momo2.R.id.tvPublish, bean.is_top() == 1)
    }
}
