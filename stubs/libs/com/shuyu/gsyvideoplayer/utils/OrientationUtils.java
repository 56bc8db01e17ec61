// Stand-in for the unserved GSYVideoPlayer library: turns the activity between portrait and landscape, by tap or by the orientation sensor.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    private final Activity mActivity;
    private final GSYBaseVideoPlayer mVideoPlayer;
    private final OrientationEventListener mOrientationEventListener;
    /** 0 portrait, 1 landscape, 2 reverse landscape. */
    private int mIsLand;
    private boolean mEnable = true;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        mActivity = activity;
        mVideoPlayer = player;
        mOrientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (!mEnable || rotation == ORIENTATION_UNKNOWN) return;
                // Each sensor reading is acted on at once, because this stub keeps no record of
                // taps. With the phone held upright, a landscape turn made by resolveByClick is
                // undone by the next reading, unless the player is full screen with landscape
                // locked. The library instead ignores the sensor after a tap until the device is
                // turned to match.
                if (rotation <= 30 || rotation >= 330) {
                    boolean lockedLand = mVideoPlayer != null && mVideoPlayer.isLockLand()
                            && mVideoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen();
                    if (mIsLand > 0 && !lockedLand) setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 0);
                } else if (rotation >= 240 && rotation <= 300) {
                    if (mIsLand != 1) setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, 1);
                } else if (rotation >= 60 && rotation <= 120) {
                    if (mIsLand != 2) setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, 2);
                }
            }
        };
        mOrientationEventListener.enable();
    }

    private void setOrientation(int requested, int isLand) {
        mActivity.setRequestedOrientation(requested);
        mIsLand = isLand;
    }

    /** Full-screen button: landscape from portrait, portrait from landscape. */
    public void resolveByClick() {
        if (mIsLand == 0) setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, 1);
        else setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 0);
    }

    /** Back to portrait; returns how long (ms) the caller should give the turn. */
    public int backToProtVideo() {
        if (mIsLand > 0) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 0);
            return 500;
        }
        return 0;
    }

    public void releaseListener() {
        mOrientationEventListener.disable();
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
        if (enable) mOrientationEventListener.enable();
        else mOrientationEventListener.disable();
    }

    public int getIsLand() {
        return mIsLand;
    }

    public void setIsLand(int isLand) {
        mIsLand = isLand;
    }
}
