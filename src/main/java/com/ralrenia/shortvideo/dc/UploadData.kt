/*
 * Wraps one required video_upload string, with data-class equality and copy support.
 */
package com.ralrenia.shortvideo.dc

data class UploadData(
    val video_upload: String
)
