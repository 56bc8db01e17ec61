package com.ralrenia.cache.bean

import com.ralrenia.cache.bean.chat.msg.ReceiptUInfoBean
import com.ralrenia.cache.net.chat.ChatUserType

/**
 * 聊天室人员变动
 */
data class ChatUserEvent(
    val roomID: Int,
    val type: ChatUserType,
    val bean: ReceiptUInfoBean?,
    val list: List<ReceiptUInfoBean>?
)
