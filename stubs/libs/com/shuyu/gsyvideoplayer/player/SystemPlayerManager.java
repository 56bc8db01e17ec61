// Stand-in for the unserved GSYVideoPlayer library: the default manager, backed by android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SystemPlayerManager implements IPlayerManager {
    @Override
    public IMediaPlayer createPlayer(Context context) {
        return new AndroidMediaPlayer();
    }
}
