package com.ralrenia.cache.bean

/**
 * As a data class, two events are equal exactly when their type values match.
 */
data class VideoCacheEvent(val type: Int)
