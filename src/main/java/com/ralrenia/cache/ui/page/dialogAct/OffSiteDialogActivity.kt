/*
 * Shows a hint dialog that cannot be dismissed by back or by tapping outside, and requests a fresh
 * visitor auth in the background. The dialog closes either from its confirm button or when a
 * 10-second countdown runs out, and both paths call finish(). The overridden finish() cancels the
 * countdown, applies the saved visitor auth if one exists, calls clearUserInfo, and posts two
 * update events. It then sends the user to MainActivity when SystemUtils reports that one exists.
 * The request result and finish() share the visitor auth stored through AppSPUtils.
 */
package com.ralrenia.cache.ui.page.dialogAct

import android.os.Bundle
import android.os.CountDownTimer

import com.renmetor.frame.bean.Auth
import com.renmetor.frame.bean.UpdateUserClearInfoEvent
import com.renmetor.frame.bean.UpdateUserLocalDataEvent
import com.renmetor.frame.utils.AppLogs
import com.renmetor.frame.utils.DeviceUtil
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.widget.TipsDialog
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.getSign
import com.ralrenia.cache.tools.getTime10
import com.ralrenia.cache.tools.SystemUtils
import com.ralrenia.cache.ui.page.main.MainActivity
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import org.greenrobot.eventbus.EventBus

class OffSiteDialogActivity : RxAppCompatActivity() {

    /**
     * Created in showHintDialog. It is cancelled both by the confirm button and by finish(), so
     * the countdown cannot call finish() again after the activity closes.
     */
    private var mCountDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the "msg" extra is missing or empty, the login-expired string resource is shown
        // instead.
        val msg = intent.getStringExtra("msg") ?: ""
        showHintDialog("提示", if (msg.isEmpty()) getString(R.string.login_has_expired) else msg)

        // 接下来 重新初始化用户信息
        initUserData()
    }

    override fun finish() {
        mCountDownTimer?.cancel()
        // The visitor auth saved before this point, or saved by a request that has already
        // succeeded, becomes the current auth. If none is saved, the auth is left unchanged.
        if (AppSPUtils.getVisitorAuth() != null) {
            PlayerApplication.appContext.setAuth(AppSPUtils.getVisitorAuth()!!)
        }
        PlayerApplication.appContext.clearUserInfo()
        // 发送通知更新界面
        EventBus.getDefault().post(UpdateUserClearInfoEvent())
        EventBus.getDefault().post(UpdateUserLocalDataEvent())
        // Only when MainActivity is found does this activity route to it. Otherwise it just
        // closes.
        val isHave = SystemUtils.isExistMainActivity(this, MainActivity::class.java)
        AppLogs.d("isHave", isHave.toString())
        if (isHave) {
            ActivityHelper.goMainActivity(this)
        }
        super.finish()
    }

    private fun initUserData() {
        val time = getTime10()
        RetrofitFactory.getInstance().initVisitor(DeviceUtil.getDeviceId(), time, getSign(time))
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(object : BaseObserver<Auth>(this, false) {
                    override fun onHandleSuccess(t: Auth) {
                        // If the activity is already finishing, the new auth is neither saved nor
                        // applied.
                        val isFinishing = isFinishing
                        if (!isFinishing) {
                            AppSPUtils.putVisitorAuth(t)
                            PlayerApplication.appContext.setAuth(t)
                        }
                        AppLogs.d("OffSiteDialogActivity=${!isFinishing}")
                    }

                    override fun onHandleError(message: String) {
                        super.onHandleError(message)
                        val isFinishing = isFinishing
                        AppLogs.d("OffSiteDialogActivity=${!isFinishing}")
                        // If the request fails, the previously saved visitor auth is applied, as
                        // long as one exists and the activity is still open.
                        if (!isFinishing && AppSPUtils.getVisitorAuth() != null) {
                            PlayerApplication.appContext.setAuth(AppSPUtils.getVisitorAuth()!!)
                        }
                    }
                })
    }

    fun showHintDialog(title: String, hint: String) {
        val mAlertDialog = TipsDialog(this, title, hint)
        mAlertDialog.show()
        mAlertDialog.setCancelable(false)// 按返回键不消失
        mAlertDialog.setCanceledOnTouchOutside(false)// 点击提示框以外的区域不消失
        mAlertDialog.setConfirmText("确定")
        // Runs for 10000 ms and ticks every 1000 ms. Integer division turns the remaining time
        // into the button label, for example 9990 ms becomes "确定 (9s)". When it ends, the dialog
        // is dismissed and the activity finishes.
        mCountDownTimer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mAlertDialog.setConfirmText("确定 (${millisUntilFinished / 1000}s)")
            }

            override fun onFinish() {
                mAlertDialog.dismiss()
                finish()
            }
        }
        // Confirming stops the countdown first, so onFinish cannot trigger a second finish().
        mAlertDialog.setOnConfirmListener {
            mCountDownTimer?.cancel()
            mAlertDialog.dismiss()
            finish()
        }
        mCountDownTimer?.start()
    }
}
