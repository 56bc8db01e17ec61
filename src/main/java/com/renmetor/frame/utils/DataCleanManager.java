/*
 * Reports and clears the app's cache folders and Glide's caches. getTotalCacheSize sums both cache
 * folders recursively and formats the total with getFormatSize. clearAllCache empties the same
 * folders but keeps the folders themselves. Glide clearing picks its threads by where it is called
 * from.
 */
package com.renmetor.frame.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小与清理 (the app's internal and external cache folders)
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can be null without external storage; getFolderSize counts that as
        // 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    /** Glide 内存和磁盘缓存; the disk part runs off the main thread. */
    public static void clearImageAllCache(Context context) {
        Context app = context.getApplicationContext();
        // Glide requires clearMemory on the main thread and clearDiskCache off it. From a
        // background thread only the disk cache is cleared.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(app).clearMemory();
            new Thread(() -> Glide.get(app).clearDiskCache()).start();
        } else {
            Glide.get(app).clearDiskCache();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        // listFiles returns null on an I/O error, which counts as an empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Deletes the folder's contents, keeping the folder. */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Children are emptied first because File.delete removes a folder only when it is
            // empty.
            if (child.isDirectory()) {
                deleteDir(child);
            }
            // The delete result is ignored, so a file that cannot be removed is skipped silently.
            child.delete();
        }
    }

    /** e.g. 0K, 12.5KB, 3.2MB, 1.05GB */
    public static String getFormatSize(double size) {
        // Under 1,024 bytes gives "0K". Each unit keeps two decimals: 1,536 bytes gives "1.50KB"
        // and 3,145,728 gives "3.00MB".
        double kb = size / 1024;
        if (kb < 1) return "0K";
        if (kb < 1024) return format(kb) + "KB";
        double mb = kb / 1024;
        if (mb < 1024) return format(mb) + "MB";
        return format(mb / 1024) + "GB";
    }

    private static String format(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
