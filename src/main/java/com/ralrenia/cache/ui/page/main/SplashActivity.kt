/*
 * Shows a full-screen guide of three local images in a banner, with the status and navigation bars
 * hidden. The banner's enter button and skip view both open MainActivity and finish this screen.
 */
package com.ralrenia.cache.ui.page.main

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.BGALocalImageSize
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ralrenia.cache.R
import com.ralrenia.cache.base.PlayerBaseActivity

class SplashActivity : PlayerBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initImmersionBar()
        setListener()
        initData()
    }

    private fun setListener() {
        val banner = findViewById<BGABanner>(R.id.banner_guide_background)
        // Finishing after starting MainActivity keeps the guide out of the back stack.
        banner.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, R.id.tv_guide_skip, BGABanner.GuideDelegate {
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            finish()
        })
    }

    private fun initData() {
        // Arguments are the maximum width and height, then the minimum width and height, used when
        // decoding the local guide images.
        val bgaLocalImageSize = BGALocalImageSize(1080, 1920, 320f, 640f)
        val banner = findViewById<BGABanner>(R.id.banner_guide_background)

        banner.setData(bgaLocalImageSize, ImageView.ScaleType.FIT_CENTER, R.drawable.loading_01, R.drawable.loading_02, R.drawable.loading_03);
    }

    private fun initImmersionBar() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init()
    }
}
