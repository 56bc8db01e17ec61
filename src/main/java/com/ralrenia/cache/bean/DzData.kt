/*
 * Holds one entry's gameCode, zhGname and separate PC and mobile URLs.
 */
package com.ralrenia.cache.bean

data class DzData(
    val gameCode: String,
    val zhGname: String,
    val pcUrl: String,
    val mobileUrl: String
)
