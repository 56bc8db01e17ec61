package com.ralrenia.cache.bean

/**
 * Posted when the message list was read, so the notice page refreshes its unread marks.
 */
data class NoticeMsgUnReadNumberEvent(val number: Int)
