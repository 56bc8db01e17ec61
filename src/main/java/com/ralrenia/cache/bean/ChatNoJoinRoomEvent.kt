package com.ralrenia.cache.bean

/**
 * 未加入聊天室
 */
data class ChatNoJoinRoomEvent(val roomID: Int)
