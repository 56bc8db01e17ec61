// Stand-in for the unserved GSYVideoPlayer library: the global choice of player manager.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<? extends IPlayerManager> sPlayManager;

    public static void setPlayManager(Class<? extends IPlayerManager> playManager) {
        sPlayManager = playManager;
    }

    public static IPlayerManager getPlayManager() {
        // With no manager set this stub plays through android.media.MediaPlayer; GSYVideoPlayer
        // defaults to its IJK player manager.
        if (sPlayManager == null) return new SystemPlayerManager();
        try {
            return sPlayManager.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + sPlayManager, e);
        }
    }
}
