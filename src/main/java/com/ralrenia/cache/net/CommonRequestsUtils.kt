/*
 * Each method picks an ad-statistics endpoint and passes the resulting call to report or
 * reportVideo. Those helpers run the request on the IO scheduler and deliver it on the main
 * thread. Their observers show no dialog and ignore both success and ordinary errors.
 */
package com.ralrenia.cache.net

import android.app.Activity
import android.content.Context
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.shortvideo.net.RetrofitVideoFactory
import com.ralrenia.shortvideo.net.ShortVideoObserver
import com.renmetor.frame.bean.BaseEntity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 广告点击/展示统计上报; failures are silent.
 */
object CommonRequestsUtils {

    /** 点击广告 */
    @JvmStatic
    fun clickAdv(context: Context?, id: String?) {
        // A null id is still sent on to clickAdv, unlike the long- and short-video ad methods
        // below.
        RetrofitFactory.getInstance().clickAdv(id).report(context)
    }

    /** 长视频(跑马灯/弹幕)广告点击 */
    @JvmStatic
    fun clickLongAdv(context: Context?, id: String?) {
        // A null id returns at once and sends no request.
        RetrofitVideoFactory.getInstance().marqueetotal(id ?: return).reportVideo(context)
    }

    /** 短视频广告点击 */
    @JvmStatic
    fun clickShortAdv(context: Context?, id: String?) {
        RetrofitVideoFactory.getInstance().shortvideototal(id ?: return).reportVideo(context)
    }

    /** 中奖轮播点击 */
    @JvmStatic
    fun clickWinAdv(context: Context?, url: String?) {
        // The type is "win", and the request carries the URL and the app's channel.
        RetrofitFactory.getInstance().otherTotalAd("win", url, PlayerApplication.appContext.getChannel()).report(context)
    }

    private fun <T> Observable<BaseEntity<T>>.report(context: Context?) {
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<T>(context as? Activity, false) {
                override fun onHandleSuccess(t: T) {}
                override fun onHandleError(msg: String?) {}
            })
    }

    private fun <T> Observable<BaseEntity<T>>.reportVideo(context: Context?) {
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ShortVideoObserver<T>(context as? Activity, false) {
                override fun onHandleSuccess(data: T) {}
                override fun onHandleError(msg: String?) {}
            })
    }
}
