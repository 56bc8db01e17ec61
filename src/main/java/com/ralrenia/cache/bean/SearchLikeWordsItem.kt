/*
 * Wraps one nullable title and makes it Parcelable by writing and reading that single string.
 */
package com.ralrenia.cache.bean

import android.os.Parcel
import android.os.Parcelable

data class SearchLikeWordsItem(
    //标签
    var title: String?
):Parcelable {

    /**
     * Only the title is written, so createFromParcel must read exactly one string back, in the
     * same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchLikeWordsItem> {
        override fun createFromParcel(parcel: Parcel): SearchLikeWordsItem {
            return SearchLikeWordsItem(parcel.readString())
        }

        override fun newArray(size: Int): Array<SearchLikeWordsItem?> {
            return arrayOfNulls(size)
        }
    }


}
