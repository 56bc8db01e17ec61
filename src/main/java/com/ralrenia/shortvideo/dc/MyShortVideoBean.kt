package com.ralrenia.shortvideo.dc

/**
 * The video count and live duration are held as nullable strings; the video list itself is
 * non-null.
 */
data class MyShortVideoBean(
    val cover_picture: String?,  //封面
    val totcount: String?,  //视频数量
    val lives: String?,  //直播时长
    val video: List<MyShortVideoData> //视频数据
)
