// Stand-in for the unserved GSYVideoPlayer exo2 module: sets a player's source (no on-disk cache here).
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ExoPlayerCacheManager {

    /** A missing URL leaves the player without a source, so preparing it reports an error. */
    public void doCacheLogic(Context context, IMediaPlayer mediaPlayer, String url, Map<String, String> header, File cachePath) {
        if (mediaPlayer == null || TextUtils.isEmpty(url)) return;
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url), header);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
