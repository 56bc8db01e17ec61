/*
 * Wraps a single avatar string so it can travel as a Parcelable. Because the companion object is
 * named CREATOR, it becomes the static field Android looks up, and reading asserts that the string
 * is non-null.
 */
package com.renmetor.frame.bean

import android.os.Parcel
import android.os.Parcelable

data class UserAvatar(
    val avatar : String,
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(avatar)
    }
    companion object CREATOR : Parcelable.Creator<UserAvatar> {
        override fun createFromParcel(parcel: Parcel): UserAvatar {
            return UserAvatar(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<UserAvatar?> {
            return arrayOfNulls(size)
        }
    }
}
