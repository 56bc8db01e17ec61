/*
 * Holds a user id paired with an integer status; both are immutable.
 */
package com.ralrenia.shortvideo.dc

data class PersonFollowEvent(val userId: String, val status: Int)
