package com.renmetor.frame.utils;

import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * EasyPhotos 图片加载引擎 (Glide).
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static synchronized GlideEngine getInstance() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }
}
