/*
 * Holds an id, two share text fields and an integer share count.
 */
package com.ralrenia.shortvideo.dc

data class ShortVideoShare(
    val id: String,
    val share_desc: String,//分享说明
    val share_describe:String, //分享描述
    //分享次数
    val share_num: Int
)
