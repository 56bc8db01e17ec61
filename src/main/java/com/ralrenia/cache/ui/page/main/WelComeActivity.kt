/*
 * A launch screen quits on a device that SystemUtils reports as not a real phone. Otherwise it
 * creates WelComePresenter and starts it with onComing. The presenter answers through
 * loadAdvertisement: with no advert the app routes at once; otherwise the first advert shows with
 * a skip button and a 3-second timer. Skip, an advert tap and the timer all end in route.
 */
package com.ralrenia.cache.ui.page.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.renmetor.frame.bean.Advertisment
import com.renmetor.frame.common.Glides
import com.ralrenia.cache.R
import com.ralrenia.cache.base.PlayerBaseActivity
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.presenter.WelComePresenter
import com.ralrenia.cache.tools.DialogUtils
import com.ralrenia.cache.tools.SystemUtils
import com.ralrenia.cache.view.IWelcomeView

/**
 * Launcher: blocks emulators, lets WelComePresenter do the start-up work, shows the first start
 * advert for a few seconds, then goes to the first-run guide or the main screen.
 */
class WelComeActivity : PlayerBaseActivity(), IWelcomeView {
    private lateinit var mPresenter: WelComePresenter
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Skip, the advert tap and the timer can each call route, and this flag lets only the first
     * one navigate.
     */
    private var isRouted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        if (SystemUtils.checkIsNotRealPhone(this)) {
            DialogUtils.showHintFinish(this)
            // Returning here leaves mPresenter unset and no skip listener attached, so nothing
            // routes from this screen.
            return
        }
        setPresenter(WelComePresenter(this))
        initView()
        initViewListener()
        mPresenter.onComing()
    }

    override fun initView() {}

    override fun initViewListener() {
        findViewById<View>(R.id.tv_welcome_skip).setOnClickListener { route() }
    }

    override fun setPresenter(presenter: WelComePresenter) {
        mPresenter = presenter
    }

    override fun loadAdvertisement(adBeans: List<Advertisment>) {
        val adv = adBeans.firstOrNull()
        if (adv == null) {
            route()
            return
        }
        val image = findViewById<ImageView>(R.id.iv_welcome_adv)
        Glides.loadImage(image, adv.pic)
        image.setOnClickListener {
            // Routing first cancels the timer and marks the screen as routed before the advert's
            // own target opens.
            route()
            ActivityHelper.clickAdv(this, adv)
        }
        findViewById<View>(R.id.tv_welcome_skip).visibility = View.VISIBLE
        mHandler.postDelayed({ route() }, ADV_SHOW_TIME)
    }

    private fun route() {
        if (isRouted || isFinishing) return
        isRouted = true
        // Cancels the pending advert timer so it cannot navigate a second time.
        mHandler.removeCallbacksAndMessages(null)
        if (mPresenter.isFirstComeInApp()) mPresenter.jumpSplashActivity() else mPresenter.jumpToMainActivity()
    }

    override fun onDestroy() {
        // Drops the timer so route never runs on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        private const val ADV_SHOW_TIME = 3000L
    }
}
