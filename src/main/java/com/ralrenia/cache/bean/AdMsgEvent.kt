/*
 * Groups an ad message's id, text and URL into one immutable event.
 */
package com.ralrenia.cache.bean

data class AdMsgEvent(
    val id: String,
    val msg: String,
    val url: String
)
