/*
 * Groups marquee items into three separate lists: long, short and activity.
 */
package com.ralrenia.shortvideo.dc

data class MarqueeData(
    val long: List<MarqueeDataItem>,
    val short: List<MarqueeDataItem>,
    val activity: List<MarqueeDataItem>
)
