/*
 * Binds the home page Movies rows in item_mv_land, filling in the title, the landscape cover, an
 * optional duration badge and the buy status from CommonUtils.showBuyStatus.
 */
package com.ralrenia.cache.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renmetor.frame.bean.Movies
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.CommonUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.common.CommonUtils

/**
 *@Desc 主页影片item
 */
class HomeMovieAdapter() :
    BaseQuickAdapter<Movies, BaseViewHolder>(R.layout.item_mv_land) {

    override fun convert(helper: BaseViewHolder, item: Movies) {
        val title = helper.getView<TextView>(R.id.tv_mv_title)
        CommonUtil.tvSetText(item.title, title)
        val cover = helper.getView<ImageView>(com.mm.momo2.R.id.iv_cover)
        val back = helper.getView<ImageView>(R.id.iv_cover2)
        // In BaseViewHolder.setGone the second argument means visible. So tvNum shows the duration
        // only when one exists, and it is removed from the layout when the duration is null or
        // empty.
        if (!TextUtils.isEmpty(item.duration)) {
            helper.setGone(R.id.tvNum,true)
            helper.setText(R.id.tvNum, item.duration)
        } else {
            helper.setGone(R.id.tvNum,false)
        }
        CommonUtils.showBuyStatus(helper, mContext, item.price, item.type, item.is_buy)
        // Both image views are made visible on each bind, so a recycled row never keeps them
        // hidden.
        cover.visibility = View.VISIBLE
        back.visibility = View.VISIBLE
        //影视列表的封面，横向传cover,竖向传cover_vertical
        Glides.loadImage(cover, item.cover)

    }
}
