package com.ralrenia.shortvideo.dc

// 你关注的人
data class AttentionData(val p_username: String, val p_id: String,val sex: Int?,val avatar: String?, var isAttention: Boolean)
