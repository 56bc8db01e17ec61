/*
 * Event object that carries a single integer type value and has no behavior.
 */
package com.ralrenia.cache.common

class StarFilterEvent (val type: Int)
