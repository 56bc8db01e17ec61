// Stand-in for the unserved GSYVideoPlayer exo2 module: the Exo-backed player, here handing on to android.media.MediaPlayer.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;

public class IjkExo2MediaPlayer extends AndroidMediaPlayer {
    public IjkExo2MediaPlayer(Context context) {
    }
}
