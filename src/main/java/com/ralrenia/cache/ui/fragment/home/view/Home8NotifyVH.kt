/*
 * Finds a marquee view and a LinearLayout once at construction, with both ids from
 * com.ralrenia.cache.R. Unlike the other holders here, it passes typeView on without !!, so null
 * is accepted.
 */
package com.ralrenia.cache.ui.fragment.home.view

import android.view.View
import android.widget.LinearLayout
import com.renmetor.frame.widget.MyAdMarqueeView
import com.ralrenia.cache.R
import com.ralrenia.cache.ui.fragment.home.data.HomeItemTypeDef

/**
 * 通知
 */
class Home8NotifyVH(itemView: View, typeView: HomeItemTypeDef.TypeView?) : BaseHomeVH(itemView, typeView) {
    val marqueeView: MyAdMarqueeView
    val layout: LinearLayout

    init {
        marqueeView = itemView.findViewById(R.id.marqueeView_view_8)
        layout = itemView.findViewById(R.id.lly_view_win_8)
    }
}
