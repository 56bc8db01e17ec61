/*
 * Caches the banner carousel view of a home list row when the holder is created; typeView is
 * unwrapped with !!, so passing null throws.
 */
package com.ralrenia.cache.ui.fragment.home.view

import android.view.View
import com.ralrenia.cache.ui.fragment.home.data.HomeItemTypeDef
import com.mm.momo2.R
import com.stx.xhb.xbanner.XBanner

/**
 * ViewHolder 轮播图
 */
class Home1BannerVH(itemView: View, typeView: HomeItemTypeDef.TypeView?) : BaseHomeVH(itemView, typeView!!) {
	var xBanner: XBanner

	init {
		xBanner = itemView.findViewById(R.id.banner)
	}
}
