/*
 * Immutable comment record with the text, counts held as strings, author fields, and integer sex,
 * is_vip and self_like values.
 */
package com.ralrenia.cache.bean

data class VideoComment(
    val id:String,
    val content:String,
    val like_num:String,
    val comment_num:String,
    val user_id:String,
    val nick_name:String,
    val user_header:String,
    val comment_time:String,
    val sex:Int,
    val is_vip:Int,
    val self_like:Int
)
