/*
 * Landscape movie list using item_mv_land. All binding goes to MovieAdapterUtils.convert with
 * isVertical false, which selects the cover field.
 */
package com.ralrenia.cache.adapter

import com.renmetor.frame.bean.Movies
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R

class MovieAdapter() :
    BaseQuickAdapter<Movies, BaseViewHolder>(R.layout.item_mv_land) {

    override fun convert(helper: BaseViewHolder, item: Movies) {
        MovieAdapterUtils.convert(mContext, helper, item, false)
    }
}
