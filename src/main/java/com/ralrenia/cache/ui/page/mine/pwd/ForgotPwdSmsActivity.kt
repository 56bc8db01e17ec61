/*
 * Runs the password-reset-by-SMS screen, which has four fields: phone number, verification code,
 * new password and confirmation. Text watchers keep the submit button enabled only while all four
 * fields are non-empty. Tapping the request label checks the number and asks for a code. On
 * success it puts the returned code into the code field and starts a 60-second countdown on the
 * label, held in mTimer. Submitting checks the fields locally, calls forgetPassword, then posts
 * two EventBus events, returns RESULT_OK and finishes.
 */
package com.ralrenia.cache.ui.page.mine.pwd

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.bean.UpdateUserClearInfoEvent
import com.renmetor.frame.utils.CommonUtil
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.ClickUtil
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.SmsCode
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.addTextChangedListener
import kotlinx.android.synthetic.main.activity_forget_pwd_sms.*
import org.greenrobot.eventbus.EventBus

class ForgotPwdSmsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set only after a successful code request. onDestroy cancels it so that no tick or finish
     * callback touches views after the screen is gone.
     */
    private var mTimer: CountDownTimer? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_pwd_sms)
        initImmersionBar(findViewById(R.id.toolbar))
        initView()
        setToolBarTitle("忘记密码")
        initEventListener()
    }

    override fun onDestroy() {
        mTimer?.cancel()
        mTimer = null
        super.onDestroy()
    }

    /**
     * Every edit to any of the four fields re-runs setBtnClickable. Until the first edit, the
     * button keeps whatever state the layout gives it.
     */
    private fun initView() {
        et_number.addTextChangedListener {
            afterTextChanged {
                setBtnClickable()
            }
        }
        et_ver_code.addTextChangedListener {
            afterTextChanged {
                setBtnClickable()
            }
        }
        et_pwd_new.addTextChangedListener {
            afterTextChanged {
                setBtnClickable()
            }
        }
        et_pwd_confirm.addTextChangedListener {
            afterTextChanged {
                setBtnClickable()
            }
        }
    }

    /**
     * Checks only for emptiness, field by field in order, and stops at the first empty one. For
     * example, a filled number with an empty code disables the button and returns without looking
     * at the password fields. Format, length and match are checked later in loginFromPhone.
     */
    fun setBtnClickable() {
        if (et_number.text.isEmpty()){
            btn_login.isEnabled = false
            btn_login.isClickable = false
            return
        }
        if (et_ver_code.text.isEmpty()){
            btn_login.isEnabled = false
            btn_login.isClickable = false
            return
        }
        if (et_pwd_new.text.isEmpty()){
            btn_login.isEnabled = false
            btn_login.isClickable = false
            return
        }
        if (et_pwd_confirm.text.isEmpty()){
            btn_login.isEnabled = false
            btn_login.isClickable = false
        }else{
            btn_login.isEnabled = true
            btn_login.isClickable = true
        }
    }

    private fun initEventListener() {
        btn_login.setOnClickListener(this)
        tv_request_code.setOnClickListener(this)

        // The closure captures this flag, and false means the text is masked. The first tap shows
        // plain text with the open-eye icon, and the next tap masks it again.
        var isEyeOpen = false
        iv_forget_pwd_sms_new.setOnClickListener {
            if (isEyeOpen) {
                iv_forget_pwd_sms_new.setImageResource(R.drawable.icon_eye_close)
                et_pwd_new.transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                iv_forget_pwd_sms_new.setImageResource(R.drawable.icon_eye)
                et_pwd_new.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end of the text after the transformation method is
            // swapped.
            et_pwd_new.setSelection(et_pwd_new.length())
            isEyeOpen = !isEyeOpen
        }
        // A separate flag, so the confirm field's visibility toggles independently of the
        // new-password field.
        var isEyeOpen2 = false
        iv_forget_pwd_sms_confirm.setOnClickListener {
            if (isEyeOpen2) {
                iv_forget_pwd_sms_confirm.setImageResource(R.drawable.icon_eye_close)
                et_pwd_confirm.transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                iv_forget_pwd_sms_confirm.setImageResource(R.drawable.icon_eye)
                et_pwd_confirm.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            et_pwd_confirm.setSelection(et_pwd_confirm.length())
            isEyeOpen2 = !isEyeOpen2
        }
    }


    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns before any
     * network call. For example, "abc"/"abc" fails the minimum length of 4, while "abcd"/"abce"
     * passes length but fails the match check.
     */
    private fun loginFromPhone(mobile: String, verCode: String, pwdNew: String, pwdConfirm: String) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(PlayerApplication.appContext, resources.getString(R.string.login_phone_empty))
            return
        }
        if (TextUtils.isEmpty(verCode)) {
            ToastUtil.show(PlayerApplication.appContext, resources.getString(R.string.vercode_is_empty))
            return
        }
        if (!CommonUtil.isMobileNumber(mobile)) {
            ToastUtil.show(PlayerApplication.appContext, resources.getString(R.string.login_phone_incorrect))
            return
        }
        if (TextUtils.isEmpty(pwdNew)) {
            ToastUtil.show(this, "新密码不能为空")
            return
        }
        if (TextUtils.isEmpty(pwdConfirm)) {
            ToastUtil.show(this, "确认密码不能为空")
            return
        }
        if (pwdNew.length < 4) {
            ToastUtil.show(this, getString(R.string.pwd_not_rule))
            return
        }

        if (pwdConfirm.length < 4) {
            ToastUtil.show(this, getString(R.string.pwd_not_rule))
            return
        }

        if (pwdNew != pwdConfirm) {
            ToastUtil.show(this, getString(R.string.pwd_inconsistent))
            return
        }
        // Both passwords are sent. RxHelper.observableIO2Main is given this activity, and the
        // success handler touches views and finishes the screen.
        RetrofitFactory.getInstance()
                .forgetPassword(mobile, verCode, pwdNew, pwdConfirm)
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(object : BaseObserver<Any>(this, true) {
                    override fun onHandleSuccess(t: Any?) {
                        ToastUtil.show(this@ForgotPwdSmsActivity, "密码修改成功")
                        // Other subscribers get a clear-user-info event and the plain string
                        // "refresh_ob_amount". The caller then receives RESULT_OK.
                        EventBus.getDefault().post(UpdateUserClearInfoEvent())
                        EventBus.getDefault().post("refresh_ob_amount")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                }
                )
    }

    /**
     * The area code is passed through unchanged; onClick always supplies "86". The number gets the
     * same emptiness and format checks as in loginFromPhone.
     */
    private fun getSmsCode(area_code: String, mobile: String) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(this, "手机号不能为空")
            return
        }
        if (!CommonUtil.isMobileNumber(mobile)) {
            ToastUtil.show(PlayerApplication.appContext, resources.getString(R.string.login_phone_incorrect))
            return
        }
        RetrofitFactory.getInstance()
                .getSmsCode(area_code, mobile, 1)
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(object : BaseObserver<SmsCode>(this, true) {
                    override fun onHandleSuccess(t: SmsCode?) {
                        // Setting the text fires the code field's watcher, so the button state is
                        // re-evaluated. A null response sets null, which clears the field.
                        et_ver_code.setText(t?.code)
                        // 60 s countdown shown on the request button
                        mTimer = object : CountDownTimer(60 * 1000, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                if (tv_request_code != null) {
                                    // Integer division truncates the remaining time. For example,
                                    // 59400 ms left shows "59S". While the label reads like this,
                                    // onClick's label comparison ignores taps.
                                    tv_request_code.text = (millisUntilFinished / 1000).toString() + "S"
                                }
                            }

                            override fun onFinish() {
                                // After 60 seconds the label switches to the re_request_code
                                // string. onClick only requests a code when the label equals
                                // "获取验证码", so whether taps work again depends on that string's
                                // value.
                                tv_request_code.isEnabled = true
                                tv_request_code.text = resources.getString(R.string.re_request_code)
                            }
                        }
                        mTimer?.start()
                        ToastUtil.show(this@ForgotPwdSmsActivity, "验证码已经发送,请注意查收")
                    }

                    // Re-enables the request label after the base handler has run for the failure.
                    override fun onHandleError(msg: String?) {
                        super.onHandleError(msg)
                        tv_request_code.isEnabled = true
                    }
                }
                )
    }


    override fun onClick(view: View) {
        // When ClickUtil.canClick() returns false, the tap is dropped for both views.
        if (!ClickUtil.canClick()) {
            return
        }
        when (view.id) {
            R.id.tv_request_code -> {        // 获取验证码
                // Comparing the label text is the only gate against requesting again during the
                // countdown.
                if (tv_request_code.text == "获取验证码") {
                    getSmsCode("86", et_number.text.toString())
                }
            }
            R.id.btn_login -> {
                loginFromPhone(et_number.text.toString(), et_ver_code.text.toString(), et_pwd_new.text.toString(), et_pwd_confirm.text.toString())
            }

        }
    }
}
