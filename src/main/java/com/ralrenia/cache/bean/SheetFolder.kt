/*
 * Holds one folder's id, title, video count, check flag and video id.
 */
package com.ralrenia.cache.bean

data class SheetFolder(
    var id: String,
    var title: String,
    var video_num: Int,
    var isCheck: Boolean,
    var video_id: String
)
