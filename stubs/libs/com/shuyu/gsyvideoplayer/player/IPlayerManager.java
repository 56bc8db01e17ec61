// Stand-in for the unserved GSYVideoPlayer library: a player manager makes the IMediaPlayer behind GSYVideoManager.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IPlayerManager {
    IMediaPlayer createPlayer(Context context);
}
