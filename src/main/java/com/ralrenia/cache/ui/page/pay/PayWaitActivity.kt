/*
 * Waits up to ten seconds for the server to confirm a payment order passed in the order_id extra.
 * A CountDownTimer shows the remaining seconds and requests the order's recharge status about
 * every third second. A status of 0 cancels the timer, sets isAlreadyJump and opens
 * PaySuccessActivity. If the timer runs out first, a toast asks the user to retry later and the
 * screen closes. When a child started with request code 1 returns RESULT_OK (-1), this screen
 * passes RESULT_OK on to its own caller.
 */
package com.ralrenia.cache.ui.page.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.RechargeStatus
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory

class PayWaitActivity : BaseActivity() {
    var mCountDownTimer: CountDownTimer? = null
    /**
     * Keeps the success screen from opening more than once when a later poll reply also reports
     * success.
     */
    var isAlreadyJump: Boolean?

    init {
        isAlreadyJump = false
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_wait)
        initImmersionBar(findViewById(com.mm.momo2.R.id.toolbar))
        startCountDown()
    }

    override fun finish() {
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == -1) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun startCountDown() {
        mCountDownTimer = object : CountDownTimer(1000 * 10, 1000.toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_activity_pay_wait).text =
                    (millisUntilFinished / 1000).toString() + "S"

                rechargeStatus(((millisUntilFinished / 1000).toInt()))
            }

            override fun onFinish() {
                ToastUtil.show(this@PayWaitActivity, "订单处理中,请稍后再试")
                finish()
            }
        }
        mCountDownTimer!!.start()
    }

    private fun rechargeStatus(time: Int) {
        // Of the whole seconds 0 to 10, only 10, 7, 4 and 1 satisfy time % 3 == 1, so the order is
        // polled roughly every three seconds.
        if (time % 3 == 1) {
            val orderId = intent.getStringExtra("order_id")
            RetrofitFactory.getInstance().rechargeStatus(orderId)
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(object : BaseObserver<RechargeStatus?>(this@PayWaitActivity, false) {
                    protected override fun onHandleSuccess(rechargeStatus: RechargeStatus?) {
                        if (rechargeStatus != null) {
                            if (rechargeStatus.getStatus() == 0) {
                                if (!isAlreadyJump!!) {//没有跳转
                                    // Cancelling first stops onFinish from showing the retry toast
                                    // and closing this screen while the success screen is open.
                                    if (mCountDownTimer != null) {
                                        mCountDownTimer!!.cancel();
                                    }
                                    isAlreadyJump = true
                                    ToastUtil.show(this@PayWaitActivity, "转账成功")
                                    ActivityHelper.startActivityForResult(this@PayWaitActivity, PaySuccessActivity::class.java);

                                }
                            }
                        }
                    }
                })

        }
    }
}
