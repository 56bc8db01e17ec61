package com.ralrenia.cache.bean

/**
 *  充值数据
 */
data class RechargeData(
    val list: List<RechargeListData>,
    val payqq: String
)
