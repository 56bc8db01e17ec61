/*
 * Shows each marquee item's message as one line in the item_simple_text layout. The text colour is
 * set again on every bind.
 */
package com.ralrenia.cache.adapter

import android.annotation.SuppressLint
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.shortvideo.dc.MarqueeDataItem

/**
 * 简单文本适配器
 */

@SuppressLint("ResourceAsColor")
class AdScrollAdapter(datas: MutableList<MarqueeDataItem>) :
        BaseQuickAdapter<MarqueeDataItem, BaseViewHolder>(R.layout.item_simple_text, datas) {

    //适配器
    override fun convert(helper: BaseViewHolder, item: MarqueeDataItem?) {
        helper.setText(R.id.simple_text, item?.msg)
        // ContextCompat resolves the resource to an actual colour int, because setTextColor takes
        // a colour value, not a resource id.
        helper.setTextColor(R.id.simple_text, ContextCompat.getColor(mContext, R.color.colorBlackText))
    }
}
