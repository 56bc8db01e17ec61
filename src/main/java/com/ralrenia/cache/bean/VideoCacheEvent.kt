/*
 * Event that carries a single integer type code.
 */
package com.ralrenia.cache.bean

/**
 * JvmName renames the generated getter, so the explicit getType() causes no clash.
 */
data class VideoCacheEvent(@get:JvmName("type") val type: Int) {
    fun getType() = type
}
