package com.ralrenia.cache.bean

/**
 * 绑定手机
 */
data class BindPhoneEvent(val mobile: String?)
