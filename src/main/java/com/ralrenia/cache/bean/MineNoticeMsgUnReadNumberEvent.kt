package com.ralrenia.cache.bean

/**
 * Unread state of messages and notices for the mine tab badge; number is 1 when something is unread.
 */
data class MineNoticeMsgUnReadNumberEvent(val number: Int)
