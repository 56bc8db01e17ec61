package com.ralrenia.shortvideo.dc

/*
* 点赞
* */
data class LikeVideo(
    val status: Int

)
