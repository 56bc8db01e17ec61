package com.ralrenia.cache.bean

/**
 * Posted when the notice list was read, so the notice page refreshes its unread marks.
 */
data class NoticeUnReadNumberEvent(val number: Int)
