/*
 * Binds a list of performer cards showing name, avatar, profile fields and counts, plus a follow
 * button whose background, text color and label depend on is_subscrib(). Clicks on the whole card
 * and on the button reach the adapter's item-child click listener.
 */
package com.ralrenia.cache.adapter

import androidx.core.content.ContextCompat
import com.renmetor.frame.common.Glides
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.Star
import kotlinx.android.synthetic.main.item_star_list.view.*

class StarListAdapter(val list: MutableList<Star>) :
    BaseQuickAdapter<Star, BaseViewHolder>(R.layout.item_star_list, list) {
    override fun convert(helper: BaseViewHolder, item: Star) {
        with(helper.itemView) {
            tvName.text = item.uname
            Glides.loadCircleImage(item.avatar, image, R.drawable.girl_default)
            // Missing text fields show empty and missing counts show 0; the video count always
            // gets its unit suffix, so a null count gives "0部".
            tvCountry.text = item.country ?: ""
            tvJob.text = item.job ?: ""
            tvCup.text = item.boobs ?: ""
            tvHeat.text = item.click_num ?: "0"
            tvFocus.text = (item.follow_num ?: 0).toString()
            tvVideoAmount.text = (item.movie_num ?: "0") + "部"
            btnAction.setBackgroundResource(if (item.is_subscrib() == 1) R.drawable.holo_btn_selector else R.drawable.normal_btn_selector)
            btnAction.setTextColor(
                ContextCompat.getColor(
                    context, if (item.is_subscrib() == 1) R.color.color_33 else R.color.white
                )
            )
            btnAction.text = if (item.is_subscrib() == 1) "已关注" else "+ 关注"
        }
        helper.addOnClickListener(R.id.rootView)
        helper.addOnClickListener(R.id.btnAction)
    }
}
