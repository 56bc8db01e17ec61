/*
 * Binds producer entries to rows showing a cover, a nation tag, a title, play, work and subscriber
 * counts, and a follow button. The button's look depends on is_subscrib. The button is registered
 * as a child click, so taps on it reach the adapter's item-child-click listener.
 */
package com.ralrenia.cache.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.StringUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.bean.ProductData
import com.mm.momo2.R

class ProductAdapter(layoutResId: Int) : BaseQuickAdapter<ProductData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ProductData) {
        // 封面
        val iv_cover = helper.getView<ImageView>(R.id.iv_cover)
        Glides.loadImage(iv_cover, item.icon)
        // 国籍
        helper.setText(R.id.tv_tag, item.nation)
        // 制作商名字
        helper.setText(R.id.tv_name, StringUtil.handleText(item.title, 14))
        // 热度
        helper.setText(R.id.tv_hot, item.plays)
        // 作品数量
        helper.setText(R.id.tv_works, item.videos)
        // 订阅数量
        helper.setText(R.id.tv_subscriber, "" + item.subscribs)
        val tv_follow = helper.getView<TextView>(R.id.tv_follow)
        // Only 0 counts as not subscribed, and any other value takes the subscribed branch. Both
        // branches set the icon, background and text, because a recycled row would otherwise keep
        // the previous item's state.
        if (item.is_subscrib == 0) {  // 未订阅
            tv_follow.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(mContext, com.ralrenia.cache.R.drawable.bg_subscribe_add), null, null, null)
            helper.setBackgroundRes(R.id.tv_follow, com.ralrenia.cache.R.drawable.normal_btn_selector)
            helper.setText(R.id.tv_follow, com.ralrenia.cache.R.string.subscribe)
        } else {
            helper.setBackgroundRes(R.id.tv_follow, com.ralrenia.cache.R.drawable.normal_btn_gray)
            // Clearing the left drawable undoes the add icon that a reused row may still carry.
            tv_follow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            helper.setText(R.id.tv_follow, com.ralrenia.cache.R.string.has_subscribe)
        }
        helper.addOnClickListener(R.id.tv_follow)
    }
}
