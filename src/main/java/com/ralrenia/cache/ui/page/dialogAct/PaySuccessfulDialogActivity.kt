/*
 * Shows the payment-success dialog from DialogUtils, using the "hint" string passed in the intent
 * extras.
 */
package com.ralrenia.cache.ui.page.dialogAct

import android.app.Activity
import android.os.Bundle

import com.ralrenia.cache.R
import com.ralrenia.cache.tools.DialogUtils

/**
 * 支付成功
 */
class PaySuccessfulDialogActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_pay)
        showDialogView()
    }

    /**
     * 展示dialog
     */
    private fun showDialogView() {
        val extras = intent.extras
        // If there are no extras or no "hint" string, no dialog is shown and only the layout stays
        // on screen.
        extras?.getString("hint")?.let { DialogUtils.showVipSuccess(this, it) }
    }

}
