package com.ralrenia.cache.common

/**
 * A choice made in a bottom dialog: the folder a movie was collected to, or the region picked as
 * filter; id is that folder's or region's id.
 */
class CollectEvent(val id: Int)
