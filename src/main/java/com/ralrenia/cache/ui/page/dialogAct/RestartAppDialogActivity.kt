/*
 * Asks the user, through a dialog that cannot be cancelled, whether to restart the app. Confirming
 * opens the welcome screen and kills the current process. Cancelling only closes this activity.
 */
package com.ralrenia.cache.ui.page.dialogAct

import android.app.Activity
import android.os.Bundle

import com.renmetor.frame.widget.Tips2BtnDialog
import com.ralrenia.cache.common.ActivityHelper

/**
 * 更新包成功
 * 重启应用
 */
class RestartAppDialogActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showDialogView()
    }

    /**
     * 展示dialog
     */
    private fun showDialogView() {
        val restartAppDialog = Tips2BtnDialog(this, "提示", "应用已经加载最新的功能,期待你重启,使用最新的炫酷功能!!")
        restartAppDialog.show()
        restartAppDialog.setCancelable(false)// 按返回键不消失
        restartAppDialog.setCanceledOnTouchOutside(false)// 点击提示框以外的区域不消失
        restartAppDialog.setConfirmText("重启应用")
        restartAppDialog.setCancelText("取消")
        // The activity finishes before the restart is requested.
        restartAppDialog.setOnConfirmListener {
            restartAppDialog.dismiss()
            finish()
            restartApp()
        }
        // No restart happens here; the app keeps running in its current process.
        restartAppDialog.setonCancelListener {
            finish()
            restartAppDialog.dismiss()
        }
    }

    /**
     * 重启应用
     */
    private fun restartApp() {
        // The welcome activity has to be requested before killProcess, because no code after that
        // call runs.
        ActivityHelper.goWelComeActivity(this)
        // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
        android.os.Process.killProcess(android.os.Process.myPid())
    }
}
