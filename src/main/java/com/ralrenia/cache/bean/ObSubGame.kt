/*
 * Carries a sub item's id, image, drawable id, name and type code through a Parcel. writeToParcel
 * and createFromParcel use the same field order, and ObGameData relies on that order when it nests
 * these records in its own stream.
 */
package com.ralrenia.cache.bean

import android.os.Parcel
import android.os.Parcelable

data class ObSubGame(
    val id: String, val img: String,
    var img_res: Int, val zhName: String, val ob_type_code: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ObSubGame> {
        override fun createFromParcel(parcel: Parcel): ObSubGame {
            // The !! reads hold for streams written by writeToParcel, since every String field is
            // non-null.
            val id = parcel.readString()!!
            val img = parcel.readString()!!
            val img_res = parcel.readInt()
            val zhName = parcel.readString()!!
            val ob_type_code = parcel.readString()!!
            return ObSubGame(id, img, img_res, zhName, ob_type_code)
        }

        override fun newArray(size: Int): Array<ObSubGame?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(img)
        dest.writeInt(img_res)
        dest.writeString(zhName)
        dest.writeString(ob_type_code)
    }
}
