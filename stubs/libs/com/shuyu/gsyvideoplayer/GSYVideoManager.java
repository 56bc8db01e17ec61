// Stand-in for the unserved GSYVideoPlayer library: the one shared media player and the player view that owns it.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GSYVideoManager implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {

    /** Id of the fullscreen copy that a player adds to its activity's content view. */
    public static final int FULLSCREEN_ID = View.generateViewId();

    private static GSYVideoManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IMediaPlayer mediaPlayer;
    private WeakReference<GSYMediaPlayerListener> listener;
    private WeakReference<GSYMediaPlayerListener> lastListener;
    private String playTag = "";
    private int playPosition = -22;
    private boolean needMute;
    private Surface surface;
    private List<VideoOptionModel> optionModelList;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) sInstance = new GSYVideoManager();
        return sInstance;
    }

    public GSYMediaPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    public void setListener(GSYMediaPlayerListener l) {
        listener = l == null ? null : new WeakReference<>(l);
    }

    public GSYMediaPlayerListener lastListener() {
        return lastListener == null ? null : lastListener.get();
    }

    public void setLastListener(GSYMediaPlayerListener l) {
        lastListener = l == null ? null : new WeakReference<>(l);
    }

    /** Native-player options; the MediaPlayer-backed players here have no use for them. */
    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }

    /** Replaces the current media player with a new one for url and starts preparing it. */
    public void prepare(Context context, String url, Map<String, String> headers, boolean looping) {
        releaseMediaPlayer();
        Context app = context.getApplicationContext();
        IMediaPlayer mp = PlayerFactory.getPlayManager().createPlayer(app);
        mediaPlayer = mp;
        mp.setOnPreparedListener(this);
        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);
        mp.setOnInfoListener(this);
        mp.setLooping(looping);
        if (needMute) mp.setVolume(0f, 0f);
        if (surface != null) mp.setSurface(surface);
        try {
            mp.setDataSource(app, Uri.parse(url), headers);
            mp.prepareAsync();
        } catch (Exception e) {
            mainHandler.post(() -> onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        GSYMediaPlayerListener l = listener();
        if (mp == mediaPlayer && l != null) l.onPrepared();
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        GSYMediaPlayerListener l = listener();
        if (mp == mediaPlayer && l != null) l.onAutoCompletion();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        GSYMediaPlayerListener l = listener();
        if (mp == mediaPlayer && l != null) l.onError(what, extra);
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        GSYMediaPlayerListener l = listener();
        if (mp == mediaPlayer && l != null) l.onInfo(what, extra);
        return false;
    }

    public void start() {
        if (mediaPlayer != null) mediaPlayer.start();
    }

    public void pause() {
        if (mediaPlayer != null) mediaPlayer.pause();
    }

    public void seekTo(long position) {
        if (mediaPlayer != null) mediaPlayer.seekTo(position);
    }

    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getVideoWidth() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
    }

    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    /** Called when a player's surface goes away; the media player stops drawing to it. */
    public void releaseSurface(Surface surface) {
        if (surface != null && surface == this.surface) setDisplay(null);
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (mediaPlayer != null) mediaPlayer.setVolume(needMute ? 0f : 1f, needMute ? 0f : 1f);
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag == null ? "" : playTag;
    }

    /** List row of the playing player, negative when none plays. */
    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playTag = "";
        playPosition = -22;
    }

    /** Stops playback: the owning player returns to its idle state and the media player is freed. */
    public static void releaseAllVideos() {
        GSYVideoManager m = instance();
        GSYMediaPlayerListener l = m.listener();
        m.setListener(null);
        if (l != null) l.onCompletion();
        m.releaseMediaPlayer();
    }

    public static void onPause() {
        GSYMediaPlayerListener l = instance().listener();
        if (l != null) l.onVideoPause();
    }

    public static void onResume() {
        GSYMediaPlayerListener l = instance().listener();
        if (l != null) l.onVideoResume();
    }

    /** Leaves fullscreen if the activity shows a fullscreen player; true when it did. */
    public static boolean backFromWindowFull(Context context) {
        View full = fullView(CommonUtil.scanForActivity(context));
        if (full == null) return false;
        if (full instanceof GSYMediaPlayerListener) ((GSYMediaPlayerListener) full).onBackFullscreen();
        return true;
    }

    public static boolean isFullState(Activity activity) {
        return fullView(activity) != null;
    }

    private static View fullView(Activity activity) {
        if (activity == null) return null;
        View content = activity.findViewById(android.R.id.content);
        return content == null ? null : content.findViewById(FULLSCREEN_ID);
    }

    public void clearAllDefaultCache(Context context) {
        clearDefaultCache(context, null, null);
    }

    /** Deletes the cached data of url in cacheDir (default dir when null), or all of it when url is empty. */
    public void clearDefaultCache(Context context, File cacheDir, String url) {
        File dir = cacheDir != null ? cacheDir : new File(context.getCacheDir(), "video-cache");
        File[] files = dir.listFiles();
        if (files == null) return;
        String prefix = TextUtils.isEmpty(url) ? null : md5(url);
        for (File f : files) {
            if (prefix == null || f.getName().startsWith(prefix)) delete(f);
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return String.valueOf(s.hashCode());
        }
    }
}
