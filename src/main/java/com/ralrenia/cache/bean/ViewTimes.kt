/*
 * Holds a mutable, nullable view_times value, so a missing value stays distinct from zero.
 */
package com.ralrenia.cache.bean

data class ViewTimes(var view_times:Int?)
