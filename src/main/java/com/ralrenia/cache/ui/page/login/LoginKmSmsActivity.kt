/*
 * Runs a phone-number and SMS-code login screen. The two input watchers gate the login button, and
 * the request-code label starts an SMS request and then a countdown held in mTimer. Login chains
 * two network calls: loginNew stores the returned Auth, then mineData loads the user record into
 * mUserInfo. handleBackLogin saves that record, posts UpdateUserLocalDataEvent and finishes with
 * RESULT_OK. It runs directly, or only after a dialog is confirmed when the auth carries new_vip
 * equal to 1, so mUserInfo is always set by getUseData before handleBackLogin reads it.
 */
package com.ralrenia.cache.ui.page.login

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View

import com.renmetor.frame.bean.Auth
import com.renmetor.frame.bean.UpdateUserLocalDataEvent
import com.renmetor.frame.bean.UserInfo
import com.renmetor.frame.utils.CommonUtil
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.ClickUtil
import com.renmetor.frame.widget.TipsDialog
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.base.PlayerBaseActivity
import com.ralrenia.cache.bean.HtmlEntiy
import com.ralrenia.cache.bean.SmsCode
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.addTextChangedListener
import com.ralrenia.cache.ui.page.main.WebViewHtmlDataActivity
import kotlinx.android.synthetic.main.activity_login_km_sms.*

import org.greenrobot.eventbus.EventBus

class LoginKmSmsActivity : PlayerBaseActivity(), View.OnClickListener {
    /**
     * Set on each successful code request and kept here so onDestroy can cancel the running
     * countdown.
     */
    private var mTimer: CountDownTimer? = null
    /**
     * Null until the mineData success callback fills it; handleBackLogin passes whatever is here
     * to UserInfoUtils.
     */
    private var mUserInfo: UserInfo?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede initView and initEventListener, because the synthetic view properties they
        // use resolve against this layout.
        setContentView(R.layout.activity_login_km_sms)

        initImmersionBar()
        initView()
        initEventListener()
    }

    override fun onDestroy() {
        // Cancelling stops further onTick and onFinish calls from touching tv_request_code after
        // the screen is gone.
        mTimer?.cancel()
        super.onDestroy()
        setResult(RESULT_OK)
    }

    private fun initView() {
        // Each watcher checks its own new text together with the other field's current text, so
        // the button turns on only when both are non-empty; a typed number with an empty code
        // field keeps it disabled.
        et_number.addTextChangedListener({
            afterTextChanged {
                if (it.isEmpty() || et_ver_code.text.isEmpty()) {
                    btn_login?.isEnabled = false
                    btn_login?.isClickable = false
                } else {
                    btn_login?.isEnabled = true
                    btn_login?.isClickable = true
                }
            }
        })

        et_ver_code.addTextChangedListener({
            afterTextChanged {
                if (it.isEmpty() || et_number.text.isEmpty()) {
                    btn_login?.isEnabled = false
                    btn_login?.isClickable = false
                } else {
                    btn_login?.isEnabled = true
                    btn_login?.isClickable = true
                }
            }
        })

    }

    private fun initEventListener() {
        btn_login.setOnClickListener(this)
        user_paper.setOnClickListener(this)
        tv_request_code.setOnClickListener(this)
        iv_finish.setOnClickListener(this)
        // Leaving this screen returns to the activity that started it, with no login attempt.
        tv_activity_login_km_sms_pwd.setOnClickListener {
            finish()
        }
        tv_register.setOnClickListener {
            ActivityHelper.jumpToActivity(this, RegisterKmActivity::class.java)
        }
    }

    private fun loginFromPhone(phone: String, verifyCode: String) {
        // The branches are tried in order (empty phone, empty code, bad phone format), so only the
        // first failing check shows a toast, and no request is sent unless all three pass.
        when {
            TextUtils.isEmpty(phone) -> ToastUtil.show(PlayerApplication.appContext, resources.getString(R.string.login_phone_empty))
            TextUtils.isEmpty(verifyCode) -> ToastUtil.show(PlayerApplication.appContext, resources.getString(R.string.vercode_is_empty))
            !CommonUtil.isMobileNumber(phone) -> ToastUtil.show(PlayerApplication.appContext, resources.getString(R.string.login_phone_incorrect))
            else -> RetrofitFactory.getInstance().loginNew(phone, verifyCode)
                    .compose(RxHelper.observableIO2Main(this))
                    .subscribe(object : BaseObserver<Auth>(this, true) {
                        override fun onHandleSuccess(t: Auth?) {
                            // Closes the other login screen through its static instance if one
                            // exists, and stores the auth on the application before the user-data
                            // request is made.
                            LoginKmActivity.instance?.finish()
                            PlayerApplication.appContext.setAuth(t)
                            getUseData(t?.new_vip)
                        }
                    })

        }
    }

    fun getUseData(newVip: Int?) {
        RetrofitFactory.getInstance().mineData()
                .compose(RxHelper.observableIO2Main(this@LoginKmSmsActivity))
                .subscribe(object : BaseObserver<UserInfo>(this@LoginKmSmsActivity, true) {
                    override fun onHandleSuccess(t: UserInfo?) {
                        mUserInfo = t
                        // Only a value of exactly 1 shows the dialog; null, 0 or any other number
                        // goes straight to handleBackLogin.
                        if (newVip != null && newVip == 1) {
                            showOneVipHintDialog()
                        } else {
                            handleBackLogin()
                        }

                    }
                })

    }


    /**
     * The steps run in a fixed order: save the user record, notify listeners through the default
     * EventBus, set the result, then close.
     */
    fun handleBackLogin() {
        UserInfoUtils.setUserInfo(mUserInfo, this@LoginKmSmsActivity)
        EventBus.getDefault().post(UpdateUserLocalDataEvent())
        setResult(RESULT_OK)
        finish()
    }


    private fun getSmsCode(areaCode: String, mobile: String) {
        when {
            // Unlike login, the code field is not required here; only an empty or badly formatted
            // number stops the request.
            TextUtils.isEmpty(mobile) -> ToastUtil.show(this, "手机号不能为空")
            !CommonUtil.isMobileNumber(mobile) -> ToastUtil.show(PlayerApplication.appContext, resources.getString(R.string.login_phone_incorrect))
            else -> {
                RetrofitFactory.getInstance().getSmsCode(areaCode, mobile, 1)
                        .compose(RxHelper.observableIO2Main(this))
                        .subscribe(object : BaseObserver<SmsCode>(this, true) {
                            override fun onHandleSuccess(o: SmsCode?) {
                                // Filling the code field fires its watcher, which enables login
                                // when the number field is also non-empty.
                                et_ver_code?.setText(o?.code)
                                // 60 second countdown shown on the request button
                                mTimer = object : CountDownTimer(60000, 1000) {
                                    override fun onTick(millisUntilFinished: Long) {
                                        tv_request_code?.text = (millisUntilFinished / 1000).toString() + "S"
                                    }

                                    override fun onFinish() {
                                        // Putting the initial label back is what lets the text
                                        // check in onClick allow a new request.
                                        tv_request_code?.isEnabled = true
                                        tv_request_code?.text = resources.getString(R.string.re_request_code)
                                    }
                                }
                                mTimer?.start()
                            }

                            override fun onHandleError(msg: String?) {
                                super.onHandleError(msg)
                                // Re-enables the label after a failed request so the user can try
                                // again.
                                tv_request_code?.isEnabled = true
                            }
                        })
            }
        }
    }

    private fun startUserPaper() {
        RetrofitFactory.getInstance().agreement.compose(RxHelper.observableIO2Main(this))
                .subscribe(object : BaseObserver<HtmlEntiy>(this, true) {
                    override fun onHandleSuccess(t: HtmlEntiy?) {
                        // Opens the web page only when the response body is non-null, showing its
                        // content as a string under the user-paper title.
                        t?.let{ WebViewHtmlDataActivity.instance(this@LoginKmSmsActivity,
                                getString(R.string.user_paper),
                                t.content.toString()) }
                    }
                })
    }

    override fun onClick(v: View) {
        // Every click is ignored whenever ClickUtil.canClick returns false.
        if (!ClickUtil.canClick()) return
        when (v.id) {
            R.id.btn_login -> loginFromPhone(et_number.text.toString(), et_ver_code.text.toString())
            R.id.tv_request_code -> {
                // Only request while the button shows its initial label, not during the countdown
                if (tv_request_code?.text == "获取验证码") {
                    // The area code is fixed at "86" for every request sent from this screen.
                    getSmsCode("86", et_number?.text.toString())
                }
            }
            R.id.iv_finish -> {
                finish()
            }
            R.id.user_paper -> startUserPaper()
        }
    }

    private fun initImmersionBar() {
        // Hides the status bar and gives the navigation bar a white color with dark icons.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init()
    }

    fun showOneVipHintDialog() {
        val dialog = TipsDialog(this, "提示", "恭喜您获得一日VIP")
        dialog.show()
        // With back and outside touches disabled, tapping the confirm button is the only way from
        // this dialog to handleBackLogin.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setConfirmText("确定")
        dialog.setOnConfirmListener {
            dialog.dismiss()
            handleBackLogin()

        }

    }

}
