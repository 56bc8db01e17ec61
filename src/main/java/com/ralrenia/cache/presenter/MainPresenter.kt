/*
 * Handles the main activity's startup work and helper requests. onComing shows notice messages
 * from the stored config, then fetches long-video ad data into AppSPUtils. Other methods request
 * the ObGame token through a callback, refresh message and chat unread state, and report usage
 * time. Every request casts the view to RxAppCompatActivity for lifecycle binding.
 */
package com.ralrenia.cache.presenter

import android.app.Activity
import com.renmetor.frame.utils.RxHelper
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.bean.AppVersion
import com.ralrenia.cache.bean.ObGameToken
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.net.chat.WebSocketMsgUtils
import com.ralrenia.cache.presenter.interf.IMainPresenter
import com.ralrenia.cache.tools.MsgUtils
import com.ralrenia.cache.tools.PackageUtil
import com.ralrenia.cache.view.IMainView
import com.ralrenia.shortvideo.dc.LongAdData
import com.ralrenia.shortvideo.net.RetrofitVideoFactory
import com.ralrenia.shortvideo.net.ShortVideoObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * mView must be an RxAppCompatActivity, because the requests cast it to both that and Activity.
 */
class MainPresenter(private val mView: IMainView) : IMainPresenter {
    override fun onComing() {
        // The notice dialog is shown from cached config before the ad request is sent.
        showNoticeDialog()
        getData()
    }

    override fun getData() {
        getLongVideoAdvertisement()
    }

    private fun showNoticeDialog() {
        // The dialog is shown only when a config is stored, and msgHomeList is passed through even
        // if null.
        if (AppSPUtils.getConfig() != null) {
            val config = AppSPUtils.getConfig()
            mView.showNoticeDialog(config?.msgHomeList)
        }
    }

    /**
     * 版本更新检测接口
     */
    private fun appVersionCheck() {
        RetrofitFactory.getInstance()
            .appVersionCheck("2", "" + PackageUtil.getPackageCode(PlayerApplication.appContext))
            .compose(RxHelper.observableIO2Main(mView as RxAppCompatActivity?))
            .subscribe(object : BaseObserver<AppVersion?>(mView as Activity?, false) {
                override fun onHandleSuccess(t: AppVersion?) {
                    // The update dialog is shown only when is_new equals 1. The installed version
                    // code is sent as a string.
                    if (t != null && t.is_new == 1) {
                        mView.showUpdateAppDialog(t)
                    }
                }
            })
    }

    /**
     * 获取欧博平台的token
     *
     */
    fun requestObToken(callback: (bean: ObGameToken?, type: Int) -> Unit) {
        // The callback gets type 0 with the token, which may be null, on success, and type 1 with
        // null on onHandleObError. No other shown path calls it.
        RetrofitFactory.getInstance().getObToken()
            .compose(RxHelper.observableIO2Main(mView as RxAppCompatActivity?))
            .subscribe(object : BaseObserver<ObGameToken?>(mView as Activity?, true) {
                override fun onHandleSuccess(obGameToken: ObGameToken?) {
                    callback(obGameToken, 0)
                }

                override fun onHandleObError(code: Int, msg: String) {
                    super.onHandleObError(code, msg)
                    callback(null, 1)
                }
            })
    }

    /***获取回复信息*/
    fun getNewMessage() {
        //消息
        MsgUtils.getNewMessage(mView as Activity)
        //聊天
        WebSocketMsgUtils.checkStatus()
        WebSocketMsgUtils.setNoReadMsg()
    }

    //提交时长
    fun submitUserTime(startTime: Long, endTime: Long) {
        // Milliseconds become seconds by integer division. For example, 90,500 ms is sent as 90.
        RetrofitVideoFactory.getInstance().submitUserTime(startTime / 1000, endTime / 1000)
            .compose(RxHelper.observableIO2Main(mView as RxAppCompatActivity?))
            .subscribe(object : ShortVideoObserver<Any>(mView as Activity?, false) {
                // The outcome is ignored, so a failed submission is neither retried nor reported.
                override fun onHandleSuccess(result: Any?) {}
                override fun onHandleError(msg: String) {}
            })
    }

    private fun getLongVideoAdvertisement() {
        RetrofitVideoFactory.getInstance().getLongVideoAdvertisement()
            .compose(RxHelper.observableIO2Main(mView as RxAppCompatActivity?))
            .subscribe(object : ShortVideoObserver<LongAdData>(mView as RxAppCompatActivity, false) {
                override fun onHandleSuccess(data: LongAdData?) {
                    // The data is stored even when null.
                    AppSPUtils.putLongAdData(data)
                }

                override fun onHandleError(msg: String) {}
            })
    }
}
