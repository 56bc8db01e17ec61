/*
 * Reads this app's own version code and version name from the package manager, returning 0 or ""
 * when the package cannot be found.
 */
package com.ralrenia.cache.tools

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object PackageUtil {

    /** 版本号 (versionCode), 0 when the package cannot be read. */
    @JvmStatic
    fun getPackageCode(context: Context): Int {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // From Android P the long code is used; toInt keeps only its low 32 bits.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt()
            else @Suppress("DEPRECATION") info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

    /** 版本名 (versionName), "" when the package cannot be read. */
    @JvmStatic
    fun getPackageVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
