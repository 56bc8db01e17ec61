/*
 * Wraps a single order id string as a data class.
 */
package com.ralrenia.cache.bean

data class ObPayment(val order_id: String) {
}
