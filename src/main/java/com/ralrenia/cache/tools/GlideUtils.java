/*
 * Static helpers that start Glide loads into an ImageView from a URL string or a Uri, with or
 * without a placeholder drawable. The string overloads and the Uri overload with a placeholder
 * send any source whose text contains .gif to an animated GIF load and load the rest with
 * dontAnimate. Errors raised while building the request are logged, not thrown.
 */
package com.ralrenia.cache.tools;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.renmetor.frame.utils.AppLogs;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * 加载图片的工具类
 */
public class GlideUtils {
  private static final String TAG = "GlideUtils";
    /**
     * 重新根据图片URL加载图片,不做动画过渡效果
     */
    public static void loadImageUrl(ImageView imageView, String imgUrl) {
        try {
            RequestManager requestManager = Glide.with(imageView.getContext());
            // A substring test, so a.gif?x=1 also counts as a GIF; a null imgUrl throws
            // NullPointerException, which this overload does not catch because it handles only
            // IllegalArgumentException.
            if (imgUrl.contains(".gif")) {
                requestManager.asGif().load(imgUrl).into(imageView);
            } else {
                ((RequestBuilder) requestManager.load(imgUrl).dontAnimate()).into(imageView);
            }
        } catch (IllegalArgumentException iae) {
            AppLogs.d(TAG,TAG + ": " + iae.getMessage());
        }
    }
    /**
     * 重新根据图片Uri加载图片
     */
    public static void loadImageUrl(ImageView imageView, Uri imgUri) {
        try {
            // This overload has no GIF branch and no dontAnimate, so Glide picks the decoding
            // itself.
            Glide.with(imageView.getContext())
                    .load(imgUri)
                    .into(imageView);
        }catch (Exception e) {
            AppLogs.d(TAG,TAG + ": " + e.getMessage());
        }
    }

    /**
     * 重新根据图片URL加载图片, 加载成功之前显示占位图
     */
    public static void loadImageUrl(ImageView imageView, int holderImgId,
                                    String imgUrl) {
        try {
            // An unknown holderImgId makes the resource lookup throw; the catch logs it and no
            // load starts.
            Drawable placeholder = ContextCompat.getDrawable(imageView.getContext(),
                    holderImgId);
            RequestManager requestManager = Glide.with(imageView.getContext());
            if (imgUrl.contains(".gif")) {
                requestManager.asGif().load(imgUrl)
                        .placeholder(placeholder).into(imageView);
            } else {
                requestManager.load(imgUrl).dontAnimate()
                        .placeholder(placeholder).into(imageView);
            }
        }catch (Exception e) {
            AppLogs.d(TAG,TAG + ": " + e);
        }
    }

    /**
     * 重新根据图片Uri加载图片, 加载成功之前显示占位图
     */
    public static void loadImageUrl(ImageView imageView, int holderImgId,
                                    Uri imgUri) {
        try {
            Drawable placeholder = ContextCompat.getDrawable(imageView.getContext(),
                    holderImgId);
            RequestManager requestManager = Glide.with(imageView.getContext());
            // The Uri is tested through its string form, so a content Uri whose text lacks .gif
            // takes the static branch even when it points to a GIF.
            if (imgUri.toString().contains(".gif")) {
                requestManager.asGif().load(imgUri)
                        .placeholder(placeholder).into(imageView);
            } else {
                requestManager.load(imgUri).dontAnimate()
                        .placeholder(placeholder).into(imageView);
            }
        }catch (Exception e) {
            AppLogs.d(TAG,TAG + ": " + e.getMessage());
        }
    }

}
