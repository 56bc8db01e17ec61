/*
 * Static image-loading helpers, callable from Java through @JvmStatic. Each one routes the url
 * through model(), and the ones that take a placeholder also go through placeholderOf, before the
 * request goes to Glide. Every ImageView call returns quietly when the view is null. Most bind the
 * request to the view, while loadBlurImage uses the given Context. The shorter overloads fill in
 * R.drawable.image_placeholder, and loadCoverImageNotDefault passes 0 to get none.
 */
package com.renmetor.frame.common

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.renmetor.frame.R
import com.renmetor.frame.bean.ImageModel
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * Glide 图片加载. Web urls go through ImageModel (the app's OkHttp loader); other values (local
 * paths) are loaded as they are. A placeholder of 0 means none.
 */
object Glides {

    private fun model(url: String?): Any? = when {
        url.isNullOrEmpty() -> null
        url.startsWith("http") -> ImageModel(url)
        else -> url
    }

    /**
     * The same drawable serves as both placeholder and error image; 0 returns the options
     * unchanged.
     */
    private fun RequestOptions.placeholderOf(resId: Int): RequestOptions =
        if (resId == 0) this else placeholder(resId).error(resId)

    @JvmStatic
    fun loadImage(imageView: ImageView?, url: String?) {
        loadImage(imageView, url, R.drawable.image_placeholder)
    }

    @JvmStatic
    fun loadImage(imageView: ImageView?, url: String?, placeholder: Int) {
        imageView ?: return
        Glide.with(imageView).load(model(url)).apply(RequestOptions().placeholderOf(placeholder)).into(imageView)
    }

    @JvmStatic
    fun loadImg(imageView: ImageView?, path: String?) {
        // No RequestOptions are applied, so this shows nothing while loading or on failure.
        imageView ?: return
        Glide.with(imageView).load(model(path)).into(imageView)
    }

    @JvmStatic
    fun loadCircleImage(url: String?, imageView: ImageView?, placeholder: Int) {
        imageView ?: return
        Glide.with(imageView).load(model(url))
            .apply(RequestOptions().transform(CircleCrop()).placeholderOf(placeholder))
            .into(imageView)
    }

    @JvmStatic
    fun loadCoverImage(imageView: ImageView?, url: String?, transformation: BitmapTransformation) {
        loadCoverImage(imageView, url, R.drawable.image_placeholder, transformation)
    }

    @JvmStatic
    fun loadCoverImage(imageView: ImageView?, url: String?, placeholder: Int, transformation: BitmapTransformation) {
        imageView ?: return
        Glide.with(imageView).load(model(url))
            .apply(RequestOptions().transform(transformation).placeholderOf(placeholder))
            .into(imageView)
    }

    @JvmStatic
    fun loadCoverImageNotDefault(imageView: ImageView?, url: String?, transformation: BitmapTransformation) {
        loadCoverImage(imageView, url, 0, transformation)
    }

    /** 高斯模糊 (radius, sampling as in BlurTransformation) */
    @JvmStatic
    fun loadBlurImage(context: Context, url: String?, imageView: ImageView?, radius: Int, sampling: Int) {
        imageView ?: return
        // Bound to the Context rather than the view; bitmapTransform puts the blur in place of
        // Glide's default transformations.
        Glide.with(context).load(model(url))
            .apply(RequestOptions.bitmapTransform(BlurTransformation(radius, sampling)))
            .into(imageView)
    }

    /** 视频第一帧 */
    @JvmStatic
    fun loadVideoFirstFrame(url: String?, imageView: ImageView?) {
        imageView ?: return
        // asBitmap with frameOf(0) asks for the frame at time 0 instead of playing or decoding the
        // whole video.
        Glide.with(imageView).asBitmap().load(model(url))
            .apply(RequestOptions.frameOf(0))
            .into(imageView)
    }

    @JvmStatic
    fun preload(context: Context, url: String?) {
        // A null url returns before Glide is touched. An empty one still reaches model() and
        // preloads a null model.
        Glide.with(context).load(model(url ?: return)).preload()
    }
}
