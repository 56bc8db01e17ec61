package com.ralrenia.cache.ui.fragment.home.view

import android.view.View
import android.widget.TextView
import com.ralrenia.cache.ui.fragment.home.data.HomeItemTypeDef
import com.mm.momo2.R
import com.stx.xhb.xbanner.XBanner

/**
 * ViewHolder 广告
 */
class Home2AdVH(itemView: View, typeView: HomeItemTypeDef.TypeView?) : BaseHomeVH(itemView, typeView!!) {
	var xBanner: XBanner
	var bannerTv: TextView

	init {
		xBanner = itemView.findViewById(R.id.banner)
		// Id from com.ralrenia.cache.R while the banner's is from com.mm.momo2.R; the layout needs
		// both.
		bannerTv = itemView.findViewById(com.ralrenia.cache.R.id.banner_tv)
	}
}
