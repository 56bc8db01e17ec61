/*
 * Holds a nullable, mutable list of SearchLikeWordsItem tags.
 */
package com.ralrenia.cache.bean

data class SearchLikeWords(
    //标签
    var tags: MutableList<SearchLikeWordsItem>?
)
