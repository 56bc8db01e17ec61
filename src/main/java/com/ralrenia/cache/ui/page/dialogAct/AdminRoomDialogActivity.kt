/*
 * Shows a non-dismissable tip dialog for an admin action in a chat room, chosen by the "optype"
 * extra. The activity closes when confirm is tapped or after a five-second countdown. The finish
 * override cancels the timer on either path, so no tick or finish callback fires after the
 * activity closes.
 */
package com.ralrenia.cache.ui.page.dialogAct

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import com.renmetor.frame.widget.TipsDialog
import com.ralrenia.cache.R

class AdminRoomDialogActivity : Activity() {

    private var mCountDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_pay)
        showDialogView()
    }

    override fun finish() {
        mCountDownTimer?.cancel()
        super.finish()
    }

    private fun showDialogView() {
        intent.extras?.apply {
            val title = getString("title")
            // getInt yields 0 when the key is missing, so opType is never null here. A value of 0
            // falls to the empty hint, and the dialog still appears.
            val type = getInt("optype")
            showAdminRoomDialog(title, type)
        }
    }

    public fun showAdminRoomDialog(title: String?, opType: Int?) {
        var hint = when (opType) {
            1 -> "您已经被管理员踢出"
            2 -> "您已经被管理员禁止发言"
            3 -> "您已经被管理员解除禁止发言"
            else -> ""
        }


        opType?.let {
            val tipDialog = TipsDialog(this@AdminRoomDialogActivity, "提示", hint)
            tipDialog.show()
            tipDialog.setCancelable(false)
            tipDialog.setCanceledOnTouchOutside(false)
            tipDialog.setConfirmText("确定")
            tipDialog.setOnConfirmListener {
                mCountDownTimer?.cancel()
                tipDialog.dismiss()
                finish()
            }

            // Closes the dialog automatically after 5 seconds
            mCountDownTimer = object : CountDownTimer(5000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // The label shows whole seconds by integer division, so 3400 ms left shows
                    // "3s".
                    tipDialog.setConfirmText("确定 (" + (millisUntilFinished / 1000) + "s)")
                }

                override fun onFinish() {
                    tipDialog.dismiss()
                    finish()
                }
            }
            mCountDownTimer?.start()
        }
    }
}
