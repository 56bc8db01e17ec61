package com.ralrenia.cache.bean

/**
 * A reply was added to the comment with this id; replyNum is its new reply count.
 */
data class VideoReplyEvent(val id: String?, val replyNum: Int)
