/*
 * Binds each ObSubGame to an item_game_layout row by loading its img into the row's image view
 * through Glide, or by showing a placeholder drawable when there is no image.
 */
package com.ralrenia.cache.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.renmetor.frame.bean.ImageModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.ObSubGame

class GameImgAdapter(val type: Int, val list: ArrayList<ObSubGame>) :
    BaseQuickAdapter<ObSubGame, BaseViewHolder>(R.layout.item_game_layout, list) {

    override fun convert(helper: BaseViewHolder, item: ObSubGame) {
        val imageView = helper.getView<ImageView>(R.id.imageView)
        // TextUtils.isEmpty treats both null and an empty string as missing, so either case goes
        // to the placeholder branch.
        if (!TextUtils.isEmpty(item.img)) {
            // SIZE_ORIGINAL in both axes makes Glide decode at the source size rather than at the
            // view's measured size.
            Glide.with(imageView.context)
                .load(ImageModel(item.img))
                .placeholder(R.drawable.image_placeholder)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(imageView)
        } else {
            imageView.setImageResource(R.drawable.image_placeholder)
        }
    }
}
