/*
 * Base for detail screens that drive two players, a movie player T and an ad player R. A subclass
 * supplies both players, their builders, the skip view and the full-screen and rotation choices.
 * initVideoBuilderMode must run before startAdPlay or showFull, since it creates orientationUtils
 * and gsyADVideoPlayer. Lifecycle and player callbacks set the isPause, isAdPlaying and
 * isMovieComplete flags. Those flags decide whether finishAdPlay restarts the movie and whether
 * onConfigurationChanged lets the movie player follow a rotation.
 */
package com.ralrenia.cache.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ralrenia.cache.common.AppSPUtils;
import com.ralrenia.cache.ui.widget.GSYADVideoPlayer;
import com.ralrenia.shortvideo.dc.LongAdData;
import com.ralrenia.shortvideo.dc.LongAdDataItem;
import com.renmetor.frame.base.BaseActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen with a movie player and an ad player over it. An ad (startAdPlay) takes playback
 * from the movie; when it ends, fails or is skipped (getJumpAdBtn), the movie starts again where it
 * was, unless the movie itself had already finished. Full screen turns the screen to landscape.
 */
public abstract class GSYBaseADActivityDetail<T extends GSYBaseVideoPlayer, R extends GSYADVideoPlayer>
        extends BaseActivity implements VideoAllCallBack {

    /** True once the movie has been prepared. */
    protected boolean isPlay;
    /**
     * Set in onPause and cleared in onResume; while it is true, an ending ad does not restart the
     * movie.
     */
    protected boolean isPause;
    /**
     * Created once in initVideoBuilderMode and left disabled until the movie is prepared.
     */
    protected OrientationUtils orientationUtils;
    /** The long-video ads saved at start-up (empty when none). */
    protected List<LongAdDataItem> adList = new ArrayList<>();
    protected GSYVideoOptionBuilder gsyADVideoOptionBuilder;
    protected R gsyADVideoPlayer;

    /**
     * Guards finishAdPlay, so a skip, an error and the ad's completion release the ad only once
     * between them.
     */
    private boolean isAdPlaying;
    /**
     * Set by onAutoComplete and cleared by onStartPrepared.
     */
    private boolean isMovieComplete;

    /**
     * The ad's natural end and an ad play error both hand playback back to the movie the same way.
     */
    private final VideoAllCallBack adCallBack = new GSYSampleCallBack() {
        @Override
        public void onAutoComplete(String url, Object... objects) {
            finishAdPlay();
        }

        @Override
        public void onPlayError(String url, Object... objects) {
            finishAdPlay();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LongAdData data = AppSPUtils.getLongAdData();
        // Copies the saved list so that later edits to adList leave it alone; if the data or its
        // list is null, adList stays empty.
        if (data != null && data.getList() != null) adList = new ArrayList<>(data.getList());
    }

    /** Applies both builders to their players and wires full screen and the skip button. */
    public void initVideoBuilderMode() {
        T player = getGSYVideoPlayer();
        // Made only once, so calling this method again keeps the same rotation helper.
        if (orientationUtils == null) {
            orientationUtils = new OrientationUtils(this, player);
            // Off until onPrepared, so the screen does not rotate before the movie has loaded.
            orientationUtils.setEnable(false);
        }
        getGSYVideoOptionBuilder();
        // This activity gets the movie's callbacks, which set isPlay and isMovieComplete.
        player.setVideoAllCallBack(this);
        player.getFullscreenButton().setOnClickListener(v -> showFull());
        gsyADVideoPlayer = getGSYADVideoPlayer();
        gsyADVideoOptionBuilder = getGSYADVideoOptionBuilder();
        gsyADVideoOptionBuilder.build(gsyADVideoPlayer);
        // The ad player gets its own callback instead of this activity, so ad events never change
        // the movie's flags.
        gsyADVideoPlayer.setVideoAllCallBack(adCallBack);
        getJumpAdBtn().setOnClickListener(v -> finishAdPlay());
    }

    /** The layout set with setContentView. */
    public View getContentView() {
        ViewGroup content = findViewById(android.R.id.content);
        // getChildAt returns null here when no layout has been set.
        return content.getChildAt(0);
    }

    public void showFull() {
        clickForFullScreen();
        // Turns the screen to landscape only when it is still in portrait (getIsLand 0).
        if (orientationUtils.getIsLand() == 0) orientationUtils.resolveByClick();
        getGSYVideoPlayer().startWindowFullscreen(this, true, true);
    }

    /** Shows the ad player and plays its source, taking playback from the movie. */
    public void startAdPlay() {
        T player = getGSYVideoPlayer();
        // When the movie is in its full-screen copy, that window is dropped and the screen returns
        // to portrait, so the ad shows in the page.
        if (player.getCurrentPlayer() != player) {
            player.removeFullWindowViewOnly();
            if (orientationUtils != null) orientationUtils.backToProtVideo();
        }
        // Saves the movie's position so that the restart in finishAdPlay seeks back to it, e.g.
        // 42000 makes the restart begin at 42000; 0 means not started, so there is no seek.
        int position = player.getCurrentPositionWhenPlaying();
        if (position > 0) player.setSeekOnStart(position);
        isAdPlaying = true;
        gsyADVideoPlayer.setVisibility(View.VISIBLE);
        gsyADVideoPlayer.startPlayLogic();
        // If the ad player is not in a playing state right after starting, the ad ends at once and
        // the movie is not left stopped.
        if (!gsyADVideoPlayer.isInPlayingState()) finishAdPlay();
    }

    protected void finishAdPlay() {
        // A second call, such as a skip after the ad has already ended, does nothing.
        if (!isAdPlaying) return;
        isAdPlaying = false;
        gsyADVideoPlayer.release();
        gsyADVideoPlayer.setVisibility(View.GONE);
        T player = getGSYVideoPlayer();
        // After a pause, the movie stays stopped here.
        if (!isMovieComplete && !isPause && !player.isInPlayingState()) player.startPlayLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
        isPause = false;
    }

    @Override
    public void onBackPressed() {
        // Back first returns the screen to portrait, then leaves full screen if the movie is
        // there; only otherwise does the activity close.
        if (orientationUtils != null) orientationUtils.backToProtVideo();
        if (GSYVideoManager.backFromWindowFull(this)) return;
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The rotation reaches the player only after the movie is prepared, while the screen is
        // resumed and no ad is playing.
        if (isPlay && !isPause && !isAdPlaying) {
            getGSYVideoPlayer().onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    @Override
    public void onStartPrepared(String url, Object... objects) {
        isMovieComplete = false;
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        isPlay = true;
        // Sensor rotation is switched on only now, as the subclass chooses.
        if (orientationUtils != null) orientationUtils.setEnable(getDetailOrientationRotateAuto());
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {
    }

    @Override
    public void onClickStop(String url, Object... objects) {
    }

    @Override
    public void onClickResume(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
        isMovieComplete = true;
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        // Leaving full screen also turns the screen back to portrait.
        if (orientationUtils != null) orientationUtils.backToProtVideo();
    }

    @Override
    public void onPlayError(String url, Object... objects) {
    }

    /** Configures the movie player (the subclass calls its setters). */
    public abstract void getGSYVideoOptionBuilder();

    public abstract T getGSYVideoPlayer();

    public abstract R getGSYADVideoPlayer();

    /**
     * Applied to the ad player in initVideoBuilderMode.
     */
    public abstract GSYVideoOptionBuilder getGSYADVideoOptionBuilder();

    /** Whether an ad plays before the movie. */
    public abstract boolean isNeedAdOnStart();

    /**
     * Called at the start of showFull, before the screen rotates.
     */
    public abstract void clickForFullScreen();

    /** Whether the sensor may turn the screen while the movie plays. */
    public abstract boolean getDetailOrientationRotateAuto();

    /**
     * Clicking it ends the ad through finishAdPlay.
     */
    public abstract View getJumpAdBtn();
}
