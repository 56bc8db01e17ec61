/*
 * Holds tag_ids as one string rather than a list of separate ids.
 */
package com.ralrenia.shortvideo.dc

data class UserTag(val tag_ids: String)
