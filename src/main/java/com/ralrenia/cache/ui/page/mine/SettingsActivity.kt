package com.ralrenia.cache.ui.page.mine

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.utils.DataCleanManager
import com.renmetor.frame.utils.DeviceUtil
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.StatisticsUtils
import com.renmetor.frame.utils.ToastUtil
import com.just.agentweb.AgentWebConfig
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.AppVersion
import com.ralrenia.cache.bean.ConfigEntity
import com.ralrenia.cache.bean.HtmlEntiy
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.dialog.UpdateDialog
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.PackageUtil
import com.ralrenia.cache.ui.page.main.UserMangerActivity
import com.ralrenia.cache.ui.page.main.WebViewHtmlDataActivity
import com.umeng.commonsdk.UMConfigure

class SettingsActivity : BaseActivity(), View.OnClickListener {

    private var mClickCount = 0
    private var mClickTemp = 0

    var isShowDialog = false;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initImmersionBar(findViewById(R.id.toolbar))
        initEventListener()
        initData()
        setToolBarTitle(getString(R.string.sys_setting))
        StatisticsUtils.statisticsEvent("mine_setting")
    }

    private fun initData() {
        val text = DataCleanManager.getTotalCacheSize(this)
        findViewById<TextView>(R.id.setting_size_pg_t)?.let { it.text = text }
        findViewById<TextView>(R.id.tv_version)?.let { it.text = PackageUtil.getPackageVersionName(this) }//显示版本
        checkVersion()
    }

    private fun checkVersion() {
        RetrofitFactory.getInstance().appVersionCheck("2", "" + PackageUtil.getPackageCode(PlayerApplication.appContext))
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(object : BaseObserver<AppVersion?>(this, isShowDialog) {
                    override fun onHandleSuccess(appVersion: AppVersion?) {
                        appVersion?.let {
                            if (it.is_new == 1) {
                                if (isShowDialog) {
                                    findViewById<TextView>(R.id.tv_isUpdate)?.let {
                                        it.setTextColor(ContextCompat.getColor(this@SettingsActivity, R.color.white))
                                    }
                                    UpdateDialog(this@SettingsActivity, it).show(supportFragmentManager, "updateDialog")
                                } else {
                                    findViewById<TextView>(R.id.tv_isUpdate)?.let {
                                        it.text = "发现新版本"
                                    }
                                }
                            } else {
                                findViewById<TextView>(R.id.tv_isUpdate)?.let {
                                    it.text = "最新版本"
                                }

                                if (isShowDialog) ToastUtil.show(this@SettingsActivity, "当前已是最新版本")
                            }
                            isShowDialog = true
                        }
                    }
                })
    }

    private fun initEventListener() {
        findViewById<RelativeLayout>(R.id.setting_usernameger_l)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.setting_clear_l)?.setOnClickListener(this)
        findViewById<View>(R.id.relativeLayout4 ).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.setting_xieyi_l)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_info).setOnClickListener {
            if (++mClickCount == 10) {
                val channelNo = PlayerApplication.appContext.getChannel()
                val umengChannel = UMConfigure.sChannel
                val sb = StringBuffer()
                sb.append("渠道号：").append(channelNo).append("\n")
                sb.append("友盟渠道号：").append(umengChannel)
                findViewById<TextView>(R.id.tv_info).text = sb.toString()
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.relativeLayout4 -> checkVersion()
            R.id.setting_usernameger_l -> jumpToUserManagerUI()
            R.id.setting_clear_l -> {
                clearCache()
                if (++mClickTemp == 3) {
                    val appKey = UMConfigure.sAppkey
                    val channelNo = UMConfigure.sChannel
                    ToastUtil.show(this, """
     /$appKey/
     /$channelNo/
     /${DeviceUtil.getDeviceId()}/
     """.trimIndent())
                }
            }
            R.id.setting_xieyi_l -> jumpToUserPaperUI()
            else -> {

            }
        }
    }

    private fun jumpToUserPaperUI() {
        RetrofitFactory.getInstance().getAgreement()
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(object : BaseObserver<HtmlEntiy?>(this, true) {
                    override fun onHandleSuccess(htmlEntiy: HtmlEntiy?) {
                        htmlEntiy?.let {
                            if (!TextUtils.isEmpty(it.content)) {
                                WebViewHtmlDataActivity.instance(this@SettingsActivity, getString(R.string.user_paper), it.content + "")


                            } else ToastUtil.show(this@SettingsActivity, "暂无协议")
                        }
                    }
                })
    }

    private fun clearCache() {
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.tip_clear)).setTitle(getString(R.string.clear_cache))
                .setPositiveButton(getString(R.string.commit)) { dialog, which -> refreshConfigData(dialog) }
                .setNegativeButton(getString(R.string.cancel), null).show()
    }

    private fun jumpToUserManagerUI() {
        if (PlayerApplication.appContext.isVisitor()) {
            ActivityHelper.jumpLoginActivity(this)
        } else {
            ActivityHelper.jumpToActivity(this, UserMangerActivity::class.java)
        }
    }

    private fun refreshConfigData(dialog: DialogInterface) {
        RetrofitFactory.getInstance().getConfigV1("2", "" + PackageUtil.getPackageCode(PlayerApplication.appContext))
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(object : BaseObserver<ConfigEntity?>(this, false) {
                    override fun onHandleSuccess(entity: ConfigEntity?) {
                        clearAllCache()
                        Handler().postDelayed(Runnable { AppSPUtils.saveConfig(entity) }, 1500)
                        ToastUtil.show(this@SettingsActivity, "缓存清理成功")
                        dialog.dismiss();
                    }

                    override fun onHandleError(msg: String) {
                        ToastUtil.show(this@SettingsActivity, "缓存清理成功")
                        clearAllCache()
                    }
                })
    }

    fun clearAllCache() {
        try {
            DataCleanManager.clearAllCache(this);
            DataCleanManager.clearImageAllCache(this);
            AgentWebConfig.clearDiskCache(this);
            findViewById<TextView>(R.id.setting_size_pg_t)?.let { it.text = "0K" }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
