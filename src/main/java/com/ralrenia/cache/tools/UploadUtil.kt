/*
 * Starts background video uploads through Aria with signed request headers, reads upload limits
 * from preferences, and fetches the upload endpoint from the server. getUploadUrl decodes and
 * stores a base URL, and upLoad later appends "file" to that stored value to form its target. The
 * uploadConfig property and getUploadConfig share one lookup, which parses preferences anew on
 * every read.
 */
package com.ralrenia.cache.tools

import android.content.Context
import android.text.TextUtils
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.renmetor.frame.common.Constants
import com.renmetor.frame.utils.CommonUtil
import com.renmetor.frame.utils.MD5Utils
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.SecuritySHA1Utils
import com.renmetor.frame.utils.SpUtil
import com.google.gson.Gson
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.shortvideo.dc.UpLoadConfig
import com.ralrenia.shortvideo.dc.UpLoadLimit
import com.ralrenia.shortvideo.net.RetrofitVideoFactory
import com.ralrenia.shortvideo.net.ShortVideoObserver
import com.ralrenia.shortvideo.dc.UploadData
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import android.app.Activity
import android.util.Base64
import java.util.UUID

object UploadUtil {
    /**
     * 上传 返回taskid
     */
    fun upLoad(path: String, mContext: Context): Long {

        val mHashMap: HashMap<String, String> = HashMap()
        val key = "YOUR_SIGN_KEY"
        // A fresh random nonce on each call gives two uploads of the same file different
        // signatures.
        val nonceString = UUID.randomUUID().toString()
        val timeStamp = CommonUtil.getCurrentDateStr()

        // Signature: sorted parts joined, SHA-1, then MD5, upper-cased
        val arr: MutableList<String> = ArrayList()
        arr.add(nonceString)
        arr.add(key)
        arr.add(timeStamp)
        // Sorting makes the joined string independent of insertion order; parts compare as plain
        // strings, character by character.
        var value = arr.sorted().joinToString("")
        value = SecuritySHA1Utils.shaEncode(value)
        value = MD5Utils.encrypt32(value)
        value = value.uppercase()

        mHashMap["strings"] = nonceString
        mHashMap["time"] = timeStamp
        mHashMap["videosign"] = value

        // The nonce, time and signature go as headers, and the file path is also sent as the
        // "file" parameter.
        val option = HttpOption()
        option.setRequestType(RequestEnum.POST)
        option.setParam("type", "video")
        option.setParam("file", path)
        option.addHeader("strings", nonceString)
        option.addHeader("time", timeStamp)
        option.addHeader("videosign", value)

        // Returns Aria's task id. If the stored base URL has no trailing slash, "file" is glued
        // onto its last path segment.
        return Aria.upload(mContext)
            .load(path)
            .option(option)
            .ignoreFilePathOccupy()
            .setUploadUrl(AppSPUtils.getUpLoadUrl() + "file")
            .create()
    }

    /**
     * Without the JvmName, the property getter and the function below would both compile to
     * getUploadConfig() and clash.
     */
    @get:JvmName("uploadConfigValue")
    val uploadConfig: UpLoadLimit get() = getUploadConfig()

    fun getUploadConfig(): UpLoadLimit {
        // An empty string, the default when no config is stored, selects the fallback limits.
        val value = SpUtil.get(Constants.GLOBAL_VIDEO_CONFIG, "") as String
        if (!TextUtils.isEmpty(value)) {
            return Gson().fromJson(value, UpLoadLimit::class.java)
        } else {
            return UpLoadLimit(
                1, 0, 1, 1,
                UpLoadConfig(
                    video_size_max = 1000.0,
                    video_size_min = 1.0,
                    video_title_max = 20,
                    video_title_min = 1,
                    video_time_max = 6000,
                    video_time_min = 10,
                    status = 1
                )
            )
        }
    }

    fun getUploadUrl(context: Context) {
        RetrofitVideoFactory.getInstance()
            .uploadUrl
            .compose(RxHelper.observableIO2Main(context as RxAppCompatActivity))
            .subscribe(object : ShortVideoObserver<UploadData>(context as Activity?, false) {
                override fun onHandleSuccess(data: UploadData) {
                    // The server sends the URL Base64-encoded; it is decoded as UTF-8 and stored
                    // for later upLoad calls.
                    val decodeString = String(Base64.decode(data.video_upload, Base64.DEFAULT), Charsets.UTF_8)
                    AppSPUtils.saveUploadUrl(decodeString)
                }
            })
    }
}
