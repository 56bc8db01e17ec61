package com.ralrenia.cache.bean

/**
 *  充值成功返回数据
 */
data class RechargeDiamondBean(
    val id: String,
    val uid: String,
    val touid: String,
    val money: String,
    val coin: String,
    val coin_give: String,
    val orderno: String,
    val trade_no: String,
    val status: String,
    val addtime: String,
    val type: Int,
    val ambient: String,
    val date: String
)
