package com.ralrenia.cache.bean

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

/**
 * An advert banner of the mine tab: its name (page title), picture and link.
 */
data class MineBanner(
    val name: String?,
    val pic: String?,
    val id: String?,
    val url: String?
) : SimpleBannerInfo() {
    override fun getXBannerUrl(): Any? = pic
}
