/*
 * Carries an entry with name, image, type and code fields and a list of ObSubGame items, and lets
 * it travel through a Parcel. writeToParcel writes each field in declaration order, then the sub
 * count, then each sub item. CREATOR reads them back in exactly that order, so any field change
 * must be made in both places.
 */
package com.ralrenia.cache.bean

import android.os.Parcel
import android.os.Parcelable
import com.ralrenia.cache.R

data class ObGameData(
    val name: String,
    val img_index: String,
    var img_res: Int = R.drawable.icon_sport,
    var img_res_pick: Int = R.drawable.icon_sport_select,
    val img_logo: String,
    val img_logo_pick: String,
    val type: Int,
    val code: String,
    val sub: ArrayList<ObSubGame>
) :
    Parcelable {
    companion object CREATOR : Parcelable.Creator<ObGameData> {
        override fun createFromParcel(parcel: Parcel): ObGameData {
            val name = parcel.readString()!!
            val imgIndex = parcel.readString()!!
            // The two drawable ids travel as ints, so the constructor defaults apply only when
            // building an instance directly, not when unparceling.
            val imgRes = parcel.readInt()
            val imgResPick = parcel.readInt()
            val imgLogo = parcel.readString()!!
            val imgLogoPick = parcel.readString()!!
            val type = parcel.readInt()
            val code = parcel.readString()!!
            // The count comes before the items: with size 2, two ObSubGame records are read back
            // to back.
            val size = parcel.readInt()
            val sub = ArrayList<ObSubGame>(size)
            for (t in 0 until size) {
                sub.add(ObSubGame.createFromParcel(parcel))
            }
            return ObGameData(
                name,
                imgIndex,
                imgRes,
                imgResPick,
                imgLogo,
                imgLogoPick, type, code, sub
            )
        }

        override fun newArray(size: Int): Array<ObGameData?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(img_index)
        dest.writeInt(img_res)
        dest.writeInt(img_res_pick)
        dest.writeString(img_logo)
        dest.writeString(img_logo_pick)
        dest.writeInt(type)
        dest.writeString(code)
        dest.writeInt(sub.size)
        sub.forEach {
            it.writeToParcel(dest, flags)
        }
    }

}
