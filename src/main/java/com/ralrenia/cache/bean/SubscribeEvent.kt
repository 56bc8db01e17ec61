/*
 * Event that wraps a single ProductData item.
 */
package com.ralrenia.cache.bean

data class SubscribeEvent (val item: ProductData)
