/*
 * Holds a tag id and title plus an isSelect flag that, unlike the others, can change after
 * construction.
 */
package com.ralrenia.shortvideo.dc

data class TagList(
    val id: String,
    val title: String,
    var isSelect: Boolean
)
