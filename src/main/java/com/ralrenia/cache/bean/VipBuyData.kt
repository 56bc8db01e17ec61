/*
 * Immutable VIP purchase record with type and expire_time as strings and a Double give_amount.
 */
package com.ralrenia.cache.bean

data class VipBuyData(
    val type:String,
    val expire_time:String,
    val give_amount:Double
)
