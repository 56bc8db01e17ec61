/*
 * Pairs a position with an optional list of ShortVideoBean items and parcels both, writing the
 * position first and then the list behind a presence flag. createFromParcel reads in the same
 * order and hands each item to ShortVideoBean.CREATOR.
 */
package com.renmetor.frame.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @desc description 视频列表
 */
data class VideoLocalBean(
    val position:Int,  // 第几个
    val videoList:List<ShortVideoBean>?,  // 短视频列表
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(position)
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
        val CREATOR = object : Parcelable.Creator<VideoLocalBean> {
            override fun createFromParcel(parcel: Parcel): VideoLocalBean {
                // This first int is the position that writeToParcel wrote, and the local name size
                // holds it until it is passed as the constructor's first argument.
                val size = parcel.readInt()
                val videoList: List<ShortVideoBean>?
                if (parcel.readInt() != 0) {
                    // This inner size shadows the outer one and holds the element count, so 3
                    // means three ShortVideoBean records follow.
                    val size = parcel.readInt()
                    videoList = ArrayList<ShortVideoBean>(size)
                    for (i in 0 until size) {
                        videoList.add(ShortVideoBean.CREATOR.createFromParcel(parcel))
                    }
                } else {
                    videoList = null
                }

                return VideoLocalBean(size, videoList)
            }
            override fun newArray(size: Int): Array<VideoLocalBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
