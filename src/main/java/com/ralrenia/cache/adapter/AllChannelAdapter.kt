/*
 * Lists all channel categories. A function icon shows on each row only while editMode is on. In
 * that mode, a category already in myChannels gets a blank icon and any other category shows an
 * add sign.
 */
package com.ralrenia.cache.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.Category

/**
 * 全部频道
 */

class AllChannelAdapter(val list: ArrayList<Category>, val myChannels: ArrayList<Category>) :
    BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_channel, list) {

    //数据发生改变 界面也更改
    var editMode = false
        set(value) {
            field = value
            // Rebinds every row, so the icons appear or hide at once when the mode is toggled.
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: Category) {
        //绑定布局
        val view = helper.itemView
        //渠道名字
        view.findViewById<TextView>(R.id.tvName).text = item.title
        //显示角标
        view.findViewById<ImageView>(R.id.ivFunction).visibility =
            if (editMode) View.VISIBLE
            else View.GONE
        //未添加的频道显示加号，已添加的不显示图标
        view.findViewById<ImageView>(R.id.ivFunction).let {
            // Membership is matched by id, not object identity, so an equal-id copy in myChannels
            // still counts as added. Each bind scans myChannels once.
            if (myChannels.any { n -> n.id == item.id }) {
                it.setImageResource(0)
            } else {
                it.setImageResource(R.drawable.ic_channel_add)
            }
        }
    }
}
