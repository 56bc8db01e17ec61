/*
 * Reports an ad click for the game entry at most about once a day: a stored timestamp gates the
 * request, and only a successful response refreshes that timestamp.
 */
package com.ralrenia.cache.common

import android.app.Activity
import android.content.Context

import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.SpUtil
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

object ADStatisticsUtils {
    fun clickObGameStatistics(context: Context) {
        val clickObGameTime = SpUtil.get("clickObGameTime", 0L) as Long
        // Zero means it was never sent; otherwise the window is 24*3600*1000 = 86,400,000 ms.
        if (clickObGameTime == 0L || System.currentTimeMillis() - clickObGameTime > 24 * 3600 * 1000) {
            RetrofitFactory.getInstance().clickObGame()
                .compose(RxHelper.observableIO2Main<Any>(context as RxAppCompatActivity?))
                .subscribe(object : BaseObserver<Any>(context as Activity, false) {
                    override fun onHandleSuccess(t: Any) {
                        // Because the time is saved only on success, a failed call is retried on
                        // the next invocation.
                        SpUtil.put("clickObGameTime", System.currentTimeMillis())
                    }

                    override fun onHandleError(msg: String) {

                    }
                })
        }
    }
}
