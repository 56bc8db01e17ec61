package com.ralrenia.shortvideo.dc

/**
 * Wraps a single integer status value.
 */
data class ActionStatus(val status: Int)
