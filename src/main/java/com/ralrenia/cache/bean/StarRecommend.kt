/*
 * Names a recommended star; id is nullable and mutable, and avatar defaults to null.
 */
package com.ralrenia.cache.bean

data class StarRecommend(var id:String?,
                         val uname: String,
                         val avatar:String? = null)
