/*
 * Wraps a list of HotShortVideoItem entries under the field data.
 */
package com.ralrenia.shortvideo.dc

data class HotShortVideoData(val data: List<HotShortVideoItem>)
