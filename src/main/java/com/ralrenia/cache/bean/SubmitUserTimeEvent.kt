/*
 * Event that carries a start time and an end time as Long values.
 */
package com.ralrenia.cache.bean

data class SubmitUserTimeEvent(val startTime:Long,val endTime:Long)
