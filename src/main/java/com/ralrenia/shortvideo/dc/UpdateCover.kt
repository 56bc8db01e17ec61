/*
 * Wraps one required cover_picture string as an immutable value with generated equality.
 */
package com.ralrenia.shortvideo.dc

data class UpdateCover(
    val cover_picture: String
)
