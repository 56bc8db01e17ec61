package com.ralrenia.cache.bean

/**
 * A comment was sent on a short video; content is its text.
 */
data class SendCommentEvent(val content: String?)
