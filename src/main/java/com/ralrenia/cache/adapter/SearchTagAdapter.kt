/*
 * Shows each VideoTag's title as one tag in the given item layout, which must contain a tvTag text
 * view.
 */
package com.ralrenia.cache.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.VideoTag

/**
 * Hot search words as flow tags.
 */
class SearchTagAdapter(layoutResId: Int, data: List<VideoTag>) :
    BaseQuickAdapter<VideoTag, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: VideoTag) {
        helper.setText(R.id.tvTag, item.title)
    }
}
