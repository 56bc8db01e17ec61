package com.ralrenia.shortvideo.dc

/**
 * @Description 粉丝点赞通知的红点信息
 */
data class FansData(val p: Int, val u: Int)
