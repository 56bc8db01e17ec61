/*
 * Binds each Nation's title to a row and shows the check icon on every row whose isCheck flag is
 * true.
 */
package com.ralrenia.cache.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.Nation

/**
 * Region filter rows; the checked one is marked.
 */
class AreaSelectAdapter(layoutResId: Int, data: List<Nation>) :
    BaseQuickAdapter<Nation, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Nation) {
        helper.setText(R.id.tv_area, item.title)
        // In this library's holder, setVisible hides the icon as INVISIBLE, so it keeps its space
        // and the text does not shift.
        helper.setVisible(R.id.iv_check, item.isCheck)
    }
}
