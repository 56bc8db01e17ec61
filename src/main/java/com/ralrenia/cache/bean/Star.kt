/*
 * Holds one star profile; is_subscrib and follow_num are its only mutable fields.
 */
package com.ralrenia.cache.bean

data class Star(
    val avatar: String,
    val boobs: String?,
    val bwh: String,
    val job: String?,
    val country: String?,
    val click_num: String?,
    val id: String,
    val movie_num: String?,
    val uname: String,
    var is_subscrib: Int,
    var follow_num: Int?,
) {
    /**
     * The JVM names avoid clashing with the property's own is_subscrib getter and set_subscrib
     * setter.
     */
    @JvmName("is_subscribCall") fun is_subscrib() = is_subscrib
    @JvmName("set_subscribCall") fun set_subscrib(value: Int) { is_subscrib = value }
}
