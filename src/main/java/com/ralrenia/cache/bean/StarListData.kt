/*
 * Groups one category's stars with its category and sub-category ids; the list may be null.
 */
package com.ralrenia.cache.bean

data class StarListData(val category_id: Int,
                        val list: List<Star>?,
                        val sub_category_id: Int)
