/*
 * Gathers helpers for checking the device and its environment: emulator detection, lookups of
 * installed packages, prompts to uninstall listed older apps, a check for an activity at the base
 * of a running task, and reading a prefixed code from the clipboard. The helpers are companion
 * members and share no state. Both package lookups scan the full getInstalledPackages(0) list for
 * an exact name match.
 */
package com.ralrenia.cache.tools

import android.app.Activity
import android.app.ActivityManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.renmetor.frame.utils.AppLogs
import com.renmetor.frame.widget.Tips2BtnDialog
import com.blankj.utilcode.util.Utils
import com.snail.antifake.jni.EmulatorDetectUtil
import kotlin.jvm.JvmStatic
import kotlin.math.min

class SystemUtils {
    companion object {

        @JvmStatic
        fun checkIsNotRealPhone(context: Context?): Boolean{
            // Any exception from the detector is logged and treated as a real phone, so the method
            // returns false.
            return try {
                if("mmProduce" == "mmDev" || "mmProduce" == "mmTest") false
                else{
                    EmulatorDetectUtil.isEmulator(context)
                }
            } catch (e: Exception) {
                AppLogs.d(e.toString())
                false
            }
        }

        /** 判断手机是否安装了QQ */
        fun isQQInstall(context: Context): Boolean {
            // Returns true at the first installed package whose name matches exactly, and false
            // after scanning them all.
            val packageInfoList = context.packageManager.getInstalledPackages(0)
            for(i in 0 .. packageInfoList.size-1) {
                val pn = packageInfoList[i].packageName
                if (pn == "com.tencent.mobileqq") {
                    return true
                }
            }
            return false
        }

        // 卸载旧APP
        fun uninstallOldApk(activity: Activity, code: Int) {
            val list = arrayListOf(
                    "com.km.year",
                    "com.sp.js",
                    "com.dy.mv",
                    "com.gz.mv",
                    "com.gz.mv",
                    "com.ob.hxvideo",
                    "com.mlb.film",
                    "com.ralrenia.cache",
                    "com.tags.search",
                    "com.bw.jus",
                    "com.yy.y168")
            // distinct drops the repeated entry so no package is checked twice, but each installed
            // package still gets its own dialog, so several matches stack several dialogs.
            list.distinct().forEach {
                if(checkAppInstalled(activity, if ("mmTest" == "mmProduce") "${it}.mmCe" else it)){
                    val hintDialog = Tips2BtnDialog(activity, "提示", "示例应用老版本已经不再维护和更新，为了你更好的体验，建议卸载老版本应用")
                    hintDialog.show()
                    // The dialog can only be closed with its buttons, not with the back key or a
                    // touch outside it.
                    hintDialog.setCancelable(false)
                    hintDialog.setCanceledOnTouchOutside(false)
                    hintDialog.setConfirmText("确定")
                    hintDialog.setCancelText("取消")
                    hintDialog.setOnConfirmListener {
                        hintDialog.dismiss()
                        // Here it is the package name from forEach, and code becomes the request
                        // code the caller's onActivityResult receives.
                        uninstallApk(activity, it, code)
                    }
                    hintDialog.setonCancelListener {
                        hintDialog.dismiss()
                    }
                }
            }
        }

        /*卸载apk包**/
        private fun uninstallApk(context: Activity, packageName: String, code: Int) {
            AppLogs.d("UninstallApk", "UninstallApk: $packageName")
            val packageURI = Uri.parse("package:$packageName")
            val uninstallIntent = Intent(Intent.ACTION_DELETE, packageURI)
            // ACTION_DELETE makes the system show its own uninstall confirmation, and the outcome
            // comes back to this activity with the given request code.
            context.startActivityForResult(uninstallIntent, code)
        }

        /**
         * 检测 packageName 包的应用程序是否安装
         */
        private fun checkAppInstalled(context: Context, pkgName: String?): Boolean {
            // A null or empty name returns false without querying the package manager.
            if (pkgName == null || pkgName.isEmpty()) {
                return false
            }
            val packageManager = context.packageManager
            //获取手机里安装的所有APK信息
            val pinfo = packageManager.getInstalledPackages(0)
            if (pinfo.isEmpty()) {
                return false
            }
            for (i in pinfo.indices) {
                if (pkgName.equals(pinfo[i].packageName)) {
                    return true
                }
            }
            return false
        }

        /**
         * 判断应用程序有没有集成在手机中，并运行
         *
         * @param context activity上下文
         * @param activity 不同app的activity，格式为：com.qq.app.XXXMainAC.class
         */
        fun isExistMainActivity(context: Context, activity: Class<*>): Boolean {
            val intent = Intent(context, activity)
            val resolveInfo = intent.resolveActivity(context.packageManager) // 找到android系统集成包名（packageName）和 activity名 （name）都符合条件Activity信息
            if (resolveInfo != null) {
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Only the ten most recent tasks are checked, and on newer Android versions
                // getRunningTasks returns only the caller's own tasks.
                val recentTaskInfos = am.getRunningTasks(10)
                for (info in recentTaskInfos) {
                    val baseActivity = info.baseActivity
                    // The resolved ComponentName must equal the task's base activity, so the
                    // method returns true only when that activity is the root of a listed task.
                    if (baseActivity == resolveInfo) {
                        return true
                    }
                }
                return false
            }
            return false
        }

        // 获取剪贴板信息
        fun getClipboardContent(): String {
            var contentStr: String = ""
            try {
                val clip = Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val clipData = clip!!.primaryClip
                // At most ten clip items are examined, and an empty or missing clip skips the
                // loop.
                val maxCount = min(clipData?.itemCount ?: 0, 10)
                if (maxCount > 0){
                    for(i in 0 until maxCount) {
                        val item = clipData?.getItemAt(i)
                        // The first item whose text starts with "MM_" wins, and the text after the
                        // three-character prefix is returned, so "MM_abc" gives "abc"; with no
                        // match an empty string is returned.
                        if (item?.text?.startsWith("MM_") == true){
                            contentStr = item.text?.subSequence(3, item.text.length).toString()
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                // A missing clipboard service or a failed read is only logged, and the result
                // stays empty.
                AppLogs.e("系统剪贴板", e.toString())
            }
            return contentStr
        }

    }
}
