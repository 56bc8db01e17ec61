/*
 * Wraps a list of VideoShortAdItem entries in a single container.
 */
package com.ralrenia.shortvideo.dc

data class VideoShortAd(val list: List<VideoShortAdItem>)
