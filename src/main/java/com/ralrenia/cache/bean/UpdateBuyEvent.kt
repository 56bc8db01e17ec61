package com.ralrenia.cache.bean

/**
 * Posted after a VIP purchase so open screens reload the buy state.
 */
class UpdateBuyEvent
