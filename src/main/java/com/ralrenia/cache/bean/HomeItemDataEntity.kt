/*
 * Carries a flat record of strings, ints, a float, a boolean flag and a nested ObSubGame list, and
 * flattens it into an Android Parcel. writeToParcel emits every field in declaration order.
 * CREATOR.createFromParcel reads the fields back in exactly that order. The sub list travels as an
 * element count followed by each ObSubGame's own parcel data.
 */
package com.ralrenia.cache.bean

import android.os.Parcel
import android.os.Parcelable
import com.ralrenia.cache.R

/**
 * The drawable defaults for img_res and img_res_pick only apply when a caller omits them; a copy
 * rebuilt from a parcel keeps whatever ints were written.
 */
data class HomeItemDataEntity(
    val name: String,
    val img_index: String,
    var img_res: Int = R.drawable.icon_sport,
    var img_res_pick: Int = R.drawable.icon_sport_select,
    val img_logo: String,
    val img_logo_pick: String,
    val type: Int,
    val code: String,
    val msg: String,
    val sub: ArrayList<ObSubGame>,
    var id: String,
    val title: String,
    val pic: String,
    val score: Float = 0f,
    val cover: String,
    val duration: String,
    val cover_vertical: String,
    val url: String,
    val percent: String,
    val gif: String,
    val price: String,
    val is_buy: Int = 0,
    val up_num: Int = 0,
    val is_like: Int = 0,
    val is_folder: Int = 0,
    val is_cache: Int = 0,
    val comment_num: Int = 0,
    val is_gif: Boolean,
    val uname: String,
    val avatar: String
) : Parcelable {
    /**
     * Returns is_buy through a function whose JVM name is is_buyCall.
     */
    @JvmName("is_buyCall") fun is_buy() = is_buy

    /**
     * Named CREATOR so the Parcelable framework finds it as the creator for this type.
     */
    companion object CREATOR : Parcelable.Creator<HomeItemDataEntity> {
        /**
         * Reads in exactly the order writeToParcel writes, so reordering either side shifts every
         * later value. Each string read is asserted non-null.
         */
        override fun createFromParcel(parcel: Parcel): HomeItemDataEntity {
            return HomeItemDataEntity(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                // sub list: element count followed by each element
                parcel.readInt().let { size ->
                    ArrayList<ObSubGame>(size).apply {
                        // For example, a written count of 2 makes two ObSubGame reads here before
                        // id is read, and a count of 0 reads none and yields an empty list.
                        for (i in 0 until size) {
                            add(ObSubGame.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        /**
         * Gives the framework an array of nulls for it to fill.
         */
        override fun newArray(size: Int): Array<HomeItemDataEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0, meaning no special objects such as file descriptors are flattened.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The flags are passed unchanged to each nested ObSubGame write.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(img_index)
        parcel.writeInt(img_res)
        parcel.writeInt(img_res_pick)
        parcel.writeString(img_logo)
        parcel.writeString(img_logo_pick)
        parcel.writeInt(type)
        parcel.writeString(code)
        parcel.writeString(msg)
        // The count goes first so that createFromParcel knows how many ObSubGame entries follow.
        parcel.writeInt(sub.size)
        for (item in sub) {
            item.writeToParcel(parcel, flags)
        }
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(pic)
        parcel.writeFloat(score)
        parcel.writeString(cover)
        parcel.writeString(duration)
        parcel.writeString(cover_vertical)
        parcel.writeString(url)
        parcel.writeString(percent)
        parcel.writeString(gif)
        parcel.writeString(price)
        parcel.writeInt(is_buy)
        parcel.writeInt(up_num)
        parcel.writeInt(is_like)
        parcel.writeInt(is_folder)
        parcel.writeInt(is_cache)
        parcel.writeInt(comment_num)
        // The boolean travels as an int, with true written as 1, and the reader treats any nonzero
        // value as true.
        parcel.writeInt(if (is_gif) 1 else 0)
        parcel.writeString(uname)
        parcel.writeString(avatar)
    }
}
