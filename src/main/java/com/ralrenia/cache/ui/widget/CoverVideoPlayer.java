/*
 * Builds a centre-cropped ImageView in both constructors and hands it to the library as the
 * player's thumbnail view, so it shows while the video is not playing; getCoverImage returns that
 * same view so callers can load a picture into it.
 */
package com.ralrenia.cache.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * List player that shows the movie's cover until playback starts.
 */
public class CoverVideoPlayer extends StandardGSYVideoPlayer {

    private ImageView mCoverImage;

    public CoverVideoPlayer(Context context) {
        super(context);
        initCover(context);
    }

    public CoverVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCover(context);
    }

    private void initCover(Context context) {
        mCoverImage = new ImageView(context);
        mCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(mCoverImage);
    }

    public ImageView getCoverImage() {
        return mCoverImage;
    }
}
