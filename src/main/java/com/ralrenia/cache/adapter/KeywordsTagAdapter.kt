/*
 * Shows the keywords text of each saved search entry as one tag. With this library, a null data
 * list starts the adapter empty.
 */
package com.ralrenia.cache.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.KeyWords

/**
 * Search history keywords as flow tags.
 */
class KeywordsTagAdapter(layoutResId: Int, data: List<KeyWords>?) :
    BaseQuickAdapter<KeyWords, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: KeyWords) {
        helper.setText(R.id.tvTag, item.keywords)
    }
}
