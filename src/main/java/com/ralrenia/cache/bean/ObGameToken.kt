/*
 * Pairs a URL with a link type string as a value object.
 */
package com.ralrenia.cache.bean

data class ObGameToken(val url: String, val link_type: String)
