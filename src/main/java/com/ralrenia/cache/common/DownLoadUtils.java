/*
 * Wraps the Aria download engine for m3u8 videos. downLoadMv creates a task that saves to an .mp4
 * file in the system download folder, and the start, pause and delete helpers act on a task found
 * by its entity id. Start and pause both attach a freshly built copy of the M3U8 options from
 * getM3u8Option. Those options merge segments with TsMergeHandler and turn relative variant,
 * segment and key URLs into absolute ones through resolveUrl. getDownloadEntity maps a source URL
 * back to its task entity, so callers can pass that entity to these helpers.
 */
package com.ralrenia.cache.common;

import android.content.Context;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.common.HttpOption;
import com.arialyy.aria.core.download.m3u8.M3U8VodOption;
import com.arialyy.aria.core.processor.IBandWidthUrlConverter;
import com.arialyy.aria.core.processor.IHttpFileLenAdapter;
import com.arialyy.aria.core.processor.IKeyUrlConverter;
import com.arialyy.aria.core.processor.IVodTsUrlConverter;
import com.renmetor.frame.utils.AppLogs;
import com.renmetor.frame.utils.FileUtil;
import com.renmetor.frame.utils.LogUtils;
import com.ralrenia.cache.tools.TsMergeHandler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class DownLoadUtils {
    private final static String TAG = DownLoadUtils.class.getName();


    /**
     * 下载m3u8
     */
    public static long downLoadMv(String name, String url, Context context) {

        // For name "movie" the task writes to <system download path>/movie.mp4.
        long taskId = Aria.download(context)
                .load(url)
                .setFilePath(FileUtil.getSystemDownloadPath() + "/" + name + ".mp4")
                .ignoreFilePathOccupy()//是否忽略文件路径占用，当设置ignoreFilePathOccupy true后，如果资源设置的路径与已存在的路径冲突，会删除原有路径下的资源
                .option(getHttpOption())//下载的普通http配置信息
                .m3u8VodOption(getM3u8Option())//下载m3u8点播配置信息
                .create();//启动下载
        // The id returned by create is Aria's handle for the new task.
        return taskId;
    }

    /**
     * 通过下载链接获取下载实体
     */
    public static AbsEntity getDownloadEntity(String url, Context context) {

        // The first entity whose key equals url wins. When Aria has no tasks at all, the result
        // falls back to getFirstDownloadEntity(url). When tasks exist but none matches, the result
        // is null.
        List<AbsEntity> absEntities = Aria.download(context).getTotalTaskList();

        // Used only as a mutable holder inside this method; nothing else shares it.
        AtomicReference<AbsEntity> downloadEntity = new AtomicReference<>();
        if (absEntities == null || absEntities.isEmpty()) {
            downloadEntity.set(Aria.download(context).getFirstDownloadEntity(url));
        } else {

            for (AbsEntity absEntity : absEntities) {
                if (absEntity.getKey().equals(url)) {
                    downloadEntity.set(absEntity);
                    break;
                }
            }
        }
        return downloadEntity.get();
    }

    /**
     * 开始下载
     */
    public static void startDownLoadMv(AbsEntity downLoadEntity, Context context) {
        LogUtils.e(TAG, "开始下载");
        // The task is found by entity id rather than URL, and the m3u8 options are rebuilt for
        // this call.
        Aria.download(context)
                .load(downLoadEntity.getId())     //读取下载地址
                .m3u8VodOption(getM3u8Option())
                .resume(false);
    }

    /**
     * 网络配置
     */
    private static HttpOption getHttpOption() {

        HttpOption httpOption = new HttpOption();

        //获取原文件大小
        httpOption.setFileLenAdapter(new FileLenAdapter());
        // Sends a keep-alive Connection header with the task's requests.
        httpOption.addHeader("Connection", "keep-alive");
        return httpOption;
    }

    static class FileLenAdapter implements IHttpFileLenAdapter {
        @Override
        public long handleFileLen(Map<String, List<String>> headers) {
            // The map lookup uses the exact key "Content-Length". A missing or empty header yields
            // -1, and a non-numeric first value makes parseLong throw NumberFormatException.
            List<String> clh = headers.get("Content-Length");
            if (clh == null || clh.isEmpty()) return -1;
            return Long.parseLong(clh.get(0));
        }
    }


    /**
     * m3u8 网络配置
     */
    private static M3U8VodOption getM3u8Option() {
        M3U8VodOption m3U8VodOption = new M3U8VodOption();
        m3U8VodOption.merge(true);//对有序m3u8文件使用合并
        m3U8VodOption.ignoreFailureTs();
        m3U8VodOption.setKeyUrlConverter(new KeyUrlConverter());
        m3U8VodOption.setMergeHandler(new TsMergeHandler());
        // With Aria's default URL conversion off, URL rewriting is left to the three converters
        // set around this line.
        m3U8VodOption.setUseDefConvert(false);
        m3U8VodOption.setBandWidthUrlConverter(new BandWidthUrlConverter());
        m3U8VodOption.setVodTsUrlConvert(new VodTsUrlConverter());
        return m3U8VodOption;
    }


    private static String resolveUrl(String base, String ref) {
        try {
            return new URL(new URL(base), ref).toString();
        } catch (MalformedURLException e) {
            // If base or ref cannot be parsed, ref is returned as given instead of failing the
            // task.
            return ref;
        }
    }

    static class BandWidthUrlConverter implements IBandWidthUrlConverter {

        @Override
        public String convert(String m3u8Url, String bandWidthUrl) {
            // A variant playlist listed in a master playlist is resolved against the master
            // playlist's own URL.
            return resolveUrl(m3u8Url, bandWidthUrl);
        }
    }

    static class VodTsUrlConverter implements IVodTsUrlConverter {
        @Override
        public List<String> convert(String m3u8Url, List<String> tsUrls) {
            List<String> newList = new ArrayList<>();
            for (String ts : tsUrls) {
                if (ts.startsWith("http")) {
                    newList.add(ts);
                } else {
                    newList.add(resolveUrl(m3u8Url, ts));
                }
            }
            return newList;
        }
    }


    static class KeyUrlConverter implements IKeyUrlConverter {
        @Override
        public String convert(String m3u8Url, String tsListUrl, String keyUrl) {
            AppLogs.e(TAG, m3u8Url + "-----" + keyUrl);
            // Relative key URLs are resolved against tsListUrl, the segment playlist that names
            // the key, not against m3u8Url. HLS resolves relative URIs against the playlist that
            // contains them, and with a master playlist those two URLs differ.
            if (keyUrl.startsWith("http")) {
                return keyUrl;
            } else {
                return resolveUrl(tsListUrl, keyUrl);
            }
        }
    }


    /**
     * 暂停下载
     */
    public static void pauseDownLoadMv(AbsEntity downLoadEntity, Context context) {
        LogUtils.e(TAG, "暂停下载");
        Aria.download(context).load(downLoadEntity.getId())
                .m3u8VodOption(getM3u8Option())
                .stop();
    }

    /**
     * 删除本地的下载文件
     */
    public static void deleteTask(AbsEntity downLoadEntity, Context context) {
        LogUtils.e(TAG, "删除任务");
        // A null entity, as getDownloadEntity can return, is ignored.
        if (downLoadEntity != null) {
            Aria.download(context)
                    .load(downLoadEntity.getId())     //读取下载地址
                    .cancel(true);                          //删除已经下载了但未完成的文件
        }
    }

}
