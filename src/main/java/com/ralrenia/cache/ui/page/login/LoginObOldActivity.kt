/*
 * Shows a screen that either registers an account password or logs in against a remote service,
 * chosen by the int "type" extra. onCreate adapts the visible fields to the mode, adds text
 * watchers that enable the submit button, adds two eye toggles for password visibility, and sets a
 * click handler that validates input. Valid input reaches registerOrLoginOb, which dispatches to
 * loginOb or registerOb. Both requests go through RetrofitFactory, composed with
 * RxHelper.observableIO2Main and handled by a BaseObserver. On success the screen finishes, and
 * registration first stores the credentials, opens the main screen, posts OnObRegSuccess and sets
 * bind_ob on the user info.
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
import kotlinx.android.synthetic.main.activity_login_ob_old.*
import org.greenrobot.eventbus.EventBus

class LoginObOldActivity : BaseActivity() {
    /**
     * Mode flag: 1 is login and every other value is registration; a missing extra or missing
     * extras bundle yields 0.
     */
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_ob_old)

        // getInt returns 0 when the key is absent, so both paths fall back to registration mode.
        type = intent.extras?.getInt("type") ?: 0

        initImmersionBar()

        when (type) {
//                注册
            0 -> {
                et_password2.visibility = View.VISIBLE
                et_promo.visibility = View.GONE
                tv_des.visibility = View.GONE
                icLogo.visibility = View.GONE
                app_title.visibility = View.GONE
                tv_title.text = getString(R.string.account_pwd_set)
            }
//                登录
            1 -> {
                et_password2.visibility = View.GONE
                et_promo.visibility = View.GONE
                // The confirm field is hidden in login mode, so its visibility toggle is hidden
                // too.
                ivEye2.visibility = View.GONE
                tv_title.text = getString(R.string.login)
            }
            else -> {
                // Any other type only shows the promo field and leaves the other views as the
                // layout defines them; submission still treats it as registration.
                et_promo.visibility = View.VISIBLE
            }
        }



        // The button is enabled only while username, password and, outside login mode, confirm are
        // all non-empty; each field rechecks them because any one of them can change.
        et_username.addTextChangedListener {
            afterTextChanged {
                // `it` is the username text itself; in login mode (type 1) the confirm field is
                // not required.
                if (it.isNotEmpty() && et_username.text.isNotEmpty() && et_password.text.isNotEmpty() && (type == 1 || et_password2.text.isNotEmpty())) {
                    btn_login.isEnabled = true
                    btn_login.isClickable = true
                    return@afterTextChanged
                }
                btn_login.isEnabled = false
                btn_login.isClickable = false
            }
        }


        et_password.addTextChangedListener {
            afterTextChanged {
                if (it.isNotEmpty() && et_username.text.isNotEmpty() && et_password.text.isNotEmpty() && (type == 1 || et_password2.text.isNotEmpty())) {
                    btn_login.isEnabled = true
                    btn_login.isClickable = true
                    return@afterTextChanged
                }
                btn_login.isEnabled = false
                btn_login.isClickable = false
            }
        }

        et_password2.addTextChangedListener {
            afterTextChanged {
                // This watcher requires all three fields whatever the mode, but in login mode this
                // field is hidden and not edited.
                if (it.isNotEmpty() && et_username.text.isNotEmpty() && et_password.text.isNotEmpty() && et_password2.text.isNotEmpty()) {
                    btn_login.isEnabled = true
                    btn_login.isClickable = true
                    return@afterTextChanged
                }
                btn_login.isEnabled = false
                btn_login.isClickable = false
            }
        }

        // Captured by the click lambda, so the visibility state lives as long as the listener;
        // false means the password starts masked.
        var isEyeOpen = false
        ivEye.setOnClickListener {
            if (isEyeOpen){
                ivEye.setImageResource(R.drawable.icon_eye_close)
                et_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }else{
                ivEye.setImageResource(R.drawable.icon_eye)
                et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            // Swapping the transformation method can move the caret, so it is put back at the end
            // of the text.
            et_password.setSelection(et_password.length())
            isEyeOpen = !isEyeOpen
        }

        // Same toggle as above, for the confirm field.
        var isEyeOpen2 = false
        ivEye2.setOnClickListener {
            if (isEyeOpen2){
                ivEye2.setImageResource(R.drawable.icon_eye_close)
                et_password2.transformationMethod = PasswordTransformationMethod.getInstance()
            }else{
                ivEye2.setImageResource(R.drawable.icon_eye)
                et_password2.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            et_password2.setSelection(et_password2.length())
            isEyeOpen2 = !isEyeOpen2
        }

        // Checks run in order and the first failure shows its toast and stops: empty username,
        // empty password, empty confirm, mismatch, username length, then password length.
        btn_login.setOnClickListener {
            if (TextUtils.isEmpty(et_username.text)) {
                ToastUtil.show(this, getString(R.string.login_account_empty))
                return@setOnClickListener
            }

            val pwd = et_password.text.toString()
            // In login mode the confirm value is the password itself, so the confirm and match
            // checks always pass; for example, "secret1" is compared with "secret1".
            val pwd2 = if (type == 1) pwd else et_password2.text.toString()

            if (TextUtils.isEmpty(pwd)) {
                ToastUtil.show(this, getString(R.string.login_pwd_empty))
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(pwd2)) {
                ToastUtil.show(this, getString(R.string.sure_login_pwd_empty))
                return@setOnClickListener
            }

            if (pwd != pwd2) {
                ToastUtil.show(this, getString(R.string.pwd_inconsistent))
                return@setOnClickListener
            }

            // Username needs at least 4 characters, so "abc" is rejected.
            if (et_username.text.length < 4) {
                ToastUtil.show(this, getString(R.string.username_not_rule))
                return@setOnClickListener
            }

            // Passwords need at least 6 characters, so "12345" is rejected.
            if (et_password.text.length < 6 || pwd2.length < 6) {
                ToastUtil.show(this, getString(R.string.pwd_not_rule))
                return@setOnClickListener
            }

            registerOrLoginOb()
        }
    }

    /**
     * Only type 1 logs in; types 0, 2 and any other value register.
     */
    private fun registerOrLoginOb() {
        when (type) {
//                登录
            1 -> {
                loginOb()
            }
//                注册
            else -> {
                registerOb()
            }
        }
    }

    private fun loginOb() {
        // Sends the username and password; on success the screen just closes and nothing is stored
        // here.
        RetrofitFactory.getInstance()
            .loginOb(et_username.text.toString(), et_password.text.toString())
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any>(this, true) {
                override fun onHandleSuccess(t: Any) {
                    finish()
                }
            })
    }

    private fun registerOb() {
        // Sends the confirm and promo field texts as well, and the promo text is sent even when
        // that field is hidden.
        RetrofitFactory.getInstance()
            .regObAccount(
                et_username.text.toString(),
                et_password.text.toString(),
                et_password2.text.toString(),
                et_promo.text.toString()
            )
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any>(this, true) {
                override fun onHandleSuccess(t: Any) {
                    // Credentials are read from the fields at success time, not when the request
                    // was sent.
                    LoginInfoUtil.setLoginInfo(
                        et_username.text.toString(),
                        et_password.text.toString()
                    )
                    ActivityHelper.goMainActivity(this@LoginObOldActivity)

                    EventBus.getDefault().post(OnObRegSuccess())

                    // If the application context or its userInfo is null, the safe calls skip the
                    // bind_ob update.
                    val info = PlayerApplication.appContext?.userInfo
                    info?.bind_ob = 1

                    // Finishes this screen after starting the main screen, so back navigation does
                    // not return here.
                    finish()
                }
            })
    }


    private fun initImmersionBar() {
        // Hides the status bar and sets a white navigation bar with dark icons.
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .navigationBarColor(R.color.white).navigationBarDarkIcon(true)
            .init()
    }
}
