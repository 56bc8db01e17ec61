// Stand-in for the unserved GSYVideoPlayer library: full screen for a player, shown as a copy of it over the activity's content.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.HashMap;

public abstract class GSYBaseVideoPlayer extends GSYVideoControlView {

    protected boolean mRotateViewAuto = true;
    protected boolean mLockLand;
    protected boolean mShowFullAnimation = true;
    protected boolean mAutoFullWithSize;
    protected boolean mFullHideActionBar;
    protected boolean mFullHideStatusBar;

    /** On the inline player: its fullscreen copy while shown. On the copy: the inline player. */
    protected GSYBaseVideoPlayer mFullPlayer;
    protected GSYBaseVideoPlayer mSmallPlayer;
    private OrientationUtils mFullOrientationUtils;
    private boolean mHidActionBar;
    private boolean mHidStatusBar;

    public GSYBaseVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFullscreenButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) onBackFullscreen();
            else startWindowFullscreen(getContext(), mFullHideActionBar, mFullHideStatusBar);
        });
        mBackButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) onBackFullscreen();
        });
    }

    /** Shows this player's copy over the whole activity and hands playback to it. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) return null;
        ViewGroup content = activity.findViewById(android.R.id.content);
        removeFullWindowViewOnly();
        ViewGroup old = content.findViewById(GSYVideoManager.FULLSCREEN_ID);
        if (old != null) content.removeView(old);
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            throw new IllegalStateException("a player needs a (Context) constructor for full screen", e);
        }
        full.setId(GSYVideoManager.FULLSCREEN_ID);
        full.mIfCurrentIsFullscreen = true;
        cloneParams(this, full);
        full.mSmallPlayer = this;
        mFullPlayer = full;

        mHidActionBar = actionBar;
        mHidStatusBar = statusBar;
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) bar.hide();
        }
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mShowFullAnimation) {
            full.setAlpha(0f);
            full.animate().alpha(1f).setDuration(300).start();
        }
        GSYVideoManager m = GSYVideoManager.instance();
        if (isCurrentMediaListener()) {
            m.setListener(full);
            m.setLastListener(this);
            removeTextureView();
            full.addTextureView();
        }
        full.setStateAndUi(mCurrentState);
        if (mRotateViewAuto) {
            mFullOrientationUtils = new OrientationUtils(activity, this);
            mFullOrientationUtils.setEnable(false);
            boolean portraitVideo = m.getVideoHeight() > m.getVideoWidth();
            if (!(mAutoFullWithSize && portraitVideo)) mFullOrientationUtils.resolveByClick();
        }
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        return full;
    }

    /** Takes the fullscreen copy away and gives playback back to this player, without callbacks. */
    public void removeFullWindowViewOnly() {
        GSYBaseVideoPlayer full = mFullPlayer;
        if (full == null) return;
        mFullPlayer = null;
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (full.getParent() instanceof ViewGroup) ((ViewGroup) full.getParent()).removeView(full);
        if (activity != null) {
            if (mHidStatusBar) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (mHidActionBar && activity instanceof AppCompatActivity) {
                ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
                if (bar != null) bar.show();
            }
        }
        if (mFullOrientationUtils != null) {
            mFullOrientationUtils.backToProtVideo();
            mFullOrientationUtils.releaseListener();
            mFullOrientationUtils = null;
        }
        cloneParams(full, this);
        mCurrentState = full.mCurrentState;
        GSYVideoManager m = GSYVideoManager.instance();
        if (m.listener() == full) {
            m.setListener(this);
            addTextureView();
        }
        if (m.lastListener() == this) m.setLastListener(null);
        setStateAndUi(mCurrentState);
    }

    protected void clearFullscreenLayout() {
        if (mFullPlayer == null) return;
        removeFullWindowViewOnly();
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
    }

    @Override
    public void onBackFullscreen() {
        if (mSmallPlayer != null) mSmallPlayer.clearFullscreenLayout();
        else clearFullscreenLayout();
    }

    /** The player on screen: the fullscreen copy while shown, else this one. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return mFullPlayer != null ? mFullPlayer : this;
    }

    /** Landscape opens full screen, portrait leaves it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        // This stub ignores the orientationUtils argument, while GSYVideoPlayer re-enables it on
        // the way out of full screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mFullPlayer == null && !mIfCurrentIsFullscreen) startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else {
            if (mFullPlayer != null) clearFullscreenLayout();
        }
    }

    /** Copies what to play and how from one player to another (inline player and its fullscreen copy). */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mOriginUrl = from.mOriginUrl;
        to.mTitle = from.mTitle;
        to.mMapHeadData = new HashMap<>(from.mMapHeadData);
        to.mCache = from.mCache;
        to.mCachePath = from.mCachePath;
        to.mLooping = from.mLooping;
        to.mSeekOnStart = from.mSeekOnStart;
        to.mPlayTag = from.mPlayTag;
        to.mPlayPosition = from.mPlayPosition;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mReleaseWhenLossAudio = from.mReleaseWhenLossAudio;
        to.mRotateViewAuto = from.mRotateViewAuto;
        to.mLockLand = from.mLockLand;
        to.mShowFullAnimation = from.mShowFullAnimation;
        to.mAutoFullWithSize = from.mAutoFullWithSize;
        to.mFullHideActionBar = from.mFullHideActionBar;
        to.mFullHideStatusBar = from.mFullHideStatusBar;
        to.mSeekRatio = from.mSeekRatio;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mDismissControlTime = from.mDismissControlTime;
        to.mTitleTextView.setText(from.mTitleTextView.getText());
    }

    public boolean isRotateViewAuto() {
        return mRotateViewAuto;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public boolean isLockLand() {
        return mLockLand;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public boolean isShowFullAnimation() {
        return mShowFullAnimation;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public boolean isAutoFullWithSize() {
        return mAutoFullWithSize;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setFullHideActionBar(boolean fullHideActionBar) {
        mFullHideActionBar = fullHideActionBar;
    }

    public void setFullHideStatusBar(boolean fullHideStatusBar) {
        mFullHideStatusBar = fullHideStatusBar;
    }
}
