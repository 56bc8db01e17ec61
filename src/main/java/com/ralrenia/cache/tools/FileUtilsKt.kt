/*
 * Saves a bitmap as a JPEG in the app's external pictures directory and registers a copy in the
 * MediaStore image collection. saveBitmap first deletes earlier MediaStore rows whose description
 * equals displayName, writes the file, then calls insertImage. insertImage creates a row with
 * metadata and calls transfer to copy the bytes through file channels. When the copy fails, the
 * new row is deleted. displayName is used as the file name, title and description, and the
 * description is the key for deleting entries on the next save.
 */
package com.ralrenia.cache.tools

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream

/**
 * 保存图片到相册
 *
 * @param displayName 文件名
 * @return 是否成功
 */
fun saveBitmap(context: Context, bitmap: Bitmap?, displayName: String): Boolean {
    if (bitmap == null) return false
    val picturePath =
        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return false
    if (!picturePath.exists()) {
        return false
    }

    // 先删除之前保存的图片
    deleteGalleryCapture(context, displayName)

    if (!picturePath.exists()) {
        picturePath.mkdirs()
    }
    val savedFile = picturePath.absolutePath + File.separator + displayName
    var outputStream: FileOutputStream? = null
    try {
        outputStream = FileOutputStream(savedFile)
        // The bitmap is always encoded as JPEG at quality 100, whatever extension displayName
        // carries.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        outputStream.flush()
        outputStream.close()

        // The returned Uri is not checked, so true means the file was written and insertImage did
        // not throw.
        insertImage(context.contentResolver, savedFile, displayName, displayName)
        return true
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

@Throws(FileNotFoundException::class)
private fun insertImage(cr: ContentResolver, filePath: String, title: String, desc: String): Uri? {
    val file = File(filePath)
    if (!file.exists()) {
        return null
    }
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
        put(MediaStore.Images.Media.TITLE, title)
        put(MediaStore.Images.Media.DESCRIPTION, desc)
        put(MediaStore.Images.Media.MIME_TYPE, getMIMEType(file.name))
        put(MediaStore.Images.Media.SIZE, file.length())
    }
    // A null insert result means no row was created, so there is nothing to fill.
    val url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
    if (!transfer(cr, File(filePath), url)) {
        // Removes the empty row so a failed copy leaves no blank gallery entry.
        cr.delete(url, null, null)
        return null
    }
    return url
}

@Throws(FileNotFoundException::class)
private fun transfer(cr: ContentResolver, srcFile: File, outUri: Uri): Boolean {
    val pfdOut = cr.openFileDescriptor(outUri, "w")
    val fdOut = pfdOut?.fileDescriptor ?: return false

    // If opening the source throws, the output descriptor is closed before rethrowing so it is not
    // leaked.
    val pfdIn = try {
        cr.openFileDescriptor(Uri.fromFile(srcFile), "r")
    } catch (e: Exception) {
        pfdOut.close()
        throw e
    }
    val fdIn = pfdIn?.fileDescriptor ?: run {
        pfdOut.close()
        return false
    }

    var flag = true
    try {
        val out = FileOutputStream(fdOut).channel
        val input = FileInputStream(fdIn).channel

        // use closes both channels, and the finally block closes both descriptors, whether the
        // copy succeeds or throws.
        out.use {
            input.use {
                input.transferTo(0, input.size(), out)
            }
        }
    } catch (e: Exception) {
        // Any exception during the copy turns the result into false, which makes insertImage
        // delete the row.
        flag = false
    } finally {
        pfdIn.close()
        pfdOut.close()
    }
    return flag
}

private fun getMIMEType(fileName: String): String {
    var type = "*/*"
    // 获取后缀名前的分隔符"."在fileName中的位置。
    val dotIndex = fileName.lastIndexOf(".") + 1
    // 获取文件的后缀名
    val end = fileName.substring(dotIndex).lowercase()
    if (end == "m4a" || end == "mp3" || end == "mid" || end == "xmf" || end == "ogg" || end == "wav") {
        type = "audio/*"
    } else if (end == "3gp" || end == "mp4") {
        type = "video/*"
    } else if (end == "jpg" || end == "gif" || end == "png" || end == "jpeg" || end == "bmp") {
        type = "image/*"
    } else if (end == "apk") {
        type = "application/vnd.android.package-archive"
    } else if (end == "pdf") {
        type = "application/pdf"
    }
    return type
}

/**
 * Deletes every image row whose DESCRIPTION equals the given string; the date ordering does not
 * matter because all matches are removed.
 */
private fun deleteGalleryCapture(context: Context?, description: String) {
    if (context == null) {
        return
    }
    val PROJECTION =
        arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DESCRIPTION, MediaStore.Images.ImageColumns.DATE_TAKEN)
    val cr = context.contentResolver
    val cursor = cr.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
        MediaStore.Images.Media.DESCRIPTION + "=?", arrayOf(description), MediaStore.Images.Media.DATE_TAKEN + " DESC"
    )
    if (cursor != null) {
        while (cursor.moveToNext()) {
            // Rows are deleted one at a time by _ID as the cursor advances.
            cr.delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "="
                        + cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)), null
            )
        }
        cursor.close()
    }
}
