/*
 * Drives the account registration screen: the finish button is enabled only while both the account
 * and password fields hold text, and tapping it validates the input before calling registerKM. A
 * successful registration runs three asynchronous steps, each started from the previous step's
 * success callback. register stores the returned auth, getUseData fetches the profile, and
 * handleBackLogin applies it, routes the user onward and closes this screen and the login screen.
 * The agreement link fetches HTML content and shows it in a web view.
 */
package com.ralrenia.cache.ui.page.login

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.renmetor.frame.bean.Auth
import com.renmetor.frame.bean.UpdateUserLocalDataEvent
import com.renmetor.frame.bean.UserInfo
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.ClickUtil
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.base.PlayerBaseActivity
import com.ralrenia.cache.bean.HtmlEntiy
import com.ralrenia.cache.bean.login.RegisterEntity
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.ui.page.main.WebViewHtmlDataActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RegisterKmActivity : PlayerBaseActivity(), View.OnClickListener {
    @Subscribe
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_km)
        initImmersionBar()
        // Listeners are attached only after setContentView, because every findViewById here needs
        // the inflated layout.
        initEventListener()
    }

    private fun initEventListener() {
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<Button>(R.id.btn_finish).setOnClickListener(this)
        findViewById<TextView>(R.id.user_paper).setOnClickListener(this)
        // The finish button is only usable while both account and password are filled in
        findViewById<EditText>(R.id.et_activity_register_km_account).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // Each watcher checks its own new text together with the other field's current
                // text, so the button reflects both fields whichever one changed; a field holding
                // only spaces still counts as filled.
                if(!s.isEmpty() && !findViewById<EditText>(R.id.et_activity_register_km_password).text.isEmpty()){
                    findViewById<Button>(R.id.btn_finish).isEnabled = true
                    findViewById<Button>(R.id.btn_finish).isClickable = true
                }else{
                    findViewById<Button>(R.id.btn_finish).isEnabled = false
                    findViewById<Button>(R.id.btn_finish).isClickable = false
                }

            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
        findViewById<EditText>(R.id.et_activity_register_km_password).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {

                // Same check as the account watcher with the roles swapped, so clearing either
                // field disables the button again.
                if(!s.isEmpty() && !findViewById<EditText>(R.id.et_activity_register_km_account).text.isEmpty()){
                    findViewById<Button>(R.id.btn_finish).isEnabled = true
                    findViewById<Button>(R.id.btn_finish).isClickable = true
                }else{
                    findViewById<Button>(R.id.btn_finish).isEnabled = false
                    findViewById<Button>(R.id.btn_finish).isClickable = false
                }

            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun onClick(v: View) {
        // Any click is ignored when ClickUtil.canClick() returns false, before the view id is
        // checked.
        if(!ClickUtil.canClick()){
            return
        }
        when (v.id) {
            R.id.iv_finish -> finish()
            R.id.btn_finish -> {
                val account: String =
                    findViewById<EditText>(R.id.et_activity_register_km_account).getText()
                        .toString()
                val password: String =
                    findViewById<EditText>(R.id.et_activity_register_km_password).getText()
                        .toString()
                // The promo code is optional and is passed on as entered, even as an empty string.
                val promo_code: String =
                    findViewById<EditText>(R.id.et_activity_register_km_promo_code).getText()
                        .toString()
                register(account, password, promo_code)
            }
            R.id.user_paper -> startUserPaper()
        }
    }

    /**
     * Validation runs in order and stops at the first failure with a toast: empty account, empty
     * password, account shorter than 4 characters, password shorter than 6. For example, account
     * "abc" with password "123456" shows the username rule toast and sends nothing, while "abcd"
     * with "12345" fails on the password rule.
     */
    private fun register(account: String?, password: String?, promo_code: String?) {
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(this, getString(R.string.login_account_empty))
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, getString(R.string.login_pwd_empty))
            return
        }
        // The non-null assertions hold because TextUtils.isEmpty has already returned false for
        // null.
        if (account!!.length < 4) {
            ToastUtil.show(this, getString(R.string.username_not_rule))
        } else if (password!!.length < 6) {
            ToastUtil.show(this, getString(R.string.pwd_not_rule))
        } else {
            RetrofitFactory.getInstance().registerKM(account,password,promo_code)
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(object : BaseObserver<RegisterEntity>(this, true) {
                    override fun onHandleSuccess(t: RegisterEntity?) {
                        // The auth from the register response is saved before mineData is called;
                        // a null response gives an Auth of two nulls.
                        PlayerApplication.appContext.setAuth(Auth(t?.user_id,t?.token))
                        getUseData(t?.reg_sms)
                    }
                })
        }
    }
    /**
     * Fetches the profile and, only on success, passes it to handleBackLogin together with the
     * reg_sms flag from registration.
     */
    fun getUseData(reg_sms: String?) {
        RetrofitFactory.getInstance().mineData()
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<UserInfo?>(this, true) {
                override fun onHandleSuccess(t: UserInfo?) {
                    handleBackLogin(t,reg_sms)
                }
            })
    }

    fun handleBackLogin(t: UserInfo?,reg_sms: String?) {
        UserInfoUtils.setUserInfo(t, this)
        // Because equals is called on a nullable receiver, a null reg_sms counts as not "1" and
        // takes the event branch.
        if(reg_sms.equals("1")){
            ActivityHelper.jumpBindPhone(this,1);
        }else{
            EventBus.getDefault().post(UpdateUserLocalDataEvent())
        }
        // Also closes the login screen if its instance reference is set, and reports RESULT_OK
        // before this screen finishes.
        LoginKmActivity.instance?.finish()
        setResult(RESULT_OK)
        finish()
    }

    private fun startUserPaper() {
        RetrofitFactory.getInstance().getAgreement()
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<HtmlEntiy>(this, true) {
                // Nothing opens when the agreement response is null; otherwise its content is
                // shown under the user_paper title.
                override fun onHandleSuccess(t: HtmlEntiy?) {
                    if (t != null) {
                        WebViewHtmlDataActivity.instance(this@RegisterKmActivity,getString(R.string.user_paper),t?.content+"" )
                    }
                }

            })

    }



    /**
     * Hides the status bar and sets a white navigation bar with dark icons for this screen.
     */
    fun initImmersionBar() {
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true).init()
    }
}
