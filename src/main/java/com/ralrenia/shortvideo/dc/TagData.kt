/*
 * Groups a list of TagList items with an optional UserTag that may be null.
 */
package com.ralrenia.shortvideo.dc

data class TagData(
    val list: List<TagList>,
    val user_tag: UserTag?,
)
