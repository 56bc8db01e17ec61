/*
 * One long ad entry; url_path and id default to empty strings.
 */
package com.ralrenia.shortvideo.dc

data class LongAdDataItem(
    val url_path: String = "",
    val type: Int,
    val id: String = "",
    val time: Int
)
