// Stand-in for the unserved GSYVideoPlayer exo2 module: the player manager that makes Exo-backed players.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class Exo2PlayerManager implements IPlayerManager {
    @Override
    public IMediaPlayer createPlayer(Context context) {
        return new IjkExo2MediaPlayer(context);
    }
}
