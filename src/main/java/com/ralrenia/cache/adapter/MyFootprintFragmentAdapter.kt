/*
 * Shows footprint menu entries from MineBean items, binding only each item's drawableRes into
 * ivMenu in item_my_foot_print.
 */
package com.ralrenia.cache.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.MineBean

class MyFootprintFragmentAdapter(list: List<MineBean>, private var mIsShowRed: Boolean) :
    BaseQuickAdapter<MineBean, com.chad.library.adapter.base.BaseViewHolder>(
        R.layout.item_my_foot_print, list
    ) {
    override fun convert(
        helper: com.chad.library.adapter.base.BaseViewHolder,
        item: MineBean
    ) {
        helper.setImageResource(
            R.id.ivMenu,
            item.drawableRes
        )
    }

    /**
     * Stores the new isShowRed value in mIsShowRed and redraws every row through
     * notifyDataSetChanged.
     */
    fun setRedShow(isShowRed: Boolean) {
        mIsShowRed = isShowRed
        notifyDataSetChanged()
    }
}
