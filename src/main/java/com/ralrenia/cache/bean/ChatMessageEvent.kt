/*
 * Wraps one possibly null chat receipt item as an event value.
 */
package com.ralrenia.cache.bean

import com.ralrenia.cache.bean.chat.msg.ReceiptItemBean

data class ChatMessageEvent(val bean: ReceiptItemBean?)
