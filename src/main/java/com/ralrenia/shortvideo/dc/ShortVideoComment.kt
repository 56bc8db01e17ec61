/*
 * Pairs a count string with a list of Comment entries; the count is stored separately, not taken
 * from the list size.
 */
package com.ralrenia.shortvideo.dc

data class ShortVideoComment(
    val count: String,
    val comment: List<Comment>
)
