/*
 * Carries one short video's data as parsed by Gson, with the two nested objects mapped from
 * renamed JSON keys through SerializedName, and makes it Parcelable. writeToParcel and the private
 * parcel constructor must stay in step. Fields go out and come back in declaration order, each
 * nested object sits behind a 0/1 presence flag, and Booleans travel as ints.
 */
package com.renmetor.frame.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ShortVideoBean(
    val page: Int = 1,
    val size: Int = 20,
    val totcount: Int = 100,
    val video_id: String,
    val user_id: String,
    val nick_name: String,
    val address: String?,
    val tag_ids: String,
    val video_name: String,
    val video_time: String,
    val video_img: String?,
    val video_path: String,
    var is_like: Int,
    var is_attention: Int,
    @SerializedName("get_user_video_heat_data")
    val clickNum: ClickNum?,
    @SerializedName("get_user_avatar")
    val userAvatar: UserAvatar?,
    //是否隐藏头像
    var isHideAvatar: Boolean,
    //是否隐藏点赞
    var isHidePraise: Boolean,
    //是否隐藏评论
    var isHideComment: Boolean,
    //是否不计入播放
    var isNotAddPlay: Boolean
) : Parcelable {
    /**
     * Gives these two functions the distinct JVM names is_likeCall and is_attentionCall for
     * callers in Java.
     */
    @JvmName("is_likeCall") fun is_like() = is_like
    @JvmName("is_attentionCall") fun is_attention() = is_attention

    companion object CREATOR : Parcelable.Creator<ShortVideoBean> {
        override fun createFromParcel(parcel: Parcel): ShortVideoBean {
            return ShortVideoBean(parcel)
        }

        override fun newArray(size: Int): Array<ShortVideoBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. Each !! throws if a string that
     * must be non-null comes back null, while address and video_img may stay null. For a nested
     * object, a leading 0 yields null, and any other value reads the object through its CREATOR.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else ClickNum.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else UserAvatar.CREATOR.createFromParcel(parcel),
        parcel.readInt()!=0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(page)
        parcel.writeInt(size)
        parcel.writeInt(totcount)
        parcel.writeString(video_id)
        parcel.writeString(user_id)
        parcel.writeString(nick_name)
        parcel.writeString(address)
        parcel.writeString(tag_ids)
        parcel.writeString(video_name)
        parcel.writeString(video_time)
        parcel.writeString(video_img)
        parcel.writeString(video_path)
        parcel.writeInt(is_like)
        parcel.writeInt(is_attention)
        // A 0 marks a missing object; a 1 is followed by the object's own fields.
        if (clickNum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            clickNum.writeToParcel(parcel, flags)
        }
        if (userAvatar == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            userAvatar.writeToParcel(parcel, flags)
        }
        // True is written as 1 and false as 0; the constructor treats any non-zero int as true.
        parcel.writeInt(if(isHideAvatar) 1 else 0)
        parcel.writeInt(if(isHidePraise) 1 else 0)
        parcel.writeInt(if(isHideComment) 1 else 0)
        parcel.writeInt(if(isNotAddPlay) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

}
