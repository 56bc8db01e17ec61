/*
 * Serializable recharge price option whose price and isChecked fields stay mutable.
 */
package com.ralrenia.cache.bean

import java.io.Serializable

data class RechargeMoney(
    val id: String,
    var price:String,//购买钻石
    val price_give: Int,
    val price_per: String,
    val nick_name: String,
    var isChecked: Boolean,
    val weixin: String,
    val weixin_qrcode: String,
    val qq: String,
    val qq_qrcode: String
):Serializable {
    /**
     * Alias of isChecked with no storage of its own, so reads and writes go straight through to
     * isChecked.
     */
    var checked: Boolean
        @JvmName("checked") get() = isChecked
        @JvmName("checked") set(value) { isChecked = value }
}
