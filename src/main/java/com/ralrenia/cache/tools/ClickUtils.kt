package com.ralrenia.cache.tools

/**
 * 防止快速重复点击
 */
object ClickUtils {
    private const val MIN_CLICK_DELAY_TIME = 500L
    private var lastClickTime = 0L

    /** true when the previous accepted click was less than 500 ms ago. */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) return true
        lastClickTime = now
        return false
    }

    @JvmStatic
    fun isNoFastClick(): Boolean = !isFastClick()

    @get:JvmName("noFastClick")
    val isNoFastClick: Boolean
        get() = isNoFastClick()
}
