/*
 * Shows a payment-success screen that closes itself after ten seconds, or sooner when its button
 * is tapped. The timer starts in onCreate, updates the hint every second and calls finish when it
 * runs out. The overridden finish cancels the timer and sets RESULT_OK, so both ways out report
 * success to the caller.
 */
package com.ralrenia.cache.ui.page.pay

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renmetor.frame.base.BaseActivity
import com.ralrenia.cache.R

class PaySuccessActivity : BaseActivity() {
    private var mCountDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_success)
        initImmersionBar(findViewById(com.mm.momo2.R.id.toolbar))

        startCountDown()
        initView()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.lly_btn_activity_pay_success).setOnClickListener(View.OnClickListener {
            finish()
        })
    }

    private fun startCountDown() {
        mCountDownTimer = object : CountDownTimer(1000 * 10, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_activity_pay_success_hint).text = (millisUntilFinished / 1000).toString() + "S 后自动返回主页面"
            }

            override fun onFinish() {
                finish()
            }
        }
        mCountDownTimer!!.start()
    }

    /**
     * Cancelling here keeps a pending timer from calling finish a second time after a tap has
     * already closed the screen.
     */
    override fun finish() {
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        setResult(Activity.RESULT_OK)
        super.finish()
    }
}
