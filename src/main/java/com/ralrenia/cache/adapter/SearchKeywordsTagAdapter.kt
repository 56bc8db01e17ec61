/*
 * Renders suggested search words as hashtag-style tags in the primary colour.
 */
package com.ralrenia.cache.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.SearchLikeWordsItem
import com.ralrenia.cache.tools.getColor

class SearchKeywordsTagAdapter(layoutResId: Int, data: MutableList<SearchLikeWordsItem>?) : BaseQuickAdapter<SearchLikeWordsItem, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SearchLikeWordsItem) {
        val tvTag: TextView = helper.getView(R.id.tvTag)
        // Resource 0 removes any background, so the tag is plain coloured text, and the title gets
        // a # prefix, so "abc" shows as #abc.
        tvTag.setBackgroundResource(0)
        tvTag.setTextColor(getColor(tvTag.context, R.color.colorPrimary))
        helper.setText(R.id.tvTag, "#" + item.title)
    }
}
