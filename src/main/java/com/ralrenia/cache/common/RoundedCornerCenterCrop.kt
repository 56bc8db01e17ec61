/*
 * Glide bitmap transformation that center-crops the image to the requested size and then rounds
 * its corners.
 */
package com.ralrenia.cache.common

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class RoundedCornerCenterCrop(val radius: Int = 0) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Crops first so the corners are rounded on the final output size. With the default radius
        // of 0 the corners stay square.
        val roundedCorners = TransformationUtils.roundedCorners(pool,
                TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight), radius)
        return roundedCorners
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {

    }
}
