package com.ralrenia.shortvideo.dc

/**
 * Every state is a plain Int, with no nullable field or default.
 */
data class ShortVideoIsPlay(
    //播放状态
    val videoNum: Int,
    //点赞状态
    val isUser: Int,
    //重刷数据
    val is_update: Int,
    //评论状态
    val is_comment: Int
)
