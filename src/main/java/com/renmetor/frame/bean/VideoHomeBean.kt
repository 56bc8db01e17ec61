/*
 * Describes one video on a personal home page, decoded from JSON with the heat-data key mapped to
 * clickNum, and parcelled field by field so ShortVideoHome can nest it. The write and read methods
 * must keep the same order. The optional ClickNum is written through its own writeToParcel and
 * read back through ClickNum.CREATOR.
 */
package com.renmetor.frame.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * @desc description 个人主页视频
 */
data class VideoHomeBean(
    val address:String?,  // 地址
    val video_id:String,  // 视频id
    val video_name:String,  // 视频名称
    val video_time:String,  // 视频时长
    val video_img:String?,  // 视频封面
    val video_path:String, //视频地址
    val video_type:Int,  // 视频类型
    var is_like:Int,  // 是否点赞
    val is_top:Int,//是否置顶
    @SerializedName("get_user_video_heat_data")
    val clickNum:ClickNum?, //视频热度数据

):Parcelable{
    /**
     * Exposes is_top as a function, and the JvmName renames it on the JVM to is_topCall so it does
     * not clash with the property's generated getter.
     */
    @JvmName("is_topCall") fun is_top() = is_top

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(address)
        dest.writeString(video_id)
        dest.writeString(video_name)
        dest.writeString(video_time)
        dest.writeString(video_img)
        dest.writeString(video_path)
        dest.writeInt(video_type)
        dest.writeInt(is_like)
        dest.writeInt(is_top)
        // A leading 0 marks a missing ClickNum and nothing else follows, while a 1 is followed by
        // ClickNum's own fields.
        if (clickNum == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            clickNum.writeToParcel(dest, flags)
        }
    }
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoHomeBean> {
            override fun createFromParcel(parcel: Parcel): VideoHomeBean {
                val address = parcel.readString()
                // The id, name, time and path are declared non-null, so they are always written as
                // strings and these assertions rely on that. Address and video_img may come back
                // null.
                val videoId = parcel.readString()!!
                val videoName= parcel.readString()!!
                val videoTime = parcel.readString()!!
                val videoImg = parcel.readString()
                val videoPath = parcel.readString()!!
                val videoType = parcel.readInt()
                val is_like = parcel.readInt()
                val is_top = parcel.readInt()
                val clickNum: ClickNum? =
                    if (parcel.readInt() == 0) null else ClickNum.CREATOR.createFromParcel(parcel)
                return VideoHomeBean(address,videoId,videoName,videoTime,videoImg,videoPath,videoType,is_like,is_top,clickNum)
            }

            override fun newArray(size: Int): Array<VideoHomeBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
