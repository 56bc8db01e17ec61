/*
 * Renders a row of filter labels in which the label at selectedIndex gets the highlight text color
 * and tinted background, and every other label gets the normal pair.
 */
package com.ralrenia.cache.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.tools.getTintDrawable
import kotlinx.android.synthetic.main.item_star_filter.view.*

class StarFilterAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_star_filter) {
    // Setting it rebinds every row, so both the old and new selections redraw; for example,
    // changing 0 to 3 returns row 0 to normal and highlights row 3.
    var selectedIndex = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: String) {
        with(helper.itemView) {
            tvItem.text = item
            tvItem.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (helper.adapterPosition == selectedIndex) R.color.color_F29B3B else R.color.color_33
                )
            )
            tvItem.background = getTintDrawable(
                context,
                R.drawable.bg_item_star_filter,
                if (helper.adapterPosition == selectedIndex) R.color.color_FCEED5 else R.color.color_F5F5F5
            )
        }
    }
}
