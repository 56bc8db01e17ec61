/*
 * Recharge list entry value in which isChecked is the only mutable field.
 */
package com.ralrenia.cache.bean

data class RechargeListData(val id: String, val show_name: String, val logo: String, val type: Int, val info: String,var isChecked:Boolean )
