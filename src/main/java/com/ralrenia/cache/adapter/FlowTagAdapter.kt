/*
 * Shows video tags as text chips. While isShowMore is true, at most 12 are shown; setting it false
 * shows them all.
 */
package com.ralrenia.cache.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.VideoTag

/**
 * 标签流式布局适配器
 */

class FlowTagAdapter(layoutResId: Int, datas: MutableList<VideoTag>?) :
    BaseQuickAdapter<VideoTag, BaseViewHolder>(layoutResId, datas) {
    private var isShowMore = true
    //适配器
    override fun convert(helper: BaseViewHolder, item: VideoTag) {
        helper.setText(R.id.tvTag, item.title)
    }

    override fun getItemCount(): Int {
        return if (isShowMore) {
            // With 20 tags and isShowMore true, only the first 12 rows are bound; with 5 tags, all
            // 5 show.
            if (super.getItemCount() < 12) super.getItemCount()
            else 12
        } else super.getItemCount()
    }

    /**
     * 为 true 时最多显示12个，为 false 时显示全部
     */
    fun isShowMore(b: Boolean) {
        isShowMore=b
        // A full rebind is needed because the item count itself changes, not just the row
        // contents.
        notifyDataSetChanged()
    }
}
