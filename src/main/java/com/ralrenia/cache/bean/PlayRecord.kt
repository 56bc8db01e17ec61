/*
 * Holds a login flag that is also exposed as a function with the JVM name is_loginCall.
 */
package com.ralrenia.cache.bean

data class PlayRecord(
    val is_login: Int,
) {
    @JvmName("is_loginCall") fun is_login() = is_login
}
