/*
 * Collects a username and password and, depending on an integer "type" extra from the launching
 * intent, either registers a new account or logs in through the shared Retrofit service. Two text
 * watchers keep the submit button enabled only while both fields are non-empty. The click handler
 * then checks minimum lengths before choosing the request. Requests run through RxHelper's
 * IO-to-main transformer. A successful registration stores the credentials, opens the main screen,
 * posts an event and marks the cached user info as bound before closing.
 */
package com.ralrenia.cache.ui.page.login

import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.OnObRegSuccess
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.LoginInfoUtil
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.addTextChangedListener
import kotlinx.android.synthetic.main.activity_login_ob.*
import org.greenrobot.eventbus.EventBus

class LoginObActivity : BaseActivity() {

    /**
     * Read once in onCreate. A value of 0, or a missing extra, shows the setup layout and
     * registers, while 1 shows the login layout and logs in. Any other value leaves the layout as
     * inflated but still registers, because registerOrLoginOb only checks for 1.
     */
    private var type = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_ob)
        type = intent.extras?.getInt("type") ?: 0
        initImmersionBar()

        when (type) {
            0 -> {
                tv_des.visibility = View.GONE
                icLogo.visibility = View.GONE
                app_title.visibility = View.GONE
                tv_title.text = getString(R.string.account_pwd_set)
            }
            1 -> {
                tv_title.text = getString(R.string.login)
            }
        }

        // Both watchers apply the same rule to both fields, so whichever field changes, the button
        // reflects the pair. For example, typing into the username while the password is empty
        // keeps the button disabled.
        et_username.addTextChangedListener {
            afterTextChanged {
                if (et_username.text.isEmpty() || et_password.text.isEmpty()) {
                    btn_login.isEnabled = false
                    btn_login.isClickable = false
                } else {
                    btn_login.isEnabled = true
                    btn_login.isClickable = true
                }
            }
        }

        et_password.addTextChangedListener {
            afterTextChanged {
                if (et_username.text.isEmpty() || et_password.text.isEmpty()) {
                    btn_login.isEnabled = false
                    btn_login.isClickable = false
                } else {
                    btn_login.isEnabled = true
                    btn_login.isClickable = true
                }
            }
        }

        // Local to onCreate but captured by the click listener, so the toggle state lasts as long
        // as the listener. The password starts hidden.
        var isEyeOpen = false
        ivEye.setOnClickListener {
            if (isEyeOpen) {
                ivEye.setImageResource(R.drawable.icon_eye_close)
                et_password.transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                ivEye.setImageResource(R.drawable.icon_eye)
                et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            // Swapping the transformation method moves the cursor, so it is put back at the end of
            // the text.
            et_password.setSelection(et_password.length())
            isEyeOpen = !isEyeOpen
        }

        btn_login.setOnClickListener {
            if (TextUtils.isEmpty(et_username.text)) {
                ToastUtil.show(this@LoginObActivity, getString(R.string.login_account_empty))
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(et_password.text.toString())) {
                ToastUtil.show(this@LoginObActivity, getString(R.string.login_pwd_empty))
                return@setOnClickListener
            }

            // The length checks come after the empty checks, so an empty field shows the empty
            // message rather than the rule message. A three-character username fails this check.
            if (et_username.text.length < 4) {
                ToastUtil.show(this@LoginObActivity, getString(R.string.username_not_rule))
                return@setOnClickListener
            }

            if (et_password.text.length < 6) {
                ToastUtil.show(this@LoginObActivity, getString(R.string.pwd_not_rule))
                return@setOnClickListener
            }

            registerOrLoginOb()
        }
    }

    private fun registerOrLoginOb() {
        if (type != 1) {
            registerOb()
        } else {
            loginOb()
        }
    }

    private fun loginOb() {
        RetrofitFactory.getInstance().loginOb(
            et_username.text.toString(),
            et_password.text.toString()
        ).compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any>(this, true) {

                // A successful login only closes the screen; unlike registration, it stores no
                // credentials here.
                override fun onHandleSuccess(t: Any) {
                    finish()
                }
            })
    }

    private fun registerOb() {
        // The password fills both the second and third arguments, and the last argument is an
        // empty string.
        RetrofitFactory.getInstance().regObAccount(
            et_username.text.toString(),
            et_password.text.toString(),
            et_password.text.toString(), ""
        ).compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any?>(this, true) {
                override fun onHandleSuccess(t: Any?) {
                    LoginInfoUtil.setLoginInfo(
                        et_username.text.toString(),
                        et_password.text.toString()
                    )
                    ActivityHelper.goMainActivity(this@LoginObActivity)
                    EventBus.getDefault().post(OnObRegSuccess())
                    PlayerApplication.appContext?.userInfo?.bind_ob = 1
                    // Assigns userInfo to itself so the property's setter runs after bind_ob was
                    // changed in place on the existing object.
                    PlayerApplication.appContext?.run { userInfo = userInfo }
                    finish()
                }
            })
    }

    /**
     * Hides the status bar and sets a white navigation bar with dark icons.
     */
    private fun initImmersionBar() {
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
    }
}
