/*
 * Wraps a non-null list of chat receipt items as one event.
 */
package com.ralrenia.cache.bean

import com.ralrenia.cache.bean.chat.msg.ReceiptItemBean

data class ChatMessageListEvent(val list: List<ReceiptItemBean>)
