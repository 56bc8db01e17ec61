/*
 * Resolves the app's distribution channel through a fixed order: an in-memory cache, then a
 * SharedPreferences copy, then the UMENG_CHANNEL manifest meta-data entry. The preference copy is
 * used only when its saved version code matches the installed one, so an app update forces a fresh
 * meta-data read and a re-save. The file also exposes version code and version name lookups and
 * reads UMENG_APPKEY from meta-data.
 */
package com.renmetor.frame.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.preference.PreferenceManager
import android.text.TextUtils

object ChannelUtil {

    /**
     * Process-wide cache; once it holds a non-empty value, getChannel returns it without touching
     * preferences or the package manager.
     */
    private var mChannel: String? = null
    private const val CHANNEL_KEY = "channelV3"
    private const val CHANNEL_VERSION_KEY = "channel_version_V3"
    @JvmStatic
    fun getChannel(context: Context, defaultChannel: String?): String? {
        if (!TextUtils.isEmpty(mChannel)) {
            return mChannel
        }
        mChannel =getChannelBySharedPreferences(context)
        // A stored "null" in any letter case counts as missing, because string concatenation turns
        // a missing meta-data entry into that text.
        if (!TextUtils.isEmpty(mChannel)&&!"null".equals(mChannel,true)) {
            return mChannel
        }
        mChannel = getChannelName(context)
        if (!TextUtils.isEmpty(mChannel) ?: false) {
            // Saves the channel together with the current version code so later launches can skip
            // the meta-data lookup until the version changes.
            saveChannelBySharedPreferences(context, mChannel)
            return mChannel
        }

        return defaultChannel
    }




    private fun saveChannelBySharedPreferences(context: Context, channel: String?) {
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = defaultSharedPreferences.edit()
        editor.putString(CHANNEL_KEY, channel)
        editor.putInt(CHANNEL_VERSION_KEY, getVersionCode(context))
        // apply writes asynchronously, so a read right after this call may come from the in-memory
        // preferences before the write reaches disk.
        editor.apply()
    }


    /**
     * Returns an empty string rather than null on any miss. For example, a stored version of 12
     * with 13 installed yields "", which sends getChannel back to meta-data.
     */
    private fun getChannelBySharedPreferences(context: Context): String? {
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val versionCode = getVersionCode(context)
        // A value of -1 means the package lookup failed, so a stored channel can't be matched to a
        // version.
        if (versionCode == -1) return  ""
        val spVersionCode =
            defaultSharedPreferences.getInt(CHANNEL_VERSION_KEY,-1)
        // No version saved yet means no channel was ever saved on this install.
        if (spVersionCode == -1) {
            return  ""
        }
        return  if (versionCode == spVersionCode) defaultSharedPreferences.getString(
            CHANNEL_KEY, ""
        ) else ""
    }


    @JvmStatic
    fun getVersionCode(context: Context): Int {
        val packageManager = context.packageManager
        var packageInfo: PackageInfo?
        var versionCode = -1
        try {
            packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionCode = packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode
    }

    @JvmStatic
    fun getVersionName(context: Context): String {
        val pm: PackageManager = context.getPackageManager()
        try {
            val pi = pm.getPackageInfo(
                context.getPackageName(), 0
            )
            val versionName = pi.versionName
            return versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // 一般不会出现异常
        }
        // Fallback version name when the package lookup fails.
        return "1.0.0"
    }

    /**
     * Returns null only for a null context. It returns "Unknown" when the meta-data bundle is
     * absent or empty, or when the package isn't found.
     */
    private fun getChannelName(ctx: Context?): String? {
        if (ctx == null) {
            return null
        }
        var channelName: String? = null
        try {
            val packageManager = ctx.packageManager
            if (packageManager != null) {
                val applicationInfo =
                    packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Concatenation converts a non-string value, such as a numeric channel, to
                        // text, and turns a missing key into "null".
                        channelName = "" + applicationInfo.metaData["UMENG_CHANNEL"]
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return if (TextUtils.isEmpty(channelName)) "Unknown" else channelName
    }

    /**
     * Follows the same lookup as getChannelName for UMENG_APPKEY, but logs a lookup failure
     * through AppLogs.d instead of printing the stack trace.
     */
    fun getUmengKey(ctx: Context?): String? {
        if (ctx == null) {
            return null
        }
        var umengKey = ""
        try {
            val packageManager = ctx.packageManager
            if (packageManager != null) {
                val applicationInfo =
                    packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        umengKey = "" + applicationInfo.metaData["UMENG_APPKEY"]
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            AppLogs.d(e.toString())
        }
        return if (TextUtils.isEmpty(umengKey)) "Unknown" else umengKey
    }

    @JvmStatic
    fun getUmengChannelKey(mChannel: String?): String {

       // Channels starting with x, a or s take the first branch, while null and all other channels
       // take the second. Both branches return the same string.
       return if (mChannel?.startsWith("x")==true||mChannel?.startsWith("a")==true||mChannel?.startsWith("s")==true)
            "UMENG_APP_KEY_PLACEHOLDER"
        else
            "UMENG_APP_KEY_PLACEHOLDER"
    }
}
