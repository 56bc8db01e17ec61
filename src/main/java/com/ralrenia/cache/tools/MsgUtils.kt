/*
 * Makes one request to the new-message endpoint and turns the reply into UI effects: an unread
 * flag posted on EventBus and one payment-success dialog activity for each payment message. The
 * request is composed with RxHelper.observableIO2Main bound to the activity, so the caller must
 * pass an RxAppCompatActivity, because any other Activity or null fails the cast before the
 * request starts. Failures reach the empty error handlers and leave the UI unchanged.
 */
package com.ralrenia.cache.tools

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import com.renmetor.frame.utils.RxHelper
import com.ralrenia.cache.bean.MineNoticeMsgUnReadNumberEvent
import com.ralrenia.cache.bean.NewMessageEntity
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.ui.page.dialogAct.PaySuccessfulDialogActivity
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.EventBus

@SuppressLint("StaticFieldLeak")
object MsgUtils {

    fun getNewMessage(activity: Activity?) {
        RetrofitFactory.getInstance().newMessage
                .compose(RxHelper.observableIO2Main(activity as RxAppCompatActivity))
                .subscribe(object : BaseObserver<NewMessageEntity>(activity, false) {
                    // Left empty, so a failed request shows nothing and posts no unread event.
                    override fun onError(e: Throwable) {
                    }

                    override fun onHandleSuccess(t: NewMessageEntity?) {
                        if(null == t) return
                        //有新消息或新通知时发送未读提示事件
                        val state = if (t.new_message == 1 || t.new_notice == 1) 1 else 0
                        EventBus.getDefault().post(MineNoticeMsgUnReadNumberEvent(state))
                        //逐条展示支付成功提示
                        if (t.paymsg != null &&  t.paymsg!!.size > 0){
                            // Each entry launches its own dialog activity with its content under
                            // the "hint" key, so two entries open two stacked dialogs.
                            for(i in 0 .. t.paymsg!!.size - 1){
                                val hint = t.paymsg!![i].content
                                val bundle = Bundle()
                                bundle.putString("hint", hint)
                                ActivityHelper.jumpToActivity(activity, PaySuccessfulDialogActivity::class.java, bundle)
                            }
                        }
                    }

                    override fun onHandleError(msg: String) {
                    }
                })
    }

}
