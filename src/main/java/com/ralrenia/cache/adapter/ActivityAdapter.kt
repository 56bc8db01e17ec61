/*
 * Binds each ad item to a row showing its title and picture. Tapping the row first reports the
 * click with the item id, then opens the item's url with its title in the in-app web view.
 */
package com.ralrenia.cache.adapter

import android.app.Activity
import android.widget.ImageView
import com.renmetor.frame.common.Glides
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.bean.AdDataItem
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.CommonRequestsUtils
import com.mm.momo2.R

//活动列表
class ActivityAdapter(layoutResId: Int, datas: MutableList<AdDataItem>?) :
    BaseQuickAdapter<AdDataItem, BaseViewHolder>(layoutResId, datas) {

    //适配器
    override fun convert(helper: BaseViewHolder, item: AdDataItem?) {
        val icon = helper.getView<ImageView>(R.id.iv_head)
        (helper.setText(R.id.tv_name, item?.title))

        Glides.loadImage(icon, item?.pic)
        //设置点击监听
        helper.itemView.setOnClickListener {
            // The row's context is cast to Activity, so this adapter must be hosted in an activity
            // for the tap to work.
            CommonRequestsUtils.clickAdv(icon.context as Activity?, item?.id)
            ActivityHelper.jumpAppWebViewActivity(icon.context, item?.url, item?.title, true)
        }
    }
}
