/*
 * Hosts a web page in a dialog-styled activity. The extras give the URL, the title and a
 * float-button flag, which go to an AppWebFragment added into R.id.fl. A top-right button opens
 * the same URL in a browser and the back button is hidden. Touching the empty area or the close
 * view finishes the activity.
 */
package com.ralrenia.cache.ui.page.dialogAct

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.renmetor.frame.base.BaseActivity
import com.ralrenia.cache.R
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.tools.SoftKeyBoardUtils
import com.ralrenia.cache.ui.fragment.web.AppWebFragment

class CustomerServiceDialogActivity : BaseActivity() {

    private var mAppWebFragment: AppWebFragment? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        setContentView(R.layout.activity_dialog_customer_service)

        initView()
        initClick()
    }

    /**
     * Back reaches the activity only when the fragment reports it did not handle it. When there is
     * no fragment, as when the extras are missing, a back press does nothing.
     */
    override fun onBackPressed() {
        mAppWebFragment?.let {
            if (!it.onBackPressed()) {
                super.onBackPressed()
            }
        }
    }

    override fun finish() {
        // Hides the soft keyboard before closing, passing the empty area view.
        SoftKeyBoardUtils.hideKeyBoard(this, findViewById(R.id.vw_empty_customer_service))
        super.finish()
    }

    private fun initView() {
        // With no extras, nothing here runs, so no fragment, title or browser button is set up.
        intent.extras?.apply {
            val url = getString("url")
            val isFloatBtn = getBoolean("need_float_btn")
            val tvTitle = findViewById<TextView>(R.id.tvTitle)
            tvTitle?.setText(getString("title"))

            mAppWebFragment = AppWebFragment(url, false, isFloatBtn)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(
                R.id.fl,
                mAppWebFragment!!,
                mAppWebFragment?.javaClass?.simpleName
            )
            transaction.commit()

            // The browser button gets the same url as the fragment, which may be null.
            initBtn(url)
        }
    }

    private fun initBtn(url: String?) {
        //右上角按钮
        val tvRight = findViewById<TextView>(com.mm.momo2.R.id.tvRight)
        tvRight.visibility = View.VISIBLE
        tvRight.textSize = 11f
        tvRight.setTextColor(Color.parseColor("#000000"))
        tvRight.text ="浏览器打开"
        tvRight.setOnClickListener {
            ActivityHelper.jumpBrowser(this@CustomerServiceDialogActivity, url)
        }

        //左上角按钮
        val btnBack = findViewById<ImageButton>(com.mm.momo2.R.id.btnBack)
        btnBack.visibility = View.INVISIBLE
    }

    private fun initClick() {
        val emptyArea = findViewById<View>(R.id.vw_empty_customer_service)
        // Returning false leaves the touch unconsumed, while finish already runs on the first
        // touch event.
        emptyArea.setOnTouchListener { _: View?, _: MotionEvent ->
            finish()
            false
        }
        val closeView = findViewById<View>(R.id.vw_close_customer_service)
        closeView.setOnClickListener { finish() }
    }
}
