/*
 * Holds one video comment with its author's name, avatar, VIP flag and creation time string.
 */
package com.ralrenia.shortvideo.dc

data class Comment(val video_id: String, val user_id: String, val nick_name: String, val content: String, val avatar: String, val vip: Int, val create_time: String)
