// Stand-in for the unserved GSYVideoPlayer library: the play state machine of a player view, rendering through GSYVideoManager.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class GSYVideoView extends FrameLayout implements GSYMediaPlayerListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected int mStateBeforeBuffering = CURRENT_STATE_PLAYING;
    protected boolean mPauseBeforePrepared;
    protected String mUrl = "";
    protected String mOriginUrl = "";
    protected String mTitle = "";
    protected Map<String, String> mMapHeadData = new HashMap<>();
    protected boolean mCache;
    protected File mCachePath;
    protected boolean mLooping;
    protected long mSeekOnStart;
    protected String mPlayTag = "";
    protected int mPlayPosition = -22;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mReleaseWhenLossAudio = true;
    protected VideoAllCallBack mVideoAllCallBack;

    protected final FrameLayout mTextureViewContainer;
    protected TextureView mTextureView;
    private Surface mSurface;

    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = focusChange -> post(() -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (mReleaseWhenLossAudio) release();
            else onVideoPause();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            onVideoPause();
        }
    });

    public GSYVideoView(Context context) {
        this(context, null);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        mTextureViewContainer = new FrameLayout(context);
        addView(mTextureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Records what to play; nothing is loaded until startPlayLogic. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        mOriginUrl = url == null ? "" : url;
        mUrl = mOriginUrl;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mMapHeadData = mapHeadData == null ? new HashMap<>() : new HashMap<>(mapHeadData);
        mTitle = title == null ? "" : title;
        return true;
    }

    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        return setUp(url, cacheWithPlay, cachePath, mapHeadData, title);
    }

    /** Starts loading the source; a player without a source does nothing. */
    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) return;
        prepareVideo();
    }

    protected void prepareVideo() {
        GSYVideoManager m = GSYVideoManager.instance();
        GSYMediaPlayerListener old = m.listener();
        if (old != null && old != this) {
            m.setListener(null);
            old.onCompletion();
        }
        m.setListener(this);
        mPauseBeforePrepared = false;
        requestAudioFocus();
        addTextureView();
        // The cacheWithPlay flag and cache path saved by setUp are never passed on here, so this
        // stub always plays straight from mUrl, unlike GSYVideoPlayer, where setUp with
        // cacheWithPlay true has the manager play the video through its local cache while it
        // downloads.
        m.prepare(getContext(), mUrl, mMapHeadData, mLooping);
        m.setPlayTag(mPlayTag);
        m.setPlayPosition(mPlayPosition);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) return;
        GSYVideoManager m = GSYVideoManager.instance();
        if (mSeekOnStart > 0) {
            m.seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        if (mPauseBeforePrepared) {
            mPauseBeforePrepared = false;
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else {
            m.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
        resizeTextureView();
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
    }

    @Override
    public void onAutoCompletion() {
        GSYVideoManager m = GSYVideoManager.instance();
        if (m.listener() == this) {
            m.setListener(null);
            m.releaseMediaPlayer();
        }
        removeTextureView();
        abandonAudioFocus();
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
    }

    @Override
    public void onCompletion() {
        mPauseBeforePrepared = false;
        removeTextureView();
        abandonAudioFocus();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onError(int what, int extra) {
        GSYVideoManager m = GSYVideoManager.instance();
        if (m.listener() == this) {
            m.setListener(null);
            m.releaseMediaPlayer();
        }
        removeTextureView();
        abandonAudioFocus();
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                mStateBeforeBuffering = mCurrentState;
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) setStateAndUi(mStateBeforeBuffering);
        }
    }

    @Override
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        } else if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (isCurrentMediaListener()) GSYVideoManager.instance().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    @Override
    public void onVideoResume() {
        onVideoResume(true);
    }

    /**
     * The seek argument is ignored in this stub, which only restarts from where playback stopped,
     * unlike GSYVideoPlayer, where true first seeks back to the position saved on pause and then
     * starts.
     */
    public void onVideoResume(boolean seek) {
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE && isCurrentMediaListener()) {
            GSYVideoManager.instance().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Stops this player; if it owns playback, the shared media player is freed too. */
    public void release() {
        if (isCurrentMediaListener()) {
            GSYVideoManager.releaseAllVideos();
        } else if (mCurrentState != CURRENT_STATE_NORMAL) {
            onCompletion();
        }
    }

    public boolean isInPlayingState() {
        return mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_AUTO_COMPLETE
                && mCurrentState != CURRENT_STATE_ERROR;
    }

    protected boolean isPlayerReady() {
        return isCurrentMediaListener() && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START);
    }

    public int getCurrentPositionWhenPlaying() {
        return isPlayerReady() ? (int) GSYVideoManager.instance().getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isCurrentMediaListener() ? (int) GSYVideoManager.instance().getDuration() : 0;
    }

    /** Seeks now when loaded, otherwise once the source is prepared. */
    public void seekTo(long position) {
        if (isPlayerReady()) GSYVideoManager.instance().seekTo(position);
        else mSeekOnStart = position;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag == null ? "" : playTag;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public boolean isReleaseWhenLossAudio() {
        return mReleaseWhenLossAudio;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    protected boolean isCurrentMediaListener() {
        return GSYVideoManager.instance().listener() == this;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        updateUi();
    }

    /** Redraws the controls for mCurrentState. */
    protected abstract void updateUi();

    protected void addTextureView() {
        removeTextureView();
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                mSurface = new Surface(st);
                if (isCurrentMediaListener()) GSYVideoManager.instance().setDisplay(mSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                GSYVideoManager.instance().releaseSurface(mSurface);
                if (mSurface != null) mSurface.release();
                mSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        mTextureViewContainer.addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    protected void removeTextureView() {
        mTextureViewContainer.removeAllViews();
        mTextureView = null;
    }

    /** Fits the picture into the view, keeping the video's aspect ratio. */
    protected void resizeTextureView() {
        // This stub only fits the whole picture inside the view with its aspect ratio kept, unlike
        // GSYVideoPlayer, which chooses how to scale the picture from its GSYVideoType show type,
        // such as full screen or a fixed ratio, and draws through its own render view rather than
        // a bare TextureView.
        GSYVideoManager m = GSYVideoManager.instance();
        int vw = m.getVideoWidth(), vh = m.getVideoHeight();
        int w = mTextureViewContainer.getWidth(), h = mTextureViewContainer.getHeight();
        if (mTextureView == null || vw <= 0 || vh <= 0 || w <= 0 || h <= 0) return;
        ViewGroup.LayoutParams lp = mTextureView.getLayoutParams();
        if ((long) vw * h > (long) vh * w) {
            lp.width = w;
            lp.height = (int) ((long) w * vh / vw);
        } else {
            lp.height = h;
            lp.width = (int) ((long) h * vw / vh);
        }
        mTextureView.setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isPlayerReady()) post(this::resizeTextureView);
    }

    private void requestAudioFocus() {
        AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) am.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonAudioFocus() {
        AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) am.abandonAudioFocus(mAudioFocusListener);
    }
}
