/*
 * Lets the user bind a mobile number to the signed-in account: they request an SMS code, enter the
 * number and code, and submit. Text watchers on both fields keep the submit button enabled only
 * while both fields hold text. Clicks pass a ClickUtil.canClick() check before reaching bindPhone
 * or getSmsCode. A successful code request fills the code field and starts a 60-second countdown
 * held in mTimer, which onDestroy cancels. Every exit runs through finish, which posts
 * UpdateUserLocalDataEvent and sets RESULT_OK.
 */
package com.ralrenia.cache.ui.page.mine.user

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.bean.UpdateUserLocalDataEvent
import com.renmetor.frame.bean.UserInfo
import com.renmetor.frame.utils.CommonUtil
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.ClickUtil
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.BindPhoneEvent
import com.ralrenia.cache.bean.SmsCode
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.addTextChangedListener
import kotlinx.android.synthetic.main.activity_bind_phone.*
import org.greenrobot.eventbus.EventBus

class BindPhoneActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned only after a successful code request and null until then, which is why onDestroy
     * uses a safe call.
     */
    var mTimer: CountDownTimer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)
        initImmersionBar(findViewById(com.mm.momo2.R.id.toolbar))
        initView()
        setToolBarTitle("绑定手机号")
        initEventListener()
    }

    /**
     * The skip link also ends here, so the result is RESULT_OK and a local-data refresh event is
     * posted whether or not binding succeeded.
     */
    override fun finish() {
        EventBus.getDefault().post(UpdateUserLocalDataEvent())
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    override fun onDestroy() {
        // Stopping the countdown keeps onTick and onFinish from updating views of a destroyed
        // activity.
        mTimer?.cancel()
        super.onDestroy()
    }

    private fun initView() {
        // The skip link shows only when the launching intent passes "type" equal to 1; a missing
        // extra defaults to 0 and leaves it hidden.
        if (intent.getIntExtra("type",0) == 1) {
            rightText.visibility = View.VISIBLE
            rightText.text = "跳过"
            rightText.setOnClickListener {
                finish()
            }
        }
        et_number.run {
            // Both watchers call setBtnClickable, which re-reads both fields, so the button state
            // is recomputed from scratch on every edit.
            addTextChangedListener {
                afterTextChanged {
                    setBtnClickable()
                }
            }
        }
        et_ver_code.run {
            addTextChangedListener {
                afterTextChanged {
                    setBtnClickable()
                }
            }
        }
    }

    override fun onClick(v: View) {
        // When ClickUtil.canClick() returns false the tap is ignored, so neither request is sent
        // for it.
        if (!ClickUtil.canClick()) {
            return
        }
        when (v.id) {
            com.mm.momo2.R.id.btn_login -> {
                bindPhone(et_number.text.toString(), et_ver_code.text.toString())
            }
            com.mm.momo2.R.id.tv_request_code -> {
                // A code is requested only while the label still shows its initial text; during
                // the countdown it shows the remaining seconds, so taps on it do nothing.
                if (tv_request_code.text == "获取验证码") {
                    // The area code is fixed to "86"; only the number comes from the user.
                    getSmsCode("86", et_number.text.toString())
                }
            }
        }
    }

    fun setBtnClickable() {
        // 监听EditText内容改变吧，来控制登录按钮是否可点击
        if (et_number.text.isEmpty() || et_ver_code.text.isEmpty()) {
            // 处理按钮状态
            btn_login.isEnabled = false// 变为不可点击
            btn_login.isClickable = false
        } else {
            btn_login.isEnabled = true// 变为可点击状态
            btn_login.isClickable = true
        }
    }

    private fun initEventListener() {
        btn_login.setOnClickListener(this)
        tv_request_code.setOnClickListener(this)
    }


    private fun bindPhone(mobile: String, verifyCode: String) {
        // Checks run in order: empty number, empty code, then number format. The first failure
        // shows a toast and returns before any request is made.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(PlayerApplication.appContext, resources.getString(R.string.login_phone_empty))
            return
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.show(PlayerApplication.appContext, resources.getString(R.string.vercode_is_empty))
            return
        } else if (!CommonUtil.isMobileNumber(mobile)) {
            ToastUtil.show(
                PlayerApplication.appContext,
                resources.getString(R.string.login_phone_incorrect)
            )
            return
        }
        RetrofitFactory.getInstance().bind_mobile(mobile, verifyCode)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any>(this, true) {
                override fun onHandleSuccess(t: Any?) {
                    // Writes the new number into the cached user info and assigns it back through
                    // the application, then posts BindPhoneEvent with the number; the activity
                    // itself stays open.
                    var userInfo: UserInfo = PlayerApplication.appContext.userInfo
                    userInfo.mobile = mobile
                    PlayerApplication.appContext.userInfo = userInfo
                    ToastUtil.show(this@BindPhoneActivity, "绑定手机号成功")
                    EventBus.getDefault().post(BindPhoneEvent(mobile))
                }
            })
    }

    private fun getSmsCode(areaCode: String, mobile: String) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(this, "手机号不能为空")
            return
        }
        if (!CommonUtil.isMobileNumber(mobile)) {
            ToastUtil.show(
                PlayerApplication.appContext,
                resources.getString(R.string.login_phone_incorrect)
            )
            return
        }
        RetrofitFactory.getInstance().getSmsCode(areaCode, mobile, 1).compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<SmsCode>(this,true) {
                override fun onHandleSuccess(o: SmsCode?) {
                    // Puts the server-returned code straight into the code field. A null response
                    // passes null to setText, which leaves the field empty.
                    et_ver_code.setText(o?.code)
                    // Runs for 60,000 ms with 1,000 ms ticks. For example, 42,300 ms left shows
                    // "42S" because integer division drops the remainder.
                    mTimer = object : CountDownTimer(60 * 1000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            tv_request_code?.run {
                                text = (millisUntilFinished / 1000).toString() + "S"
                            }
                        }

                        override fun onFinish() {
                            tv_request_code.isEnabled = true
                            tv_request_code.text =
                                resources.getString(R.string.re_request_code)
                        }

                    }
                    mTimer?.start()
                    ToastUtil.show(
                        this@BindPhoneActivity,
                        "验证码已经发送,请注意查收"
                    )
                }

                // After the base observer handles the error message, the code label is set enabled
                // again.
                override fun onHandleError(msg: String?) {
                    super.onHandleError(msg)
                    tv_request_code.isEnabled = true
                }
            })
    }
}
