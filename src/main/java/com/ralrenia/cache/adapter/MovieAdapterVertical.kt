/*
 * Portrait movie list using item_mv_land_portrait. Binding goes through MovieAdapterUtils.convert
 * with isVertical true, so cover_vertical is loaded instead of cover.
 */
package com.ralrenia.cache.adapter

import com.renmetor.frame.bean.Movies
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R

class MovieAdapterVertical() :
    BaseQuickAdapter<Movies, BaseViewHolder>(R.layout.item_mv_land_portrait) {

    override fun convert(helper: BaseViewHolder, item: Movies) {
        MovieAdapterUtils.convert(mContext, helper, item, true)
    }
}
