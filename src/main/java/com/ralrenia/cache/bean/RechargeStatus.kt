package com.ralrenia.cache.bean

/**
 * 充值状态
 * @property status Int
 */
data class RechargeStatus(
    @get:JvmName("status") val status: Int
) {
    fun getStatus() = status
}
