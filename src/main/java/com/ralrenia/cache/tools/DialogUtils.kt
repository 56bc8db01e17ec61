/*
 * Builds the app's modal dialogs, each made non-cancelable so that only its buttons or its timer
 * close it. Three of the functions run a five-second CountDownTimer that rewrites the button label
 * with the seconds left on each tick and closes the dialog when the time runs out. Where a
 * function also finishes the activity or runs a callback, the button path cancels that timer
 * first, so those steps happen once. The three-button variant instead returns its dialog and
 * passes it to the caller's callbacks.
 */
package com.ralrenia.cache.tools

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.widget.TextView
import com.renmetor.frame.widget.Tips3BtnDialog
import com.renmetor.frame.widget.TipsDialog
import com.ralrenia.cache.R

object DialogUtils {

    fun showVipSuccess(activity: Activity, hint: String) {
        var builder = AlertDialog.Builder(activity)
        var dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_mine_vip, null)
        dialogView.findViewById<TextView>(R.id.tv_hint_dialog_mine_vip).text = "" + hint
        var btn = dialogView.findViewById<TextView>(R.id.tv_btn_dialog_mine_vip)
        btn.text = "确定 (5s)"
        var dialog = builder.create()

        var time: CountDownTimer

        dialog.setCancelable(false)
        dialog.show()
        // The content view is set only after show(), and the background is made transparent so
        // that only the inflated layout is drawn in the window.
        dialog.window?.setContentView(dialogView)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        time = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the remaining time, so a value like 4999 ms shows 4s.
                // The 5s label set above is therefore visible only until the first tick.
                btn.text = "确定 (${millisUntilFinished / 1000}s)"
                btn.setBackgroundResource(R.drawable.notice_bg)
                btn.setTextColor(activity.resources.getColor(R.color.color_33))
            }

            override fun onFinish() {
                dialog.dismiss()
                activity.finish()
            }
        }
        time.start()
        btn.setOnClickListener {
            // Cancelling first keeps onFinish from dismissing the dialog and finishing the
            // activity a second time.
            time.cancel()
            dialog.dismiss()
            activity.finish()
        }
    }

    fun showAutoCloseDialog(
        activity: Activity?,
        title: String,
        hint: String?,
        btnStr: String
    ) {
        // A null activity shows nothing.
        activity?.let {
            var dialog = TipsDialog(activity, title, hint)
            dialog.show()
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setConfirmText(btnStr)
            dialog.setOnConfirmListener {
                dialog.dismiss()
            }

            // Counts down on the confirm label, for example btnStr followed by (3s), and dismisses
            // the dialog when five seconds have passed.
            var countDownTimer: CountDownTimer = object : CountDownTimer(5000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    dialog.setConfirmText("$btnStr (${millisUntilFinished / 1000}s)")
                }

                override fun onFinish() {
                    dialog.dismiss()
                }
            }
            countDownTimer.start()
        }
    }


    fun showAutoCloseDialog(activity: Activity?, title: String, hint: String?, btnStr: String, dismissInterface: () -> Unit) {
        activity?.let {
            // A finishing activity gets no dialog, and the callback is never called.
            if (!activity.isFinishing) {
                var dialog = TipsDialog(activity, title, hint)
                dialog.show()
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.setConfirmText(btnStr)
                var countDownTimer: CountDownTimer = object : CountDownTimer(5000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        dialog.setConfirmText("$btnStr (${millisUntilFinished / 1000}s)")
                    }

                    override fun onFinish() {
                        // The callback runs before dismissal on both the timeout path and the
                        // confirm path.
                        dismissInterface.invoke()
                        dialog.dismiss()
                    }
                }
                countDownTimer.start()
                dialog.setOnConfirmListener {
                    // Cancelling the timer here keeps the callback from running a second time at
                    // timeout.
                    countDownTimer.cancel()
                    dismissInterface?.invoke()
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * 提示
     */
    @JvmStatic
    fun showHintFinish(activity: Activity) {
        // Uses a fixed title and message. Confirm is the only way out, and it finishes the
        // activity before dismissing the dialog.
        var dialog = TipsDialog(activity, "友情提示", "请勿使用模拟器观看，用手机更流畅")
        dialog.show()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setConfirmText("确定")
        dialog.setOnConfirmListener {
            activity.finish()
            dialog.dismiss()
        }
    }

    fun show3BtnDialog(
        content: Context,
        title: String?,
        hint: String?,
        btn1: String?,
        btn2: String?,
        tvCancel: String?,
        dismissInterface1: (Tips3BtnDialog) -> Unit,
        dismissInterface2: (Tips3BtnDialog) -> Unit
    ): Tips3BtnDialog {
        var dialog = Tips3BtnDialog(content, title, hint)
        dialog.show()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setConfirm1Text(btn1)
        dialog.setConfirm2Text(btn2)
        dialog.setCancelText(tvCancel)
        // Neither confirm listener dismisses the dialog. It is passed in so that each callback
        // decides whether to close it.
        dialog.setOnConfirm1Listener {
            dismissInterface1(dialog)
        }
        dialog.setOnConfirm2Listener {
            dismissInterface2(dialog)
        }
        dialog.setonCancelListener {
            dialog.dismiss()
        }
        // Returned already shown, so the caller can keep it or dismiss it later.
        return dialog
    }
}
