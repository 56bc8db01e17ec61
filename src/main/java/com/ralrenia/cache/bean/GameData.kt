/*
 * Immutable value holding two icon ints, a name and an optional sub-game list.
 */
package com.ralrenia.cache.bean

data class GameData(val icon: Int, val icon_select: Int, val name: String, val subGameList: List<Int>? = null)
