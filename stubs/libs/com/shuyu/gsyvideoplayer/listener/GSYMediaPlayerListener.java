// Stand-in for the unserved GSYVideoPlayer library: how GSYVideoManager reports to the player view that owns playback.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    /** Playback was taken away (another player started, or all were released). */
    void onCompletion();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoPause();

    void onVideoResume();

    void onBackFullscreen();
}
