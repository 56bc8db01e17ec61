/*
 * Binds rows the same way as ProductAdapter, except that the title is coloured where it matches
 * the search keywords. CommonUtil.matcherSearchText gets the primary colour, the title and the
 * keywords, and its result becomes the name text. The keywords are fixed when the adapter is
 * built, so another query needs another adapter instance.
 */
package com.ralrenia.cache.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.CommonUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.bean.ProductData
import com.ralrenia.cache.tools.getColor
import com.mm.momo2.R

class ProductMatchKeywordsAdapter(val keywords: String, layoutResId: Int) : BaseQuickAdapter<ProductData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ProductData) {
        // 封面
        val iv_cover = helper.getView<ImageView>(R.id.iv_cover)
        Glides.loadImage(iv_cover, item.icon)
        // 国籍
        helper.setText(R.id.tv_tag, item.nation)
        // 制作商名字
        val tv_name = helper.getView<TextView>(R.id.tv_name)
        // The colour is resolved from the TextView's own context on each bind. The title is not
        // passed through StringUtil.handleText here as it is in ProductAdapter.
        val text = CommonUtil.matcherSearchText(getColor(tv_name.context, com.ralrenia.cache.R.color.colorPrimary), item.title, keywords)
        tv_name.text = text

        // 热度
        helper.setText(R.id.tv_hot, item.plays)
        // 作品数量
        helper.setText(R.id.tv_works, item.videos)
        // 订阅数量
        helper.setText(R.id.tv_subscriber, "" + item.subscribs)
        val tv_follow = helper.getView<TextView>(R.id.tv_follow)
        // Any is_subscrib other than 0 shows the grey subscribed state. Both branches reset the
        // icon, background and text, so recycled rows never keep stale state.
        if (item.is_subscrib == 0) {  // 未订阅
            tv_follow.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(mContext,
                com.ralrenia.cache.R.drawable.bg_subscribe_add
            ), null, null, null)
            helper.setBackgroundRes(R.id.tv_follow, com.ralrenia.cache.R.drawable.normal_btn_selector)
            helper.setText(R.id.tv_follow, com.ralrenia.cache.R.string.subscribe)
        } else {
            helper.setBackgroundRes(R.id.tv_follow, com.ralrenia.cache.R.drawable.normal_btn_gray)
            tv_follow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            helper.setText(R.id.tv_follow, com.ralrenia.cache.R.string.has_subscribe)
        }
        helper.addOnClickListener(R.id.tv_follow)
    }

}
