/*
 * Fills each item_game_list row from a DzData: its mobileUrl image goes into iv_game through
 * Glides, and its zhGname becomes the row's name text.
 */
package com.ralrenia.cache.adapter

import android.widget.ImageView

import com.renmetor.frame.common.Glides
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.DzData

class GameListAdapter(): BaseQuickAdapter<DzData, BaseViewHolder>(R.layout.item_game_list) {


    override fun convert(helper: BaseViewHolder, item: DzData) {
        val img = helper.getView<ImageView>(R.id.iv_game)
        Glides.loadImage(img, item.mobileUrl)
        helper.setText(com.mm.momo2.R.id.tv_name, item.zhGname)
    }
}
