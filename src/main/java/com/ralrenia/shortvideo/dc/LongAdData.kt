/*
 * Wraps a list of LongAdDataItem entries in a single object.
 */
package com.ralrenia.shortvideo.dc

data class LongAdData (
    val list: List<LongAdDataItem>
)
