/*
 * Holds upload limits for video size, title length and duration plus a status; id and timestamps
 * default to empty strings.
 */
package com.ralrenia.shortvideo.dc

data class UpLoadConfig(
    val id: String? = "",
    val video_size_max: Double,
    val video_size_min: Double,
    val video_title_max: Int,
    val video_title_min: Int,
    val video_time_max: Int,
    val video_time_min: Int,
    val create_time: String? = "",
    val status: Int,
    val update_time: String? = ""
)
