/*
 * Same fields and defaults as MarqueeDataItem, declared as a separate type.
 */
package com.ralrenia.shortvideo.dc

data class MarqueeDataItem2(
    val id: String,
    val msg: String = "",
    val type: String,
    val url: String = "",
    val time: Int
)
