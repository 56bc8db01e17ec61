/*
 * Application subclass that, in onCreate, stores itself in the companion field and then sets up
 * the third-party libraries, preferences, database, routing, status pages and statistics, before
 * registering an activity lifecycle callback. The memory callbacks pass trim and low-memory
 * signals to Glide so its in-memory image cache shrinks. initStatic builds the channel string that
 * the statistics setup receives.
 */
package com.ralrenia.cache

import com.alibaba.android.arouter.launcher.ARouter
import com.arialyy.aria.core.Aria
import com.renmetor.frame.base.BaseApplication
import com.renmetor.frame.utils.AppLogs
import com.renmetor.frame.utils.ChannelUtil
import com.renmetor.frame.utils.SpUtil
import com.renmetor.frame.utils.StatisticsUtils
import com.bumptech.glide.Glide
import com.ralrenia.cache.callback.EmptyCallback
import com.ralrenia.cache.callback.ErrorCallback
import com.ralrenia.cache.callback.LoadingCallback
import com.ralrenia.cache.callback.VideoEmptyCallback
import com.ralrenia.cache.callback.VideoLoadingCallback
import com.ralrenia.cache.common.GreenDaoManager
import com.kingja.loadsir.core.LoadSir
import com.ralrenia.cache.tools.IsForeBackGroundActivityCallback
import com.ralrenia.cache.tools.SystemUtils
import com.ralrenia.shortvideo.net.RetrofitVideoFactory

class PlayerApplication : BaseApplication() {

    companion object {
        /**
         * Holds a plainly constructed instance until onCreate replaces it with the running
         * application. Anything that reads it before then gets an object the system never attached
         * a context to.
         */
        @JvmField
        var appContext: PlayerApplication = PlayerApplication()

        @JvmStatic
        fun getAppContext() = appContext
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before the rest of onCreate, so the version lookup at the end and any later
        // getAppContext caller see the running instance.
        appContext = this
        Aria.init(this)
        SpUtil.getSp(this)

        GreenDaoManager.getInstance()

        initStatic()
        ARouter.init(this)
        // Registers five status pages for the whole app. LoadingCallback is the page shown by
        // default when a view is first wrapped.
        LoadSir.beginBuilder()
            .addCallback(ErrorCallback())             //添加各种状态页
            .addCallback(EmptyCallback())
            .addCallback(VideoEmptyCallback())
            .addCallback(VideoLoadingCallback())
            .addCallback(LoadingCallback())
            .setDefaultCallback(LoadingCallback::class.java)
            .commit()

        registerActivityLifecycleCallbacks(IsForeBackGroundActivityCallback())

        RetrofitVideoFactory.versionName = ChannelUtil.getVersionName(appContext)
    }

    override fun onTrimMemory(level: Int) {
        AppLogs.d("onTrimMemory")
        super.onTrimMemory(level)
        //低内存时 回收内存
        if (level == TRIM_MEMORY_UI_HIDDEN) {//清理内存
            //只有在界面隐藏时清理
            Glide.get(this).clearMemory()
        }
        // Runs at every level. So besides the full clear on UI_HIDDEN, Glide also trims its caches
        // by whatever level the system reports.
        Glide.get(this).trimMemory(level)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
    }

    private fun initStatic() {
        // 当前分包的渠道信息
        mChannel = ChannelUtil.getChannel(this, "default_channel")
        //是否是虚拟机
        if (SystemUtils.checkIsNotRealPhone(this)) {
            // An emulator gets a suffix on its channel, so the key lookup, the log line and initUM
            // below all receive the suffixed name.
            mChannel += "-模拟器"
        }
        val umKey = ChannelUtil.getUmengChannelKey(mChannel)
        AppLogs.d("友盟信息", "umKey=$umKey mChannel=$mChannel")
        StatisticsUtils.initUM(this, umKey, mChannel)
    }
}
