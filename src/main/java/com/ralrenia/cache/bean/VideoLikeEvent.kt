/*
 * Immutable event that pairs two integers, upNum and type.
 */
package com.ralrenia.cache.bean

data class VideoLikeEvent(val upNum:Int,val type:Int)
