package com.ralrenia.cache.bean

/**
 * Short video page shown (0) or hidden (1).
 */
data class VideoPauseEvent(val type: Int)
