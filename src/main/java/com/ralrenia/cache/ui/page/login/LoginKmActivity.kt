/*
 * Runs an account-and-password login screen that checks the input locally, signs in over the
 * network, loads the user's profile, and then closes with RESULT_OK. The login button is enabled
 * only while both fields hold text. A click reads both fields and passes them to loginFromPhone.
 * When sign-in succeeds, it stores the returned token on the application and chains into
 * getUseData. getUseData keeps the profile in mUserInfo, then calls handleBackLogin either at once
 * or, when new_vip is 1, only after the user confirms a dialog. Other clicks open registration,
 * SMS login, password recovery, or the user agreement fetched from the server.
 */
package com.ralrenia.cache.ui.page.login

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.bean.Auth
import com.renmetor.frame.bean.UpdateUserLocalDataEvent
import com.renmetor.frame.bean.UserInfo
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.ClickUtil
import com.renmetor.frame.widget.TipsDialog
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.HtmlEntiy
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.addTextChangedListener
import com.ralrenia.cache.ui.page.mine.pwd.ForgotPwdSmsActivity
import com.ralrenia.cache.ui.page.main.WebViewHtmlDataActivity
import org.greenrobot.eventbus.EventBus

class LoginKmActivity : BaseActivity(), View.OnClickListener {

    companion object {
        var instance: LoginKmActivity? = null
    }

    /**
     * Set only by getUseData's success callback and read by handleBackLogin, so handleBackLogin
     * passes null to UserInfoUtils if it runs before a profile request succeeds.
     */
    var mUserInfo: UserInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_km)
        // Holds the most recently created LoginKmActivity until it is destroyed.
        instance = this
        initImmersionBar()
        // Both helpers look up views with findViewById, so they must run after setContentView has
        // inflated the layout.
        initView()
        initEventListener()
    }

    override fun onDestroy() {
        // Clears the reference only while it still points at this object, so destroying an older
        // login screen does not erase a newer one that replaced it.
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

    override fun onClick(v: View) {
        // A click that ClickUtil refuses is dropped without any feedback, before the view id is
        // examined.
        if (!ClickUtil.canClick()) {
            return
        }
        when (v.id) {
            R.id.btn_login -> {
                // The fields are read again at click time. The button state already requires both
                // to be non-empty, but loginFromPhone still repeats every check.
                val phone = findViewById<EditText>(R.id.et_number).text.toString()
                val psw =
                    findViewById<EditText>(R.id.et_activity_login_km_pwd).text.toString()
                loginFromPhone(phone, psw)
            }
            R.id.user_paper -> {
                startUserPaper()
            }
            R.id.iv_finish -> finish()
            R.id.tv_register -> ActivityHelper.jumpToActivity(
                this,
                RegisterKmActivity::class.java
            )
            R.id.tv_activity_login_new_sms -> ActivityHelper.jumpLoginSmsActivity(this)
            R.id.tv_activity_login_new_forget -> ActivityHelper.startActivityForResult(
                this,
                ForgotPwdSmsActivity::class.java
            )
        }
    }


    /**
     * 初始化控件点击监听
     */
    private fun initEventListener() {
        findViewById<TextView>(R.id.tv_register).setOnClickListener(this)
        findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        findViewById<TextView>(R.id.user_paper).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_activity_login_new_sms).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_activity_login_new_forget).setOnClickListener(this)
    }

    /**
     * 初始化输入框监听：账号和密码都不为空时才可点击登录
     */
    private fun initView() {
        val phoneEditText = findViewById<EditText>(R.id.et_number)
        // Each watcher tests its own new text together with the other field's current text, so the
        // button follows whichever field changed last. For example, account "1234" with an empty
        // password disables the button, and typing one password character enables it.
        phoneEditText.addTextChangedListener {
            afterTextChanged {
                if (it.isNullOrEmpty() || findViewById<EditText>(R.id.et_activity_login_km_pwd).text.isEmpty()) {
                    findViewById<Button>(R.id.btn_login)?.let {
                        it.isEnabled = false
                    }
                    findViewById<Button>(R.id.btn_login)?.let {
                        it.isClickable = false
                    }
                    // Leaves before the enabling branch below, so the disable and enable steps
                    // never both run for one edit.
                    return@afterTextChanged
                }
                findViewById<Button>(R.id.btn_login)?.let {
                    it.isEnabled = true
                }
                findViewById<Button>(R.id.btn_login)?.let {
                    it.isClickable = true
                }
            }
        }

        val etPwd = findViewById<EditText>(R.id.et_activity_login_km_pwd)
        etPwd.addTextChangedListener {
            afterTextChanged {
                // Mirrors the account watcher with the roles of the two fields swapped.
                if (it.isNullOrEmpty() || findViewById<EditText>(R.id.et_number).text.isEmpty()) {
                    findViewById<Button>(R.id.btn_login)?.let {
                        it.isEnabled = false
                    }
                    findViewById<Button>(R.id.btn_login)?.let {
                        it.isClickable = false
                    }
                    return@afterTextChanged
                }
                findViewById<Button>(R.id.btn_login)?.let {
                    it.isEnabled = true
                }
                findViewById<Button>(R.id.btn_login)?.let {
                    it.isClickable = true
                }
            }
        }


    }

    /**
     * 登录请求
     * @param account 账号
     * @param password 密码
     */
    private fun loginFromPhone(account: String, password: String) {
        // Checks run in a fixed order, and only the first failure shows a toast. For example,
        // "abc" with "123456" fails the length rule for the account, while "abcd" with "12345"
        // passes it and fails the password rule, which needs at least 6 characters.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(this, getString(R.string.login_account_empty))
            return
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, getString(R.string.login_pwd_empty))
            return
        }

        if (account.length < 4) {
            ToastUtil.show(this, getString(R.string.username_not_rule))
            return
        }

        if (password.length < 6) {
            ToastUtil.show(this, getString(R.string.pwd_not_rule))
            return
        }

        RetrofitFactory.getInstance()
            .loginKM(account, password)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Auth>(this, true) {
                override fun onHandleSuccess(auth: Auth?) {
                    // Only user_id and token are copied into the stored Auth. new_vip is not
                    // stored and is passed straight to getUseData instead. A null response stores
                    // nulls for both fields.
                    PlayerApplication.appContext.setAuth(
                        Auth(auth?.user_id, auth?.token)
                    )
                    //getUserData
                    getUseData(auth?.new_vip)
                }
            })
    }

    fun getUseData(new_vip: Int?) {
        RetrofitFactory.getInstance().mineData()
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<UserInfo>(this, true) {
                override fun onHandleSuccess(t: UserInfo?) {
                    mUserInfo = t
                    // Only the exact value 1 shows the dialog, and null or any other value
                    // finishes at once. Returning here hands the call to handleBackLogin over to
                    // the dialog's confirm button.
                    if (new_vip != null && new_vip == 1) {
                        showOneVipHintDialog()
                        return
                    }
                    // 保存用户信息
                    handleBackLogin()
                }
            })
    }

    /**
     * Saves the profile, posts UpdateUserLocalDataEvent on the default EventBus, and reports
     * RESULT_OK before finishing. It is reached from both the plain path and the VIP dialog path.
     */
    fun handleBackLogin() {
        UserInfoUtils.setUserInfo(mUserInfo, this)
        EventBus.getDefault().post(UpdateUserLocalDataEvent())
        setResult(Activity.RESULT_OK)
        finish()
    }


    private fun startUserPaper() {
        RetrofitFactory.getInstance().agreement
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<HtmlEntiy>(this, true) {
                override fun onHandleSuccess(htmlEntiy: HtmlEntiy?) {
                    // A null response opens nothing. Appending an empty string gives
                    // WebViewHtmlDataActivity a non-null String even when content is null.
                    htmlEntiy?.let {
                        WebViewHtmlDataActivity.instance(
                            this@LoginKmActivity,
                            getString(R.string.user_paper),
                            it.content + ""
                        )
                    }
                }
            })
    }


    private fun initImmersionBar() {
        // Hides the status bar and gives the navigation bar a white background with dark icons.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
    }


    fun showOneVipHintDialog() {
        val tipsDialog = TipsDialog(this, "提示", "恭喜您获得一日VIP")
        tipsDialog.show()
        // Neither the back key nor an outside touch can close the dialog, so its confirm button is
        // the only route to handleBackLogin and to finishing the login.
        tipsDialog.setCancelable(false)
        tipsDialog.setCanceledOnTouchOutside(false)
        tipsDialog.setConfirmText("确定")
        tipsDialog.setOnConfirmListener {
            tipsDialog.dismiss()
            // 保存用户信息
            handleBackLogin()
        }
    }
}
