/*
 * Immutable pair of title and description text for sharing.
 */
package com.ralrenia.cache.bean

data class VideoShare(
    val share_title:String,
    val share_desc:String
)
