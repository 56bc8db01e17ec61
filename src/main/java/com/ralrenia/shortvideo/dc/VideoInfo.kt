/*
 * Pairs a count stored as a String with a list of ShortVideoBean items.
 */
package com.ralrenia.shortvideo.dc

import com.renmetor.frame.bean.ShortVideoBean

data class VideoInfo(val count: String, val video: List<ShortVideoBean>)
