/*
 * Binds top menu entries as icon and name, showing a red message dot only on entries whose type is
 * 20 while mIsShowRed is true.
 */
package com.ralrenia.cache.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.MineBean

class TopMenuAdapter(list: MutableList<MineBean>, isShowRed: Boolean) : BaseQuickAdapter<MineBean, BaseViewHolder>(R.layout.item_menu_top, list) {
    var mIsShowRed = isShowRed

    override fun convert(helper: BaseViewHolder, item: MineBean) {
        helper.setImageResource(R.id.ivMenu, item.getDrawableRes())
        helper.setText(R.id.tvMenu, item.getName())
        helper.setGone(R.id.viewDotMsg, item.getType() == 20 && mIsShowRed)
    }

    /**
     * Rebinds all rows so the dot updates at once.
     */
    fun setRedShow(isShowRed: Boolean) {
        mIsShowRed = isShowRed
        notifyDataSetChanged()
    }
}
