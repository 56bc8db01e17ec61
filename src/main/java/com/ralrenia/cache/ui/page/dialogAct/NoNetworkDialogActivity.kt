/*
 * Shows a dialog with a fixed title and the not_isconnect string as its hint. It cannot be
 * cancelled, so tapping confirm is the only way to close it and finish the activity.
 */
package com.ralrenia.cache.ui.page.dialogAct

import android.app.Activity
import android.os.Bundle
import com.renmetor.frame.widget.TipsDialog
import com.ralrenia.cache.R

class NoNetworkDialogActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showDialogView()
    }

    private fun showDialogView() {
        // Reads no extras, so the text comes only from resources.
        var hint = getString(R.string.not_isconnect)
        showHintDialog("提示", hint)
    }

    public fun showHintDialog(title: String?, hint: String?) {
        val tipDialog = TipsDialog(this@NoNetworkDialogActivity, title, hint)
        tipDialog.show()
        tipDialog.setCancelable(false)
        tipDialog.setCanceledOnTouchOutside(false)
        tipDialog.setConfirmText("确定")
        tipDialog.setOnConfirmListener {
            tipDialog.dismiss()
            finish()
        }
    }
}
