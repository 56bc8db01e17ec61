/*
 * Serializable pair of host strings, one static and one for video. Each is null until set and is
 * returned exactly as stored.
 */
package com.ralrenia.cache.bean;

import java.io.Serializable;

public class HostServiceEntity implements Serializable {
    private String host;//静态域名

    private String video_host;//视频域名

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getVideo_host() {
        return video_host;
    }

    public void setVideo_host(String video_host) {
        this.video_host = video_host;
    }
}
