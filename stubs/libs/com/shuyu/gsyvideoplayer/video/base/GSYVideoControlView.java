// Stand-in for the unserved GSYVideoPlayer library: a player's controls (start, back, title, progress, fullscreen, lock), built in code.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.io.File;
import java.util.Map;

public abstract class GSYVideoControlView extends GSYVideoView {

    protected final FrameLayout mThumbImageViewLayout;
    protected final LinearLayout mTopContainer;
    protected final LinearLayout mBottomContainer;
    protected final ImageView mBackButton;
    protected final TextView mTitleTextView;
    protected final ImageView mStartButton;
    protected final ProgressBar mLoadingProgressBar;
    protected final TextView mCurrentTimeTextView;
    protected final SeekBar mProgressBar;
    protected final TextView mTotalTimeTextView;
    protected final ImageView mFullscreenButton;
    protected final ImageView mLockScreen;

    protected int mDismissControlTime = 2500;
    protected float mSeekRatio = 1;
    protected boolean mIsTouchWiget = true;
    protected boolean mNeedLockFull;
    protected boolean mLockCurScreen;

    private final int mTouchSlop;
    private float mDownX;
    private long mDownPosition;
    private boolean mMoved;
    private boolean mSeekingByTouch;
    private long mSeekTimePosition;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                postDelayed(this, 500);
            }
        }
    };

    private final Runnable mDismissTask = () -> {
        if (mCurrentState == CURRENT_STATE_PLAYING) setControlsVisible(false);
    };

    public GSYVideoControlView(Context context) {
        this(context, null);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mThumbImageViewLayout = new FrameLayout(context);
        mThumbImageViewLayout.setOnClickListener(v -> clickStartIcon());
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTopContainer = new LinearLayout(context);
        mTopContainer.setGravity(Gravity.CENTER_VERTICAL);
        mTopContainer.setBackgroundColor(0x66000000);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mBackButton.setPadding(dp(10), dp(10), dp(10), dp(10));
        mTopContainer.addView(mBackButton, new LinearLayout.LayoutParams(dp(44), dp(44)));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTopContainer.addView(mTitleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mTopContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mBottomContainer = new LinearLayout(context);
        mBottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        mBottomContainer.setBackgroundColor(0x66000000);
        mCurrentTimeTextView = timeText(context);
        mBottomContainer.addView(mCurrentTimeTextView);
        mProgressBar = new SeekBar(context);
        mProgressBar.setMax(100);
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                removeCallbacks(mDismissTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isPlayerReady()) seekTo(seekBar.getProgress() * (long) getDuration() / 100);
                startDismissTimer();
            }
        });
        mBottomContainer.addView(mProgressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTotalTimeTextView = timeText(context);
        mBottomContainer.addView(mTotalTimeTextView);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        mFullscreenButton.setPadding(dp(8), dp(8), dp(8), dp(8));
        mBottomContainer.addView(mFullscreenButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        addView(mBottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mStartButton = new ImageView(context);
        mStartButton.setOnClickListener(v -> clickStartIcon());
        addView(mStartButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        mLoadingProgressBar = new ProgressBar(context);
        addView(mLoadingProgressBar, new LayoutParams(dp(40), dp(40), Gravity.CENTER));

        mLockScreen = new ImageView(context);
        mLockScreen.setPadding(dp(10), dp(10), dp(10), dp(10));
        mLockScreen.setOnClickListener(v -> {
            mLockCurScreen = !mLockCurScreen;
            mLockScreen.setImageResource(mLockCurScreen ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_lock_idle_lock);
            setControlsVisible(!mLockCurScreen);
        });
        mLockScreen.setImageResource(android.R.drawable.ic_lock_idle_lock);
        addView(mLockScreen, new LayoutParams(dp(44), dp(44), Gravity.START | Gravity.CENTER_VERTICAL));

        refreshControls();
    }

    private TextView timeText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setPadding(dp(8), 0, dp(8), 0);
        tv.setText(CommonUtil.stringForTime(0));
        return tv;
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        boolean set = super.setUp(url, cacheWithPlay, cachePath, mapHeadData, title);
        mTitleTextView.setText(mTitle);
        return set;
    }

    /** What a tap on the start button or the cover does in the current state. */
    protected void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                onVideoPause();
                if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
                break;
            case CURRENT_STATE_PAUSE:
                onVideoResume(false);
                if (mVideoAllCallBack != null) mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
                break;
            case CURRENT_STATE_PREPAREING:
                break;
            // Every state not matched above starts playback at once in this stub; GSYVideoPlayer
            // first shows a confirmation before playing a remote URL without Wi-Fi, unless its
            // Wi-Fi tip is switched off.
            default:
                if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
                startPlayLogic();
        }
    }

    @Override
    protected void updateUi() {
        refreshControls();
    }

    private void refreshControls() {
        int s = mCurrentState;
        boolean idle = s == CURRENT_STATE_NORMAL || s == CURRENT_STATE_AUTO_COMPLETE || s == CURRENT_STATE_ERROR;
        mThumbImageViewLayout.setVisibility(idle || s == CURRENT_STATE_PREPAREING ? VISIBLE : GONE);
        mLoadingProgressBar.setVisibility(s == CURRENT_STATE_PREPAREING || s == CURRENT_STATE_PLAYING_BUFFERING_START ? VISIBLE : GONE);
        mStartButton.setImageResource(s == CURRENT_STATE_PLAYING || s == CURRENT_STATE_PLAYING_BUFFERING_START
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        removeCallbacks(mProgressTask);
        if (s == CURRENT_STATE_PLAYING || s == CURRENT_STATE_PLAYING_BUFFERING_START) post(mProgressTask);
        if (s == CURRENT_STATE_NORMAL) {
            mProgressBar.setProgress(0);
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(0));
            mTotalTimeTextView.setText(CommonUtil.stringForTime(0));
        }
        mLockScreen.setVisibility(mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
        if (!mLockCurScreen) setControlsVisible(true);
    }

    protected void updateProgress() {
        int duration = getDuration();
        int position = getCurrentPositionWhenPlaying();
        if (!mSeekingByTouch) {
            mProgressBar.setProgress(duration > 0 ? (int) (position * 100L / duration) : 0);
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(position));
        }
        mTotalTimeTextView.setText(CommonUtil.stringForTime(duration));
    }

    protected void setControlsVisible(boolean visible) {
        int v = visible && !mLockCurScreen ? VISIBLE : GONE;
        mTopContainer.setVisibility(v);
        mBottomContainer.setVisibility(v);
        boolean loading = mCurrentState == CURRENT_STATE_PREPAREING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START;
        mStartButton.setVisibility(loading ? GONE : v);
        if (visible) startDismissTimer();
    }

    private void startDismissTimer() {
        removeCallbacks(mDismissTask);
        if (mCurrentState == CURRENT_STATE_PLAYING) postDelayed(mDismissTask, mDismissControlTime);
    }

    /** A tap toggles the controls; with touch control on, a sideways drag seeks (slower for a larger seek ratio). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownPosition = getCurrentPositionWhenPlaying();
                mMoved = false;
                mSeekingByTouch = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (!mMoved && Math.abs(dx) > mTouchSlop) {
                    mMoved = true;
                    mSeekingByTouch = mIsTouchWiget && !mLockCurScreen && isPlayerReady() && getDuration() > 0;
                }
                if (mSeekingByTouch) {
                    int duration = getDuration();
                    long delta = (long) (dx * duration / Math.max(1, getWidth()) / Math.max(0.01f, mSeekRatio));
                    mSeekTimePosition = Math.max(0, Math.min(duration, mDownPosition + delta));
                    mCurrentTimeTextView.setText(CommonUtil.stringForTime((int) mSeekTimePosition));
                    mProgressBar.setProgress((int) (mSeekTimePosition * 100 / duration));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mSeekingByTouch) {
                    seekTo(mSeekTimePosition);
                    mSeekingByTouch = false;
                } else if (!mMoved) {
                    if (mLockCurScreen) {
                        mLockScreen.setVisibility(mLockScreen.getVisibility() == VISIBLE ? GONE : VISIBLE);
                    } else {
                        setControlsVisible(mBottomContainer.getVisibility() != VISIBLE);
                    }
                }
                return true;
            default:
                mSeekingByTouch = false;
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mProgressTask);
        removeCallbacks(mDismissTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateUi();
    }

    /** Puts view (for example a cover image) in the area shown while nothing plays. */
    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getStartButton() {
        return mStartButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    public float getSeekRatio() {
        return mSeekRatio;
    }

    public void setSeekRatio(float seekRatio) {
        mSeekRatio = seekRatio;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
        updateUi();
    }
}
