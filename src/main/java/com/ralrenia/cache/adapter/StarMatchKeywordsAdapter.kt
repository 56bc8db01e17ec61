/*
 * Binds the same performer card as the plain star list, except that the name is drawn with the
 * search keywords highlighted. The keywords are fixed when the adapter is created, so a new search
 * needs a new adapter.
 */
package com.ralrenia.cache.adapter

import androidx.core.content.ContextCompat
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.CommonUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.Star
import com.ralrenia.cache.tools.getColor
import kotlinx.android.synthetic.main.item_star_list.view.*

class StarMatchKeywordsAdapter(val keywords: String, val list: MutableList<Star>) :
    BaseQuickAdapter<Star, BaseViewHolder>(R.layout.item_star_list, list) {
    override fun convert(helper: BaseViewHolder, item: Star) {
        with(helper.itemView) {
            tvName.text = CommonUtil.matcherSearchText(getColor(context, R.color.colorPrimary), item.uname,keywords)
            Glides.loadCircleImage(item.avatar, image, R.drawable.girl_default)
            tvCountry.text = item.country ?: ""
            tvJob.text = item.job ?: ""
            tvCup.text = item.boobs ?: ""
            tvHeat.text = item.click_num ?: "0"
            tvFocus.text = (item.follow_num ?: 0).toString()
            tvVideoAmount.text = (item.movie_num ?: "0") + "部"
            // A value of 1 from is_subscrib() selects the hollow style and the followed label; any
            // other value shows the filled follow button.
            btnAction.setBackgroundResource(if (item.is_subscrib() == 1) R.drawable.holo_btn_selector else R.drawable.normal_btn_selector)
            btnAction.setTextColor(
                ContextCompat.getColor(
                    context, if (item.is_subscrib() == 1) R.color.color_33 else R.color.white
                )
            )
            btnAction.text = if (item.is_subscrib() == 1) "已关注" else "+ 关注"
        }
        // Card and button clicks are told apart by view id in the item-child click listener.
        helper.addOnClickListener(R.id.rootView)
        helper.addOnClickListener(R.id.btnAction)
    }
}
