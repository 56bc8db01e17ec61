/*
 * Counts started activities to detect when the app moves between foreground and background. On
 * each switch to background it posts a SubmitUserTimeEvent with the start and end timestamps in
 * milliseconds. The start time comes from onActivityCreated at first launch, and from
 * onActivityStarted after a return from background.
 */
package com.ralrenia.cache.tools

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.renmetor.frame.utils.LogUtils
import com.ralrenia.cache.bean.SubmitUserTimeEvent
import org.greenrobot.eventbus.EventBus
import java.util.Date

class IsForeBackGroundActivityCallback :Application.ActivityLifecycleCallbacks{
    /**
     * Number of activities started and not yet stopped.
     */
    private var foregroundActivities = 0
    private var backGroundActivity = false//是否处于后台
    private var startTime = 0L
    private var endTime = 0L

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // A created activity sets startTime only while no activity is started yet.
        if (foregroundActivities == 0) {
            startTime = Date().time
        }
        LogUtils.e("应用切换onActivityCreated$startTime")
    }

    override fun onActivityStarted(activity: Activity) {
        LogUtils.e("应用切换栈顶的activity======$activity")
        foregroundActivities++
        if (foregroundActivities == 1 && backGroundActivity) {
            //回到前台
            backGroundActivity = false
            startTime = Date().time
            LogUtils.e("应用切换到前台$startTime")
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // With two started activities, the first stop leaves 1 and the second leaves 0, which
        // posts the event exactly once.
        foregroundActivities--
        if (foregroundActivities == 0) {
            //回到后台
            backGroundActivity = true
            endTime = Date().time
            LogUtils.e("应用切换到后台$endTime")
            EventBus.getDefault().post(SubmitUserTimeEvent(startTime,endTime))
        }
    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }
}
