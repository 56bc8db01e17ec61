// Stand-in for the unserved ijkplayer library: an IMediaPlayer that hands on to android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

public class AndroidMediaPlayer implements IMediaPlayer {
    private final MediaPlayer mp = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnErrorListener errorListener;
    private boolean released;

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mp.setDataSource(context, uri, headers);
    }

    @Override
    public void setSurface(Surface surface) {
        if (!released) mp.setSurface(surface);
    }

    /** Failures are reported to the error listener, later, as a native player would. */
    @Override
    public void prepareAsync() {
        // MediaPlayer throws IllegalStateException here in a wrong state, such as with no data
        // source; this stub posts onError with MEDIA_ERROR_UNKNOWN instead, dropped if release
        // runs first, while ijkplayer's AndroidMediaPlayer lets the exception reach the caller.
        try {
            mp.prepareAsync();
        } catch (RuntimeException e) {
            handler.post(() -> {
                if (!released && errorListener != null) {
                    errorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
        }
    }

    @Override
    public void start() {
        if (!released) mp.start();
    }

    @Override
    public void pause() {
        if (!released) mp.pause();
    }

    @Override
    public void seekTo(long msec) {
        if (!released) mp.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        try {
            return released ? 0 : mp.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            return released ? 0 : mp.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            return !released && mp.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public int getVideoWidth() {
        return released ? 0 : mp.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return released ? 0 : mp.getVideoHeight();
    }

    @Override
    public void setVolume(float left, float right) {
        if (!released) mp.setVolume(left, right);
    }

    @Override
    public void setLooping(boolean looping) {
        if (!released) mp.setLooping(looping);
    }

    @Override
    public void release() {
        if (released) return;
        released = true;
        handler.removeCallbacksAndMessages(null);
        mp.release();
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        mp.setOnPreparedListener(l == null ? null : p -> l.onPrepared(this));
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        mp.setOnCompletionListener(l == null ? null : p -> l.onCompletion(this));
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
        mp.setOnErrorListener(l == null ? null : (p, what, extra) -> l.onError(this, what, extra));
    }

    @Override
    public void setOnInfoListener(OnInfoListener l) {
        mp.setOnInfoListener(l == null ? null : (p, what, extra) -> l.onInfo(this, what, extra));
    }
}
