/*
 * Shows a cancellable notice whose text and button label come from the "content" and "btnText"
 * extras. Confirm opens the recharge screen when "type" is 0, which is the default, and then
 * finishes. Cancelling by back or an outside touch only finishes.
 */
package com.ralrenia.cache.ui.page.dialogAct

import android.app.Activity
import android.os.Bundle
import com.renmetor.frame.widget.TipsDialog
import com.ralrenia.cache.common.ActivityHelper

class NoticeDialogActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var title = intent.getStringExtra("content")
        var btnText = intent.getStringExtra("btnText")
        showHintDialog("提示", title, btnText, intent.getIntExtra("type", 0))
    }

    public fun showHintDialog(title: String?, hint: String?, btnTitle: String?, type: Int) {
        val tipDialog = TipsDialog(this@NoticeDialogActivity, title, hint)
        tipDialog.show()
        tipDialog.setCancelable(true)
        tipDialog.setCanceledOnTouchOutside(true)
        tipDialog.setConfirmText(btnTitle)
        tipDialog.setOnConfirmListener {
            tipDialog.dismiss()
            // Any other type value skips the jump and only closes.
            if (type == 0) {
                ActivityHelper.jumpToRechargeActivity(this@NoticeDialogActivity)
            }
            finish()
        }
        tipDialog.setOnCancelListener {
            finish()
        }
    }
}
