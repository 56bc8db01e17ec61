/*
 * Shows each string of data as one row of item_simple_text, with the string itself as the row's
 * text.
 */
package com.ralrenia.cache.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R

/**
 * Plain list of choices shown as text rows.
 */
class UserSelectAdapter(data: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_simple_text, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.simple_text, item)
    }
}
