/*
 * Pairs a list of Tips entries with a list of gif strings.
 */
package com.renmetor.frame.dc

data class TipsData(val list: List<Tips>,
                    val gif:List<String>)
