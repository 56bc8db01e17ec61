/*
 * Shows a tip dialog whose title and hint come from the extras. It closes on confirm, and also
 * after a five-second countdown on the button when "autoClose" is true. The finish override
 * cancels any running timer, so both paths stop it.
 */
package com.ralrenia.cache.ui.page.dialogAct

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import com.renmetor.frame.widget.TipsDialog

class HintDialog1BtnActivity : Activity() {

    private var mAutoClose: Boolean = false
    private var mCountDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showDialogView()
    }

    override fun finish() {
        mCountDownTimer?.cancel()
        super.finish()
    }

    private fun showDialogView() {
        val extras = intent.extras
        val title = extras?.getString("title")
        val hint = extras?.getString("hint")
        // Comparing with true turns a missing extras bundle (a null result) into false.
        mAutoClose = extras?.getBoolean("autoClose", false) == true
        showHintDialog(title, hint)
    }

    public fun showHintDialog(title: String?, hint: String?) {
        val tipDialog = TipsDialog(this@HintDialog1BtnActivity, title, hint)
        tipDialog.show()
        tipDialog.setCancelable(false)
        tipDialog.setCanceledOnTouchOutside(false)
        tipDialog.setConfirmText("确定")
        tipDialog.setOnConfirmListener {
            mCountDownTimer?.cancel()
            tipDialog.dismiss()
            finish()
        }
        // mAutoClose must be set before this call, and showDialogView does that first.
        if (mAutoClose) {
            // Closes the dialog automatically after 5 seconds
            mCountDownTimer = object : CountDownTimer(5000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Remaining time is shown in whole seconds by integer division, so 2600 ms
                    // shows "2s".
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
