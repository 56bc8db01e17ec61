package com.ralrenia.cache.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.VideoTag

/**
 * Pieces shared by the download / watch-history lists.
 */
object DownloadAdapter {

    /**
     * A movie's tags as small flow tags.
     */
    class TagAdapter(tags: List<VideoTag>) :
        BaseQuickAdapter<VideoTag, BaseViewHolder>(R.layout.item_tag_flow, tags) {

        override fun convert(helper: BaseViewHolder, item: VideoTag) {
            helper.setText(R.id.tvTag, item.title)
        }
    }
}
