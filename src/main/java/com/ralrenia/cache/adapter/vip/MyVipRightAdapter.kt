/*
 * Binds VIP benefit rows into the fixed item_right layout. Each row's cover image is loaded into
 * iv_right through Glides, and its title and sub_title fill the two text views.
 */
package com.ralrenia.cache.adapter.vip

import android.widget.ImageView
import com.renmetor.frame.common.Glides
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.MyVipEntity

class MyVipRightAdapter : BaseQuickAdapter<MyVipEntity.MyVipInfoEntity, BaseViewHolder>(R.layout.item_right) {

    override fun convert(helper: BaseViewHolder, item: MyVipEntity.MyVipInfoEntity) {
        val ivRight = helper.getView<ImageView>(R.id.iv_right)
        Glides.loadImage(ivRight, item.cover)
        helper.setText(com.mm.momo2.R.id.tv_title, item.title).setText(R.id.tv_sub_title, item.sub_title)

    }
}
