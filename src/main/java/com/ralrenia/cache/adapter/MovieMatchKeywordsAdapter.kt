/*
 * Search result list in the landscape layout. Through MovieAdapterUtils.convertMatchKeywords, it
 * highlights the keywords fixed in its constructor inside each title.
 */
package com.ralrenia.cache.adapter

import com.renmetor.frame.bean.Movies
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R

class MovieMatchKeywordsAdapter(val keywords: String) :
    BaseQuickAdapter<Movies, BaseViewHolder>(R.layout.item_mv_land) {

    override fun convert(helper: BaseViewHolder, item: Movies) {
        MovieAdapterUtils.convertMatchKeywords(mContext, helper, item, false, keywords)
    }
}
