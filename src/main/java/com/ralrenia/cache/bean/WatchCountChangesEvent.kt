package com.ralrenia.cache.bean

/**
 * Posted when the user's remaining view count changed.
 */
class WatchCountChangesEvent
