/*
 * Saves a snapshot of a View as a JPEG in a limit folder on external storage and registers it with
 * the gallery; it can also shrink an image file on disk toward a byte limit. save takes the view's
 * drawing cache after a short delay and passes it to savePicture. compressBmpFileToTargetSize
 * calls generateScaledBmp repeatedly, halving the picture into a buffer each time, then writes
 * that buffer back over the file.
 */
package com.ralrenia.cache.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.renmetor.frame.utils.AppLogs;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtils {
    public static void save(final View bottomView,
                            final Activity activity,
                            final String imageName) {
        if (bottomView == null) {
            return;
        }
        // The cache is built now but read 100 ms later on the view's message queue; savePicture
        // finishes with the bitmap before the cache is destroyed.
        bottomView.setDrawingCacheEnabled(true);
        bottomView.buildDrawingCache();
        bottomView.postDelayed(() -> {
            // 获取该View截图
            Bitmap bitmap = bottomView.getDrawingCache();
            savePicture(bitmap, imageName, activity);
            // 销毁View截图在内存中的缓存，防止oom
            bottomView.destroyDrawingCache();
        // 延迟保存图片，防止时机不对导致保存为空图片
        }, 100);
    }
    /**
     * 下载图片
     *
     * @param bitmap
     * @param activity
     */
    @SuppressWarnings("resource")
    private static void savePicture(Bitmap bitmap, String storeName, Activity activity) {
        if (bitmap == null){
            AppLogs.i("savePicture","savePicture: ------------------图片为空------");
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory(), "limit");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Data is always JPEG at quality 90 whatever extension storeName has, and FileOutputStream
        // truncates an existing file, so a repeated name overwrites the earlier picture.
        File appDir = new File(file, storeName);
        try {
            if (!appDir.exists()) {
                appDir.createNewFile();
            }
            BufferedOutputStream buff = new BufferedOutputStream(new FileOutputStream(appDir));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, buff);
                buff.flush();
            } finally {
                buff.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure returns before the gallery steps, so no toast appears; a failed
            // MediaStore insert below only prints and still reaches the broadcast and toast.
            return;
        }
        try {
            MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    appDir.getAbsolutePath(), storeName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + appDir.getPath())));
        Toast.makeText(activity, "保存成功!", Toast.LENGTH_SHORT).show();
    }

    /**
     * 例如要控制五MB以内，则传递参数为(file,5 * 1024 * 1024)
     *
     * @param file
     * @param targetSize
     */
    public static void compressBmpFileToTargetSize(File file, final long targetSize) {
        AppLogs.d("ImgUtils",String   .format("compressBmpFileToTargetSize start file.length():%d",file.length()));
        // Nothing happens unless the file is larger than targetSize. Example: a 4000x3000 file is
        // first encoded at 2000x1500, then at 1000x750, 500x375 and so on while the JPEG stays too
        // big.
        if (file.length() > targetSize) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Options is not set to bounds only, so this decodes the full image and fills outWidth
            // and outHeight.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            // 计算缩放比例由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
            int width = options.outWidth / 2;
            int height = options.outHeight / 2;
            int quality = 100;//压缩低于最大宽高的bitmap一半返回
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap = generateScaledBmp(bitmap, width, height, baos, quality);
            int maxTryTimes = 10;
            int currentTryTime = 0;
            while (baos.size() > targetSize) {
                // The break comes when currentTryTime reaches 11, so at most 11 halvings follow
                // the first encoding; the last buffer is written even if it is still over
                // targetSize.
                if (currentTryTime > maxTryTimes) {
                    break;
                }
                width = width / 2;
                height = height / 2;
                currentTryTime++;
                // The reset is needed because generateScaledBmp appends; the returned bitmap
                // replaces the one that call recycled.
                baos.reset();
                bitmap = generateScaledBmp(bitmap, width, height, baos, quality);
            }

            try {
                // 重新写入文件
                FileOutputStream fos = new FileOutputStream(file);
                // 写入压缩后的数据
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        AppLogs.d("ImgUtils",String   .format("compressBmpFileToTargetSize end file.length():%d",file.length()));

    }

    /**
     * 根据宽高生成缩放的bitmap
     */
    public static Bitmap generateScaledBmp(Bitmap bitmap, int width, int height, ByteArrayOutputStream baos, int quality) {

        // Draws the whole source stretched into a new ARGB_8888 bitmap, recycles the source so
        // callers must not use it afterwards, and appends the JPEG to baos; a width or height of
        // zero makes createBitmap throw.
        Bitmap bitmapScaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapScaled);

        // 参数2是从原图中截取的区域,如果参数null,则表示截取整个原图
        // 参数3是显示在画布上时的大小,如果大于原图的大小,则进行拉伸
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, bitmapScaled.getWidth(), bitmapScaled.getHeight()), null);

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // 压缩为jpg,保持大小应该差不多的
        bitmapScaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        return bitmapScaled;
    }

}
