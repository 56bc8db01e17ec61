/*
 * Holds a like count and a comment count and makes them Parcelable, so they can be written inside
 * ShortVideoBean's parcel.
 */
package com.renmetor.frame.bean

import android.os.Parcel
import android.os.Parcelable

data class ClickNum(var like: Int,
                    var comment: Int) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(like)
        parcel.writeInt(comment)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClickNum> {
        override fun createFromParcel(parcel: Parcel): ClickNum {
            return ClickNum(parcel)
        }

        override fun newArray(size: Int): Array<ClickNum?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads like, then comment, the same order writeToParcel writes them; changing one order
     * without the other swaps the two counts.
     */
    private constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt()) {
    }
}
