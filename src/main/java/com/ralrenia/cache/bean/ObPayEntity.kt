/*
 * Groups pay and take URLs, two Banner lists and a link type.
 */
package com.ralrenia.cache.bean

data class ObPayEntity(
    val url_pay: String,
    val url_take: String,
    val events: List<Banner>,
    val games: List<Banner>,
    val link_type: String
)
