package com.renmetor.frame.bean

/**
 * @desc description 个人中心
 */
data class ShortVideoHomeEvent(
    val videoId: String,
    val likeCount: Int,
    val comment:Int,
    val is_like:Int,
)
