/*
 * Binds VIP benefit entries as a cover plus a title and sizes each row so that all rows share one
 * fixed total width.
 */
package com.ralrenia.cache.adapter

import android.widget.ImageView
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.MyVipEntity

class RightAdapter : BaseQuickAdapter<MyVipEntity.MyVipInfoEntity, BaseViewHolder>(R.layout.item_right2) {
    override fun convert(helper: BaseViewHolder, item: MyVipEntity.MyVipInfoEntity) {
        val iv_right = helper.getView<ImageView>(R.id.iv_right)
        Glides.loadImage(iv_right, item.cover)
        helper.setText(com.mm.momo2.R.id.tv_title, item.title)
        val params = helper.itemView.layoutParams
        // Splits the pixel value returned by dp2px for 276 evenly by itemCount, so with 4 items
        // each row gets a quarter of it.
        params.width = ViewUtils.dp2px(mContext, 276) / itemCount
    }
}
