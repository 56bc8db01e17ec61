/*
 * Holds one named quality entry with a nullable URL and a VIP flag.
 */
package com.ralrenia.cache.bean

data class Quality(
    val url: String?,
    val name: String,
    val isVip: Boolean
)
