/*
 * Describes one ad entry; every field is nullable, so callers must handle missing values.
 */
package com.ralrenia.shortvideo.dc

data class VideoShortAdItem(
    val place: String?,
    val img_url: String?,
    val link: String?,
    val restriction: String?,
    val id: String?
)
