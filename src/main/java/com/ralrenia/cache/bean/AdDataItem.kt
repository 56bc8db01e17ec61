/*
 * Describes one ad entry that XBanner can display and that Android can parcel as five strings in
 * constructor order.
 */
package com.ralrenia.cache.bean

import android.os.Parcel
import android.os.Parcelable

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

data class AdDataItem(
        var id: String?,
        var title: String?,
        var url: String?,
        var pic: String?,
        var restriction: String?//限制消费类型
): SimpleBannerInfo(), Parcelable {
    /**
     * The banner shows the pic image, not url.
     */
    override fun getXBannerUrl(): String? {
        return pic
    }
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the read order in createFromParcel, or values shift between fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(url)
        out.writeString(pic)
        out.writeString(restriction)
    }
    companion object CREATOR : Parcelable.Creator<AdDataItem> {
        /**
         * Reads the strings back in written order; a null written string reads back as null.
         */
        override fun createFromParcel(parcel: Parcel): AdDataItem {
            return AdDataItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AdDataItem?> {
            return arrayOfNulls(size)
        }
    }
}
