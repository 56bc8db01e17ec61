/*
 * Event object that carries one float percent value; being a data class, it gets value equality.
 */
package com.ralrenia.cache.common

data class StarTopImageBlurPercentEvent(val percent: Float)
