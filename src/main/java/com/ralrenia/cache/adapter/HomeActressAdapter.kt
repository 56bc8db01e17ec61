/*
 * Shows each StarRecommend as a name label and a circular avatar. The avatar loads through
 * Glides.loadCircleImage, with girl_default passed as the default drawable.
 */
package com.ralrenia.cache.adapter

import android.widget.ImageView

import com.renmetor.frame.common.Glides
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.bean.StarRecommend
import com.mm.momo2.R

class HomeActressAdapter(layoutResId: Int, data: MutableList<StarRecommend>?) :
    BaseQuickAdapter<StarRecommend, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: StarRecommend) {
        val ivHead = helper.getView<ImageView>(R.id.iv_head)
        helper.setText(R.id.tv_name, item.uname)
        val avatar = item.avatar
        Glides.loadCircleImage(avatar, ivHead, com.ralrenia.cache.R.drawable.girl_default)
    }
}
