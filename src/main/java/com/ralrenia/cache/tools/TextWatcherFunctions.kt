/*
 * Aliases two frame-library helper types into this package.
 */
package com.ralrenia.cache.tools

typealias TextWatcherFunctions = com.renmetor.frame.common.TextWatcherFunctions
typealias ViewPagerSelectFunctions = com.renmetor.frame.common.ViewPagerSelectFunctions
