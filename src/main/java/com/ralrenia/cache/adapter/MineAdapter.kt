/*
 * Renders the profile menu from MineBean items. Each item's itemType picks the layout:
 * item_mine_menu for 1001 and item_mine_menu2 for 1002.
 */
package com.ralrenia.cache.adapter

import android.view.View

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.MineBean

class MineAdapter(val list: List<MineBean>) :
    BaseMultiItemQuickAdapter<MineBean, BaseViewHolder>(list) {
    init {
        addItemType(1001, R.layout.item_mine_menu)
        addItemType(1002, R.layout.item_mine_menu2)
    }

    override fun convert(helper: BaseViewHolder, item: MineBean) {
        helper.setImageResource(R.id.ivIcon, item.drawableRes)
        helper.setText(com.mm.momo2.R.id.tvName, item.name)
        if (item.itemType == 1001) {
            // Only type-1001 rows have this divider, and it is hidden on the last row. For
            // example, with 5 items the row at position 4 shows no line.
            helper.getView<View>(R.id.vw_line_item_mine_menu).visibility = if (helper.layoutPosition == data.size - 1)View.INVISIBLE else View.VISIBLE
        }
    }
}
