/*
 * Extends the library's standard player with a centre-cropped cover thumbnail and a videoEnable
 * flag. The flag gates clickStartIcon, and cloneParams copies it whenever the library copies this
 * player's settings onto another instance of this class, so both instances keep the same limit.
 */
package com.ralrenia.cache.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Short-video page player with a cover image. A player disabled by the view limit (videoEnable
 * false) does not start from a tap; the page decides whether it may still play.
 */
public class CustomGSYVideoPlayer extends StandardGSYVideoPlayer {

    private ImageView mCoverImage;
    private boolean videoEnable = true;

    public CustomGSYVideoPlayer(Context context) {
        super(context);
        initCover(context);
    }

    public CustomGSYVideoPlayer(Context context, AttributeSet attrs) {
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

    public boolean isVideoEnable() {
        return videoEnable;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }

    @Override
    protected void clickStartIcon() {
        // A disabled player ignores the tap only while not in a playing state; once in one, the
        // tap still reaches the parent, so a video that is already running can be paused or
        // resumed.
        if (!videoEnable && !isInPlayingState()) return;
        super.clickStartIcon();
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        // The flag is copied only between two players of this class; other player types have no
        // such field.
        if (from instanceof CustomGSYVideoPlayer && to instanceof CustomGSYVideoPlayer) {
            ((CustomGSYVideoPlayer) to).videoEnable = ((CustomGSYVideoPlayer) from).videoEnable;
        }
    }
}
