/*
 * Holds five string values about caching, an activity and a URL.
 */
package com.ralrenia.cache.bean

data class ObGame(
    val isCache: String,
    val activity: String,
    val expiredTime: String,
    val url: String,
    val cacheTime: String
)
