package com.renmetor.frame.dc

/**
 * A comment was sent from the input dialog; content is its text.
 */
data class SendCommentEvent(val content: String?)
