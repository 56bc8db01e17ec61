/*
 * Binds ad data lists to banner, marquee and scrolling list widgets. Each show method hides or
 * skips the widget on empty input. Click handlers first report the click through
 * CommonRequestsUtils and then open the item's url through ActivityHelper. Display starts only
 * after the handlers are attached.
 */
package com.ralrenia.cache.common

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.renmetor.frame.common.Glides
import com.renmetor.frame.widget.MyAdMarqueeView
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.AdScrollAdapter
import com.ralrenia.cache.bean.AdDataItem
import com.ralrenia.cache.net.CommonRequestsUtils
import com.ralrenia.cache.ui.widget.AutoScrollRecyclerView
import com.ralrenia.shortvideo.dc.MarqueeDataItem
import com.stx.xhb.xbanner.XBanner
import com.sunfusheng.marqueeview.MarqueeView

/**
 * 工具类
 */
object AdUtils {

    @JvmStatic
    fun showSmallAd(
        banner: XBanner?,
        list: List<AdDataItem>?,
        scaleType: Int = 0
    ) {
        // A null or empty list hides the banner rather than leaving old content visible.
        if (list == null || list.isEmpty()) {
            banner?.visibility = View.GONE
        } else {
            banner?.visibility = View.VISIBLE
            banner?.setOnItemClickListener({
                _,
                model,
                _,
                _ ->
                val data = model as AdDataItem
                // The banner's context is cast to Activity, so the banner must be hosted in an
                // Activity.
                CommonRequestsUtils.clickAdv(banner.context as Activity, data.id)
                ActivityHelper.jumpAppWebViewActivity(
                    banner.context, data.url, data.title,
                    true
                )
            })
            banner?.loadImage({
                _,
                model,
                view,
                _ ->
                if (scaleType == 0) {
                    // A scaleType of 0 uses the plain loader; any other value loads a cover image
                    // with a FitCenter transform.
                    Glides.loadImage(view as ImageView, (model as AdDataItem).pic)
                } else {
                    val bitmapTransform = FitCenter()
                    Glides.loadCoverImage(view as ImageView, (model as AdDataItem).pic, bitmapTransform)
                }
            })
            banner?.setBannerData(R.layout.xbanner_item_image, list)
        }
    }

    @JvmStatic
    fun showScrollAd(
        marqueeView: MarqueeView<*>?,
        shortList: MutableList<MarqueeDataItem>?
    ) {
        if (marqueeView == null) return
        // The view is shown first and then hidden again below if there is nothing to show.
        marqueeView.visibility = View.VISIBLE

        if (shortList == null || shortList.isEmpty()) {
            marqueeView.visibility = View.GONE
        } else {
            // Only the msg text goes to the marquee, and its indexes match shortList, which the
            // click handler relies on.
            val infoList = mutableListOf<String>()
            for (item in shortList) {
                infoList.add(item.msg)
            }

            marqueeView.startWithList(infoList)
            marqueeView.setOnItemClickListener({ position, _ ->
                val data = shortList[position]

                data.let {
                    CommonRequestsUtils.clickLongAdv(marqueeView.context as Activity, it.id)
                    ActivityHelper.jumpAppWebViewActivity(marqueeView.context, it.url, it.msg)
                }
            })

            marqueeView.flipInterval = 8100
            marqueeView.startFlipping()
        }
    }

    @JvmStatic
    fun showScrollAdNew(
        marqueeView: MyAdMarqueeView?,
        shortList: MutableList<MarqueeDataItem>?
    ) {
        // Views are built only when the list has items and isFirst() returns true; otherwise
        // nothing changes.
        if (!shortList.isNullOrEmpty() && marqueeView != null && marqueeView.isFirst()) {

            // Each pass appends the list to itself, doubling it, so after five passes 3 items
            // become 96. This changes the caller's list.
            for (loop in 1..5) {
                shortList.addAll(shortList)
            }
            for (index in 0..(shortList.size - 1)) {
                // One view is inflated and queued per entry, so 96 entries give 96 views.
                val view: View = View.inflate(marqueeView.context, R.layout.item_horscrollview, null)
                val tvName: TextView = view.findViewById(com.mm.momo2.R.id.tv_name)
                val linkInfo = shortList[index].msg

                tvName.text = linkInfo
                marqueeView.addViewInQueue(view)
                // The listener reads shortList[index] with its captured index, so each copy
                // reports and opens its own item.
                tvName.setOnClickListener {
                    CommonRequestsUtils.clickLongAdv(marqueeView.context as Activity, shortList[index].id)
                    ActivityHelper.jumpAppWebViewActivity(marqueeView.context,
                        shortList[index].url, shortList[index].msg)
                }
            }
            marqueeView.setScrollSpeed(8)
            marqueeView.scrollDirection = 2
            marqueeView.viewMargin = 15
            marqueeView.startScroll()
        }
    }

    /**
     * 设置 公告位
     */
    @JvmStatic
    fun setNotifyView(marqueeView: AutoScrollRecyclerView, list: MutableList<MarqueeDataItem>?) {
        try {
            // A null or empty list leaves the view untouched, including its visibility.
            if (list?.isNotEmpty() == true) {
                marqueeView.layoutManager = LinearLayoutManager(marqueeView.context, LinearLayoutManager.HORIZONTAL, false)
                val adapter = AdScrollAdapter(list)
                marqueeView.adapter = adapter
                // Looping and auto scroll are enabled only after the adapter is attached.
                marqueeView.setLoopEnabled(true)
                marqueeView.openAutoScroll()
            }
        } catch (e: Exception) {
            // Any exception during setup is printed and swallowed, so the view stays in whatever
            // state setup had reached.
            e.printStackTrace()
        }
    }

}
