/*
 * Shows a payment-failure screen that counts down five seconds, refreshing a hint once per second,
 * then closes itself; finish() stops the timer so an early close ends the ticks.
 */
package com.ralrenia.cache.ui.page.pay;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.renmetor.frame.base.BaseActivity;
import com.ralrenia.cache.R;

public class PayFailureActivity extends BaseActivity {

    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_failure);

        initView();

        startCountDown();
    }

    private void startCountDown() {
        TextView tv_activity_pay_success_hint = findViewById(com.mm.momo2.R.id.tv_activity_pay_success_hint);
        // Runs 5000 ms with 1000 ms ticks; onTick gets the remaining milliseconds, so 4200 shows
        // as 4 after integer division.
        mCountDownTimer = new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_activity_pay_success_hint.setText(millisUntilFinished / 1000l + "S 后自动返回主页面");
            }

            @Override
            public void onFinish() {
                tv_activity_pay_success_hint.setText("自动返回主页面");
                finish();
            }
        };

        mCountDownTimer.start();
    }

    @Override
    public void finish() {
        // Cancels before closing so a close by the user stops later ticks; nulling lets the
        // finish() call from onFinish skip this.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.finish();
    }

    private void initView() {

    }
}
