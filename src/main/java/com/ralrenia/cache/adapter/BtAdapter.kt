/*
 * Lists a movie's BT links, with a title and URL per row. The adapter starts with at most the
 * first three of bts, and isShowMore switches between the full list and those three.
 */
package com.ralrenia.cache.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.MoviesBt

/**
 * BT links of a movie; shows the first 3 until isShowMore(true).
 */
class BtAdapter(layoutResId: Int, private val bts: List<MoviesBt>?) :
    BaseQuickAdapter<MoviesBt, BaseViewHolder>(layoutResId, ArrayList(bts.orEmpty().take(COLLAPSED_COUNT))) {

    override fun convert(helper: BaseViewHolder, item: MoviesBt) {
        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_url, item.url)
    }

    fun isShowMore(showMore: Boolean) {
        val all = bts.orEmpty()
        // Passes a fresh copy, so changes to the adapter's data leave bts untouched; a null bts
        // shows nothing.
        setNewData(ArrayList(if (showMore) all else all.take(COLLAPSED_COUNT)))
    }

    companion object {
        private const val COLLAPSED_COUNT = 3
    }
}
