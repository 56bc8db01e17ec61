/*
 * Lets the user change their account password. The old, new and confirm fields each re-check,
 * after every edit, whether the submit button is enabled, and an eye icon beside each field
 * switches it between masked and plain text. Submitting runs local checks and then calls
 * updatePassword through RetrofitFactory. On success the screen shows a toast, posts two EventBus
 * events and finishes. A forgot-password link opens ForgotPwdSmsActivity for a result. onCreate
 * must set the layout before initView and initEventListener, because both look up views by id.
 */
package com.ralrenia.cache.ui.page.mine.pwd

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.bean.UpdateUserClearInfoEvent
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.ClickUtil
import com.ralrenia.cache.R
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.addTextChangedListener
import org.greenrobot.eventbus.EventBus

class SetAccountPwdActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_account_pwd)
        initImmersionBar(findViewById<View>(com.mm.momo2.R.id.toolbar))
        initView()
        setToolBarTitle(getString(R.string.modify_pwd))
        initEventListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        setResult(Activity.RESULT_OK)
    }

    /**
     * Only requestCode 1 together with RESULT_OK closes this screen; any other code, or a
     * cancelled result, leaves it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

    /**
     * All three fields share one rule, so an edit in any of them re-evaluates the button through
     * setBtnClickable.
     */
    private fun initView() {
        findViewById<EditText>(R.id.et_set_account_pwd_old).addTextChangedListener {
            afterTextChanged {
                setBtnClickable()
            }
        }
        findViewById<EditText>(R.id.et_set_account_pwd_new).addTextChangedListener {
            afterTextChanged {
                setBtnClickable()
            }
        }
        findViewById<EditText>(R.id.et_set_account_pwd_confirm).addTextChangedListener {
            afterTextChanged {
                setBtnClickable()
            }
        }
    }

    /**
     * Enables the button only when all three fields hold text. For example, old "abcd", new "" and
     * confirm "x" leave it disabled. The button's state is only set here, so it keeps its layout
     * default until the first edit.
     */
    private fun setBtnClickable() {
        if (findViewById<EditText>(R.id.et_set_account_pwd_old).text.isNotEmpty() &&
            findViewById<EditText>(R.id.et_set_account_pwd_new).text.isNotEmpty() &&
            findViewById<EditText>(R.id.et_set_account_pwd_confirm).text.isNotEmpty()
        ) {
            findViewById<Button>(R.id.btn_activity_forget_pwd).isEnabled = true
            findViewById<Button>(R.id.btn_activity_forget_pwd).isClickable = true
        } else {
            findViewById<Button>(R.id.btn_activity_forget_pwd).isEnabled = false
            findViewById<Button>(R.id.btn_activity_forget_pwd).isClickable = false
        }
    }

    private fun initEventListener() {
        findViewById<Button>(R.id.btn_activity_forget_pwd).setOnClickListener {
            // Each tap goes through ClickUtil.canClick before anything runs. The field values are
            // read at tap time and passed to btnClick as plain strings.
            if (ClickUtil.canClick()) {
                btnClick(
                    findViewById<EditText>(R.id.et_set_account_pwd_old).text.toString(),
                    findViewById<EditText>(R.id.et_set_account_pwd_new).text.toString(),
                    findViewById<EditText>(R.id.et_set_account_pwd_confirm).text.toString()
                )
            }
        }

        findViewById<TextView>(R.id.tv_activity_forget_pwd_forget).setOnClickListener {
            if (ClickUtil.canClick()) {
                ActivityHelper.startActivityForResult(
                    this@SetAccountPwdActivity,
                    ForgotPwdSmsActivity::class.java
                )
            }
        }

        // ------------------------- 修改登录密码眼睛
        var isEyeOpenOld = false
        findViewById<ImageView>(R.id.iv_set_account_pwd_old).setOnClickListener {
            if (isEyeOpenOld) {
                findViewById<ImageView>(R.id.iv_set_account_pwd_old).setImageResource(R.drawable.icon_eye_close)
                findViewById<EditText>(R.id.et_set_account_pwd_old).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            } else {
                findViewById<ImageView>(R.id.iv_set_account_pwd_old).setImageResource(R.drawable.icon_eye)
                findViewById<EditText>(R.id.et_set_account_pwd_old).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            }
            // Moves the cursor to the end of the text after the transformation is swapped, so
            // further typing appends.
            findViewById<EditText>(R.id.et_set_account_pwd_old).setSelection(findViewById<EditText>(R.id.et_set_account_pwd_old).length())
            isEyeOpenOld = !isEyeOpenOld
        }
        var isEyeOpenNew = false
        findViewById<ImageView>(R.id.iv_set_account_pwd_new).setOnClickListener {
            if (isEyeOpenNew) {
                findViewById<ImageView>(R.id.iv_set_account_pwd_new).setImageResource(R.drawable.icon_eye_close)
                findViewById<EditText>(R.id.et_set_account_pwd_new).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            } else {
                findViewById<ImageView>(R.id.iv_set_account_pwd_new).setImageResource(R.drawable.icon_eye)
                findViewById<EditText>(R.id.et_set_account_pwd_new).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            }
            findViewById<EditText>(R.id.et_set_account_pwd_new).setSelection(findViewById<EditText>(R.id.et_set_account_pwd_new).length())
            isEyeOpenNew = !isEyeOpenNew
        }
        var isEyeOpenConfirm = false
        findViewById<ImageView>(R.id.iv_set_account_pwd_confirm).setOnClickListener {
            if (isEyeOpenConfirm) {
                findViewById<ImageView>(R.id.iv_set_account_pwd_confirm).setImageResource(R.drawable.icon_eye_close)
                findViewById<EditText>(R.id.et_set_account_pwd_confirm).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            } else {
                findViewById<ImageView>(R.id.iv_set_account_pwd_confirm).setImageResource(R.drawable.icon_eye)
                findViewById<EditText>(R.id.et_set_account_pwd_confirm).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            }
            findViewById<EditText>(R.id.et_set_account_pwd_confirm).setSelection(findViewById<EditText>(R.id.et_set_account_pwd_confirm).length())
            isEyeOpenConfirm = !isEyeOpenConfirm
        }
        // ------------------------- 修改登录密码眼睛
    }

    /**
     * The checks run in a fixed order, and the first one that fails shows a toast and stops. The
     * empty checks repeat the button rule, because the button is enabled by the layout until the
     * first edit.
     */
    private fun btnClick(old: String, newPwd: String, confirm: String) {
        when {
            TextUtils.isEmpty(old) -> {
                ToastUtil.show(this, "原密码不能为空")
                return
            }

            TextUtils.isEmpty(newPwd) -> {
                ToastUtil.show(this, "新密码不能为空")
                return
            }

            TextUtils.isEmpty(confirm) -> {
                ToastUtil.show(this, "确认密码不能为空")
                return
            }
        }

        // Lengths under 4 fail. For example, "abc" has length 3 and is rejected, while "abcd"
        // passes. All three fields share the same pwd_not_rule message.
        if (old.length < 4) {
            ToastUtil.show(this, getString(R.string.pwd_not_rule))
            return
        }
        if (newPwd.length < 4) {
            ToastUtil.show(this, getString(R.string.pwd_not_rule))
            return
        }
        if (confirm.length < 4) {
            ToastUtil.show(this, getString(R.string.pwd_not_rule))
            return
        }

        // Mismatch is checked before reuse. With old "1234" and new and confirm both "1234", this
        // check passes and the next one rejects the input.
        if (newPwd != confirm) {
            ToastUtil.show(this, "新密码不一致")
            return
        }

        if (newPwd == old) {
            ToastUtil.show(this, "新老密码不能一致")
            return
        }

        // All three values go to updatePassword, confirm included. The call is composed with
        // RxHelper.observableIO2Main before subscribing, and only onHandleSuccess is overridden
        // here.
        RetrofitFactory.getInstance().updatePassword(old, newPwd, confirm).compose(
            RxHelper.observableIO2Main(this@SetAccountPwdActivity)
        ).subscribe(object : BaseObserver<Any>(this@SetAccountPwdActivity, true) {
            override fun onHandleSuccess(t: Any) {
                ToastUtil.show(this@SetAccountPwdActivity, "密码修改成功")
                // Posts a UpdateUserClearInfoEvent and the plain string "refresh_ob_amount" on the
                // default bus, then finishes this screen.
                EventBus.getDefault().post(UpdateUserClearInfoEvent())
                EventBus.getDefault().post("refresh_ob_amount")
                finish()
            }
        })
    }
}
