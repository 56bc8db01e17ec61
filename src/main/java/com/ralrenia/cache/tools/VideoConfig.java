/*
 * Builds one list of IJK player options and installs it on the shared GSYVideoManager instance,
 * covering network behaviour, stream probing and playback. Each option pairs a category with a
 * name and a value: FORMAT for demuxer and protocol settings, or PLAYER for player settings.
 */
package com.ralrenia.cache.tools;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoConfig {

    /**
     * 设置重连次数与Probe seize
     */
    public static void initIJKPlayer(){
        List<VideoOptionModel> videoOptionModelList = new ArrayList<>();
        VideoOptionModel videoOptionModel =
                new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
        videoOptionModelList.add(videoOptionModel);
        // The protocol_whitelist names the only protocols FFmpeg may open for a stream, so a
        // source needing one outside this list, such as rtmp, fails to open.
        videoOptionModel =
                new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT,"protocol_whitelist","crypto,file,http,https,tcp,tls,udp");
         videoOptionModelList.add(videoOptionModel);
         videoOptionModel =
                 new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "allowed_extensions", "ALL");
         videoOptionModelList.add(videoOptionModel);
         videoOptionModel =
                 new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_timeout", -1);
         videoOptionModelList.add(videoOptionModel);
         videoOptionModel =
                 new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 3000);
        videoOptionModelList.add(videoOptionModel);
        videoOptionModel =
                new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 600);
        videoOptionModelList.add(videoOptionModel);
        videoOptionModelList.add(videoOptionModel);
          videoOptionModel =
                new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzedmaxduration", 1000);
        videoOptionModelList.add(videoOptionModel);
        videoOptionModel =
                new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT,"rtsp_transport", "tcp");
        videoOptionModelList.add(videoOptionModel);
         videoOptionModel =
                 new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1024 * 10);//probesize 这个属性比较特殊，它是 FFmpeg 中的。它是指设置探测时读取的数据大小,防止一直去远程网络读取探测的数据：
                videoOptionModelList.add(videoOptionModel);
                videoOptionModel =
                new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);//然后我们再设置播放优化的属性 flush_packets，即在对应的视频流写入了多少个 video packet 后再进行刷新操作。以及防止 cpu 业务太大时处理不过来视频播放卡顿
                videoOptionModelList.add(videoOptionModel);
                videoOptionModel =
                new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5);//这个属性是设置重连次数，这个就益于利于网络稳定，实现正常的重连机制。如果不设置可能直播流播放一会就会停播
                videoOptionModelList.add(videoOptionModel);
                videoOptionModel =
                new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);//然后我们再设置播放优化属性 enable-accurate-seek，即使用 ffmpeg 内部 seek 方式。
                videoOptionModelList.add(videoOptionModel);
                // None of these options reaches the player until this call hands over the finished
                // list.
                GSYVideoManager.instance().setOptionModelList(videoOptionModelList);
    }

}
