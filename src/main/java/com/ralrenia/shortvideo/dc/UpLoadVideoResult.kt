/*
 * Holds three required strings: the type, time and src of an uploaded video.
 */
package com.ralrenia.shortvideo.dc

data class UpLoadVideoResult(
    val type: String,
    val time: String,
    val src: String
)
