/*
 * Shows a fixed list of Banner entries as rows of a title plus a picture. The views are found
 * directly on the item view. Taps on either view are forwarded to the adapter's child-click
 * listener.
 */
package com.ralrenia.cache.adapter

import android.widget.ImageView
import android.widget.TextView
import com.renmetor.frame.common.Glides
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.Banner

class ObWalletAdListAdapter(val list: List<Banner>) : BaseQuickAdapter<Banner, BaseViewHolder>(R.layout.item_ob_ad_list, list) {

    override fun convert(helper: BaseViewHolder, item: Banner) {
        helper.itemView.apply {
            val tvTitle = findViewById<TextView>(R.id.tv_item_ob_ad_list)
            tvTitle.text = item.title
            val ivIcon = findViewById<ImageView>(R.id.iv_item_ob_ad_list)
            Glides.loadImage(ivIcon, item.pic)
        }
        // Both the title and the icon are registered, so a tap on either reaches the same
        // listener.
        helper.addOnClickListener(com.mm.momo2.R.id.tv_item_ob_ad_list)
        helper.addOnClickListener(com.mm.momo2.R.id.iv_item_ob_ad_list)
    }
}
