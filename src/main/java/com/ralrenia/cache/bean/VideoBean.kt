/*
 * Serializable, mutable video record: every field starts as null or zero and is filled in after
 * construction.
 */
package com.ralrenia.cache.bean

import java.io.Serializable

/**
视频实体
 */
class VideoBean : Serializable {
    var video_id: String?=null
    var video_name: String?=null
    var cover_img: String?=null
    var video_link: String ?=null
    var duration: String?=null
    var video_m3u8: String?=null
    var like_num: String ?= null
    var comment_num: String ?= null
    /**
     * Integer counters kept alongside the text counts above.
     */
    var like_total: Int = 0
    var comment_total: Int = 0
    var self_like: Int = 0
}
