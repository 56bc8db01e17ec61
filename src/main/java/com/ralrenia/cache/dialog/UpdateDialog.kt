/*
 * The version is read lazily from the arguments, and isForce is worked out from its is_force on
 * each use. That one flag decides canCancel, whether the cancel button is visible, and whether
 * confirming closes the dialog.
 */
package com.ralrenia.cache.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.AppVersion
import com.renmetor.frame.dialog.AbsDialogFragment
import com.renmetor.frame.utils.ToastUtil

/**
 * New-version dialog: version and release notes, and a button that opens the download link. A
 * forced update (is_force 1) has no cancel and cannot be dismissed. The version is kept in the
 * arguments, so a recreated dialog gets it back.
 */
class UpdateDialog() : AbsDialogFragment() {

    constructor(mActivity: Activity, appVersion: AppVersion) : this() {
        arguments = Bundle().apply { putSerializable("appVersion", appVersion) }
    }

    private val mActivity: Activity get() = requireActivity()
    /**
     * Read on first use, after the arguments are set. requireArguments throws if the dialog has
     * none.
     */
    private val appVersion: AppVersion by lazy { requireArguments().getSerializable("appVersion") as AppVersion }

    private val isForce get() = appVersion.is_force == 1

    override fun getLayoutId(): Int = R.layout.dialog_update

    override fun getDialogStyle(): Int = R.style.update_dialog

    override fun canCancel(): Boolean = !isForce

    override fun setWindowAttributes(window: Window) {
        val params = window.attributes
        // The dialog is four fifths of the screen width, for example 864 px on a 1080 px screen.
        params.width = resources.displayMetrics.widthPixels * 4 / 5
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.attributes = params
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (findViewById(R.id.tv_update_version) as TextView).text = "发现新版本 " + (appVersion.version ?: "")
        (findViewById(R.id.tv_update_content) as TextView).text = appVersion.content
        val btnCancel = findViewById(R.id.tv_update_cancel)
        btnCancel.visibility = if (isForce) View.GONE else View.VISIBLE
        btnCancel.setOnClickListener { dismiss() }
        findViewById(R.id.tv_update_confirm).setOnClickListener {
            val url = appVersion.url
            // With a null or empty URL the user gets a toast and the dialog stays open.
            if (TextUtils.isEmpty(url)) {
                ToastUtil.show(mActivity, "下载地址无效")
                return@setOnClickListener
            }
            mActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            // A forced update keeps the dialog up after the link is opened, so it is still there
            // when the user returns.
            if (!isForce) dismiss()
        }
    }
}
