/*
 * Event object that pairs a star's id with an integer subscription value; being a data class, it
 * compares by value.
 */
package com.ralrenia.cache.common

data class SubscribeChangeEvent(val starId: String, val subscribed: Int)
