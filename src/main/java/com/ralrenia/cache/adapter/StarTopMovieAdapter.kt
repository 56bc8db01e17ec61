/*
 * Binds a performer's top movies as a vertical cover and title, leaving the buy or price badge to
 * CommonUtils.showBuyStatus.
 */
package com.ralrenia.cache.adapter

import com.renmetor.frame.common.Glides
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.TopMovie
import com.ralrenia.cache.common.CommonUtils
import kotlinx.android.synthetic.main.item_star_top_movie.view.*

class StarTopMovieAdapter : BaseQuickAdapter<TopMovie, BaseViewHolder>(R.layout.item_star_top_movie) {
    override fun convert(helper: BaseViewHolder, item: TopMovie) {
        with(helper.itemView) {
            Glides.loadImage(image, item.cover_vertical)
            title.text = item.title
            // A null price is passed as an empty string.
            CommonUtils.showBuyStatus(helper,mContext, item.price ?: "", item.type, item.is_buy())
        }
    }
}
