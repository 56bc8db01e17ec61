/*
 * One marquee entry with id, type and time; msg and url default to empty.
 */
package com.ralrenia.shortvideo.dc

data class MarqueeDataItem(
    val id: String,
    val msg: String = "",
    val type: String,
    val url: String = "",
    val time: Int
)
