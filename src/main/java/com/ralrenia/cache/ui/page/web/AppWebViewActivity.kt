/*
 * Hosts AppWebFragment for the url, title and floating-button flag passed as intent extras, and
 * sets up a toolbar button that opens the same url in a browser. Back presses go to the fragment
 * first and close the activity only when the fragment does not handle them.
 */
package com.ralrenia.cache.ui.page.web

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.renmetor.frame.base.BaseActivity
import com.ralrenia.cache.R
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.ui.fragment.web.AppWebFragment

/**
 * 游戏界面
 */
class AppWebViewActivity : BaseActivity() {

    private var mAppWebFragment: AppWebFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of savedInstanceState stops the fragment manager from restoring the
        // old fragment, so the add in initView does not put a second copy on top after the
        // activity is recreated.
        super.onCreate(null)
        setContentView(R.layout.activity_game_webview)
        initToolbarStatus()
        initView()
    }

    override fun onBackPressed() {
        mAppWebFragment?.let {
            if (!it.onBackPressed()) {
                super.onBackPressed()
            }
        }
    }

    private fun initView() {
        // Without extras, no page is loaded and the browser button is never set up.
        val bundle = intent.extras ?: return
        val url = bundle.getString("url")
        val needFloat = bundle.getBoolean("need_float_btn")
        val title = bundle.getString("title")
        setToolBarTitle(title)
        mAppWebFragment = AppWebFragment(url, false, needFloat)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(
            R.id.fl,
            mAppWebFragment!!, mAppWebFragment?.javaClass?.simpleName
        )
        transaction.commit()
        // The button opens the same url as the fragment, which is null if the "url" extra is
        // missing.
        initBtn(url)
    }

    private fun initBtn(url: String?) {
        val tvRight = findViewById<TextView>(com.mm.momo2.R.id.tvRight)
        tvRight.visibility = View.VISIBLE
        tvRight.textSize = 11f
        tvRight.setTextColor(Color.parseColor("#000000"))
        tvRight.text = "浏览器打开"
        tvRight.setOnClickListener {
            ActivityHelper.jumpBrowser(
                this,
                url
            )
        }
    }
}
