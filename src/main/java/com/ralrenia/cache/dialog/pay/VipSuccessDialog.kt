/*
 * The message and bonus amount are read lazily from the arguments, with "" when either is missing.
 * onActivityCreated puts them into the layout, and the bonus line is hidden when the amount is
 * empty. The dialog is centred at four fifths of the screen width, and both its OK button and the
 * cancel action close it.
 */
package com.ralrenia.cache.dialog.pay

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.ralrenia.cache.R
import com.renmetor.frame.dialog.AbsDialogFragment

/**
 * Shown after buying VIP: the message, and the bonus amount when one was given. Both are kept in
 * the arguments, so a recreated dialog gets them back.
 */
class VipSuccessDialog() : AbsDialogFragment() {

    constructor(message: String, giveAmount: String) : this() {
        arguments = Bundle().apply { putString("message", message); putString("giveAmount", giveAmount) }
    }

    /**
     * getString with a default gives "" when the key is missing or its value is null.
     */
    private val message: String by lazy { requireArguments().getString("message", "") }
    private val giveAmount: String by lazy { requireArguments().getString("giveAmount", "") }

    override fun getLayoutId(): Int = R.layout.dialog_vip_success

    override fun getDialogStyle(): Int = R.style.update_dialog

    override fun canCancel(): Boolean = true

    override fun setWindowAttributes(window: Window) {
        val params = window.attributes
        // For example, a 1080 px screen gives an 864 px wide dialog.
        params.width = resources.displayMetrics.widthPixels * 4 / 5
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.attributes = params
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (findViewById(R.id.tv_vip_success_message) as TextView).text = message
        val tvGive = findViewById(R.id.tv_vip_success_give) as TextView
        // An empty amount hides the line, but its text is still set; an amount of "10" shows as
        // "赠送余额：10".
        tvGive.visibility = if (giveAmount.isEmpty()) View.GONE else View.VISIBLE
        tvGive.text = "赠送余额：$giveAmount"
        findViewById(R.id.tv_vip_success_ok).setOnClickListener { dismiss() }
    }
}
