/*
 * File-path and size helpers. The two path functions share dir(), which picks the app's external
 * folder for a type, falls back to internal storage and creates the folder. The size helpers
 * convert byte counts for display.
 */
package com.renmetor.frame.utils;

import android.content.Context;
import android.os.Environment;

import com.renmetor.frame.base.BaseApplication;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class FileUtil {

    /** 下载目录 (the app's external Download folder) */
    public static String getSystemDownloadPath() {
        return dir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /** 录制/处理视频的目录, ending with "/". */
    public static String getFilePath() {
        // The trailing separator lets callers append a file name directly.
        return dir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator;
    }

    /** 文件大小 in bytes (0 when missing). */
    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * 转换文件大小: type 1 B, 2 KB, 3 MB, 4 GB; two decimals.
     */
    public static double FormatFileSize(long size, int type) {
        double value;
        // Any type outside 1 to 3 falls to GB. For 1,572,864 bytes, type 2 gives 1536.0 and type 3
        // gives 1.5.
        switch (type) {
            case 1:
                value = size;
                break;
            case 2:
                value = size / 1024d;
                break;
            case 3:
                value = size / 1048576d;
                break;
            default:
                value = size / 1073741824d;
        }
        // Rounded half-up to two places, then returned as a double, so trailing zeros are not
        // kept.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static File dir(String type) {
        Context context = BaseApplication.appContext;
        // This is null when external storage is unavailable; the fallback is a same-named folder
        // under internal files.
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            // The mkdirs result is ignored, so the path is returned even if creation failed.
            dir.mkdirs();
        }
        return dir;
    }
}
