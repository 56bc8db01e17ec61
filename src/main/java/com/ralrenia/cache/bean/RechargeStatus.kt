package com.ralrenia.cache.bean

/**
 * 充值状态
 * @property status Int
 */
data class RechargeStatus(
    val status: Int
)
