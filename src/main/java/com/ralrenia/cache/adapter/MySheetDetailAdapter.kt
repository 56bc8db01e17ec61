/*
 * Binds sheet videos to rows with a title, cover, checkbox and buy status. One shared flag shows
 * the checkbox on all rows or on none. setCheck changes that flag and rebinds every row, and each
 * row's isCheck picks its checked or unchecked icon.
 */
package com.ralrenia.cache.adapter

import android.widget.ImageView
import com.renmetor.frame.common.Glides
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.bean.SheetDetail
import com.ralrenia.cache.common.CommonUtils
import com.mm.momo2.R

class MySheetDetailAdapter(layoutResId: Int) : BaseQuickAdapter<SheetDetail.VideoSheet, BaseViewHolder>(layoutResId) {
    /**
     * Read on each bind, so change it through setCheck so that the rows already on screen are
     * redrawn.
     */
    var isShowCheck = false

    override fun convert(helper: BaseViewHolder, item: SheetDetail.VideoSheet) {
        helper.setText(R.id.tv_name, item.title)
        val iv_cover = helper.getView<ImageView>(R.id.iv_cover)
        if (isShowCheck) helper.setGone(com.ralrenia.cache.R.id.iv_check, true) else helper.setGone(com.ralrenia.cache.R.id.iv_check, false)
        if (item.isCheck) helper.setBackgroundRes(com.ralrenia.cache.R.id.iv_check, com.ralrenia.cache.R.drawable.icon_checked) else helper.setBackgroundRes(com.ralrenia.cache.R.id.iv_check, com.ralrenia.cache.R.drawable.icon_uncheck)
        Glides.loadImage(iv_cover, item.cover)
        val price = item.price
        // Price, type and is_buy go to CommonUtils.showBuyStatus together with the holder and
        // context, which receives this row to fill.
        CommonUtils.showBuyStatus(helper, mContext, price, item.type, item.is_buy)
    }

    fun setCheck(check: Boolean) {
        isShowCheck = check
        notifyDataSetChanged()
    }
}
