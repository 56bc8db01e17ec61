package com.ralrenia.cache.bean

/**
 * 未读聊天消息
 */
data class ChatNoReadEvent(
    val noRead: Int
)
