/*
 * Holds one star's detail record and writes it to and reads it from an Android Parcel by hand.
 * writeToParcel and the Parcel constructor handle the fields in the same fixed order, so the two
 * must change together or every later field is misread. Optional ints and the optional ad list get
 * a 1/0 presence flag first, and each list is preceded by its size.
 */
package com.ralrenia.cache.bean

import android.os.Parcel
import android.os.Parcelable
import com.renmetor.frame.bean.Advertisment

/**
 * 情趣明星详情数据
 */
data class StarDetailData(val avatar: String,
                          val bwh: String,
                          val country: String?,
                          val boobs: String?,
                          val detail: String,
                          val height: Int,
                          val id: Int,
                          var is_subscrib: Int,   //是否关注
                          val middle_adv: List<Advertisment>?,
                          val movie_num: Int?,
                          val pics: List<Pic>,
                          val click_num: Int?,
                          var follow_num: Int?,
                          val top5: List<TopMovie>,
                          val uname: String,
                          val job: String) : Parcelable {

    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel; the non-null assertions throw if
     * a required string was written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        // a leading 0 marks a null list
        if (parcel.readInt() == 0) null else mutableListOf<Advertisment>().apply {
            // The list size follows the presence flag, and each advertisement comes back through
            // Java serialization to match writeSerializable.
            repeat(parcel.readInt()) {
                add(parcel.readSerializable() as Advertisment)
            }
        },
        if (parcel.readInt() == 0) null else parcel.readInt(),
        mutableListOf<Pic>().apply {
            repeat(parcel.readInt()) {
                // The class loader lets readValue resolve the element class; an element of another
                // type fails the cast with ClassCastException.
                add(parcel.readValue(StarDetailData::class.java.classLoader) as Pic)
            }
        },
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        mutableListOf<TopMovie>().apply {
            // TopMovie is Serializable, so writeValue stored it in serialized form and readValue
            // restores it here.
            repeat(parcel.readInt()) {
                add(parcel.readValue(StarDetailData::class.java.classLoader) as TopMovie)
            }
        },
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * For example, movie_num = 12 writes 1 then 12, while a null writes only 0, so the reader
     * takes one or two ints.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeString(bwh)
        parcel.writeString(country)
        parcel.writeString(boobs)
        parcel.writeString(detail)
        parcel.writeInt(height)
        parcel.writeInt(id)
        parcel.writeInt(is_subscrib)
        // A null list writes a single 0, while an empty one writes 1 then 0, so the two stay
        // distinct after a round trip.
        middle_adv?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { advertisment ->
                parcel.writeSerializable(advertisment)
            }
        } ?: parcel.writeInt(0)
        movie_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // Required lists get no presence flag, only a size, so an empty list writes 0 and reads
        // back empty.
        parcel.writeInt(pics.size)
        pics.forEach {
            parcel.writeValue(it)
        }
        click_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        follow_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeInt(top5.size)
        top5.forEach {
            parcel.writeValue(it)
        }
        parcel.writeString(uname)
        parcel.writeString(job)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable framework uses this CREATOR to build single instances and typed arrays.
     */
    companion object CREATOR : Parcelable.Creator<StarDetailData> {
        override fun createFromParcel(parcel: Parcel): StarDetailData {
            return StarDetailData(parcel)
        }

        override fun newArray(size: Int): Array<StarDetailData?> {
            return arrayOfNulls(size)
        }
    }


}
