/*
 * Holds one page of DzData entries plus page size and next-page flag.
 */
package com.ralrenia.cache.bean

data class DZListData(
    val hasNextPage: Boolean,
    val pageSize: Int,
    val list: List<DzData>
)
