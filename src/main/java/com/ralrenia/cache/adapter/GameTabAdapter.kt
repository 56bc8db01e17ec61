/*
 * Draws a row of game tabs that share the screen width evenly. The tab at selectIndex shows the
 * picked logo and picked placeholder, and every other tab shows the normal ones.
 */
package com.ralrenia.cache.adapter

import android.widget.ImageView

import com.app.hubert.guide.util.ScreenUtils
import com.renmetor.frame.bean.ImageModel
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.ObGameData

class GameTabAdapter(layoutResId: Int, data: List<ObGameData>?) :
    BaseQuickAdapter<ObGameData, BaseViewHolder>(layoutResId, data) {
    private var selectIndex=0
    /**
     * Only stores the index, without a redraw, so the caller must refresh the adapter before the
     * highlighted tab changes.
     */
    fun setSelectIndex(index: Int) { selectIndex = index }
    override fun convert(helper: BaseViewHolder, item: ObGameData) {
        val imageView = helper.getView<ImageView>(R.id.imageView)
        if(selectIndex==helper.layoutPosition){
            Glide.with(mContext).asBitmap().load(ImageModel(item.img_logo_pick)).placeholder(item.img_res_pick).into(imageView)

        }else{
            Glide.with(mContext).asBitmap().load(ImageModel(item.img_logo)).placeholder(item.img_res).into(imageView)
        }
        // The width per tab uses integer division. For example, a 1080-pixel screen with 4 items
        // gives 1080 / 4 - 5 = 265 pixels.
        helper.itemView.layoutParams.width = ScreenUtils.getScreenWidth(
            mContext
        ) / getItemCount() - 5
    }

}
