/*
 * Holds a user's profile for the personal centre as Gson decodes it, with several JSON keys mapped
 * to clearer property names, and passes it between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the same order.
 * Each item of the nested video list is handed to VideoHomeBean's own writer and CREATOR.
 */
package com.renmetor.frame.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * @desc description 个人中心
 */
data class ShortVideoHome(
    @SerializedName("member")
    val nickName:String,  // 昵称
    val isAttention:Int,  // 是否关注
    @SerializedName("p")
    val fans:Int, //粉丝
    @SerializedName("u")
    val followers :Int,  // 关注
    val likes:Int,  // 获赞
    val cover_picture:String?, //封面图
    val avatar:String?, //用户头像
    @SerializedName("totcount")
    val totalCount:Int, //总的视频作品数量
    @SerializedName("video")
    val videoList:List<VideoHomeBean>?,  // 短视频列表
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the nine fields in constructor order, and createFromParcel reads them back by
     * position, so adding or reordering a field means changing both methods together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(nickName)
        dest.writeInt(isAttention)
        dest.writeInt(fans)
        dest.writeInt(followers)
        dest.writeInt(likes)
        dest.writeString(cover_picture)
        dest.writeString(avatar)
        dest.writeInt(totalCount)
        // A presence flag comes before the list: null writes a single 0, and a list of 2 writes 1,
        // then 2, then two VideoHomeBean records. An empty list writes 1 and 0, so it comes back
        // as an empty list, not null.
        if (videoList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(videoList.size)
            videoList.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ShortVideoHome> {
            override fun createFromParcel(parcel: Parcel): ShortVideoHome {
                // The non-null assertion depends on writeToParcel having written the non-null
                // nickName, so any other parcel content at this position throws.
                val nickName = parcel.readString()!!
                val isAttention = parcel.readInt()
                val fans = parcel.readInt()
                val followers = parcel.readInt()
                val likes = parcel.readInt()
                val cover_picture = parcel.readString()
                val avatar = parcel.readString()
                val totalCount = parcel.readInt()
                val videoList: List<VideoHomeBean>?
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    // Sizes the list with the count read above, then reads exactly that many
                    // records, each taking its own fields from the parcel.
                    videoList = ArrayList<VideoHomeBean>(size)
                    for (i in 0 until size) {
                        videoList.add(VideoHomeBean.CREATOR.createFromParcel(parcel))
                    }
                } else {
                    videoList = null
                }
                return ShortVideoHome(nickName, isAttention,fans,followers,likes,
                    cover_picture,avatar,totalCount,videoList)
            }
            override fun newArray(size: Int): Array<ShortVideoHome?> {
                return arrayOfNulls(size)
            }
        }
    }
}
