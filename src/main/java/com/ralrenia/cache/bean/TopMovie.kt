/*
 * Serializable record of one top movie, which StarDetailData stores through Java serialization;
 * price may be null.
 */
package com.ralrenia.cache.bean

import java.io.Serializable

data class TopMovie(val id: Int,
                    val star_id: Int,
                    val movie_id: Int,
                    val title: String,
                    val cover_vertical: String,
                    val price: String?,
                    val type: Int,
                    val is_buy: Int) : Serializable {
    /**
     * Returns is_buy; the JvmName makes Java callers use is_buyCall.
     */
    @JvmName("is_buyCall") fun is_buy() = is_buy
}
