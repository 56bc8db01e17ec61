/*
 * Lists watched CacheMovie entries with title, cover, up to four tags, watch time and buy status,
 * plus a check mark used for multi-selection. isShowChecking shows or hides that check mark on
 * every row at once, and each item's isSelected picks its icon. isAllChecked and isNoneSelected
 * scan the current data to report the selection state.
 */
package com.ralrenia.cache.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.CommonUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.ralrenia.cache.bean.CacheMovie
import com.ralrenia.cache.common.CommonUtils
import com.mm.momo2.R

class HistoryMvListAdapter(layoutResId: Int) :
    BaseQuickAdapter<CacheMovie, BaseViewHolder>(layoutResId) {

    /**
     * Can be read from outside but changes only through showChecked and hideChecked, which also
     * redraw every row.
     */
    var isShowChecking = false
        private set

    fun showChecked() {
        isShowChecking = true
        notifyDataSetChanged()
    }

    fun hideChecked() {
        isShowChecking = false
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: CacheMovie) {
        val title = helper.getView<TextView>(R.id.title)
        CommonUtil.tvSetText(item.title, title)
        val ivChecked = helper.getView<ImageView>(com.ralrenia.cache.R.id.iv_check)
        val timeTv = helper.getView<TextView>(com.ralrenia.cache.R.id.tv_time)
        val tagList = helper.getView<RecyclerView>(com.ralrenia.cache.R.id.tags)
        val cover = helper.getView<ImageView>(R.id.iv_cover)
        // Whether the check mark is visible follows the adapter-wide flag, while its icon follows
        // the item's own isSelected.
        ivChecked.visibility = if (isShowChecking) View.VISIBLE else View.GONE
        if (item.isSelected) {
            ivChecked.setImageResource(com.ralrenia.cache.R.drawable.icon_checked)
        } else {
            ivChecked.setImageResource(com.ralrenia.cache.R.drawable.icon_uncheck)
        }
        // A new FlexboxLayoutManager is set on each bind, so the tags wrap across lines instead of
        // scrolling.
        tagList.layoutManager = FlexboxLayoutManager(mContext)
        if (item.tags != null) {
            // At most four tags are shown: a list of 6 tags is cut to subList(0, 4), which keeps
            // the first four.
            val tagAdapter = DownloadAdapter.TagAdapter(
                if (item.tags!!.size <= 4) {
                    item.tags!!
                } else {
                    item.tags!!.subList(0, 4)
                }
            )
            tagList.adapter = tagAdapter
        } else {
            // Clearing the adapter stops a recycled row from showing the previous item's tags.
            tagList.adapter = null
        }
        val timeUnit = item.create_time
        timeTv.text = "${timeUnit}观看"
        Glides.loadImage(cover, item.cover)
        CommonUtils.showBuyStatus(helper, mContext, item.price, item.type, item.is_buy)
    }


    /**
     * Returns true for an empty list, because no unselected item is found; isNoneSelected below
     * also returns true when the list is empty.
     */
    fun isAllChecked(): Boolean {
        data.forEach() {
            if (!it.isSelected) {
                return false
            }
        }
        return true
    }

    fun isNoneSelected(): Boolean {
        data.forEach() {
            if (it.isSelected) {
                return false
            }
        }
        return true
    }

}
