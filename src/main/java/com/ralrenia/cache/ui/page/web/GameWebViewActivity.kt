/*
 * Shows a web page full screen: the activity hides the system bars and the toolbar, then puts an
 * AppWebFragment built from the launching intent's extras into the R.id.fl container. Back presses
 * go to that fragment first. The activity's default back handling runs only when the fragment
 * returns false.
 */
package com.ralrenia.cache.ui.page.web

import android.os.Bundle
import android.view.View
import com.renmetor.frame.base.BaseActivity
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ralrenia.cache.R
import com.ralrenia.cache.ui.fragment.web.AppWebFragment

class GameWebViewActivity : BaseActivity() {

    private var mAppWebFragment: AppWebFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_webview)

        ImmersionBar.with(this)
            .fullScreen(true)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .navigationBarDarkIcon(true)
            .init()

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
        findViewById<View>(com.mm.momo2.R.id.toolbar).visibility = View.GONE
        intent.extras?.run {
            // After recreation the fragment manager has already restored the fragment under its
            // class-name tag, so it is reused instead of adding a second copy to the container.
            val existing = supportFragmentManager.findFragmentByTag(AppWebFragment::class.java.simpleName) as? AppWebFragment
            if (existing != null) {
                mAppWebFragment = existing
                return@run
            }
            val url = getString("url")
            // Both flags default to true when the extra is absent, and url is null if the caller
            // did not set it.
            val needFloatBtn = getBoolean("need_float_btn", true)
            val needTopPad = getBoolean("need_top_pad", true)
            mAppWebFragment = AppWebFragment(url, needTopPad, needFloatBtn)
            // The tag is the same class simple name that the lookup above searches for.
            supportFragmentManager.beginTransaction()
                    .add(R.id.fl, mAppWebFragment!!, mAppWebFragment?.javaClass?.simpleName)
                    .commit()
        }
    }
}
