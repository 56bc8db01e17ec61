/*
 * Describes one followed user; Gson fills attention from the JSON key "isAttention", read back
 * through isAttention().
 */
package com.ralrenia.shortvideo.dc

import com.google.gson.annotations.SerializedName

// 你关注的人
data class AttentionData(val p_username: String, val p_id: String,val sex: Int?,val avatar: String?, @SerializedName("isAttention") var attention: Boolean) {
    fun isAttention() = attention
}
