/*
 * Shared binding for the landscape, portrait and keyword-search movie adapters. Both entry points
 * set the title, one as plain text and one with the search keywords highlighted. Each then calls
 * setView, which hides tvNum, tags the cover with the movie id, loads the cover for the
 * orientation and shows the buy status.
 */
package com.ralrenia.cache.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renmetor.frame.bean.Movies
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.CommonUtil
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.common.CommonUtils
import com.ralrenia.cache.tools.getColor

/**
 *@Desc  转换公共方法
 */
class MovieAdapterUtils {
    companion object {

        @JvmStatic
        fun convert(context: Context, helper: BaseViewHolder, item: Movies, isVertical: Boolean) {
            val title = helper.getView<TextView>(R.id.tv_mv_title)
            CommonUtil.tvSetText(item.title, title)
            setView(context, helper, item, isVertical)

        }

        @JvmStatic
        fun convertMatchKeywords(
            context: Context, helper: BaseViewHolder,
            item: Movies, isVertical: Boolean, keywords: String
        ) {
            val title = helper.getView<TextView>(R.id.tv_mv_title)
            // matcherSearchText is given colorPrimary and the keywords so that matching parts of
            // the title are colored.
            val titleTxt = CommonUtil.matcherSearchText(
                getColor(context, R.color.colorPrimary),
                item.title, keywords
            )
            title.text = titleTxt
            setView(context, helper, item, isVertical)
        }

        private fun setView(context: Context, helper: BaseViewHolder, item: Movies, isVertical: Boolean) {
            val cover = helper.getView<ImageView>(com.mm.momo2.R.id.iv_cover)
            helper.setGone(R.id.tvNum, false)
            // The movie id is kept as the cover view's tag, so it can be read back from that view
            // later.
            helper.setTag(com.mm.momo2.R.id.iv_cover, item.id)

            cover.visibility = View.VISIBLE
            //影视列表的封面，横向传cover,竖向传cover_vertical
            Glides.loadImage(cover, if (isVertical) item.cover_vertical else item.cover)
            // Buy status is drawn after the cover on every bind, for both orientations.
            CommonUtils.showBuyStatus(helper, context, item.price, item.type,item.is_buy)

        }
    }
}
