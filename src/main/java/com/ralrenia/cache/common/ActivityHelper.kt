/*
 * Centralizes navigation. Each method builds an Intent for one screen, dialog, browser or share
 * sheet, fills in extras or a Bundle, and starts it from the given Activity, Fragment or Context.
 * Most member-only destinations first call PlayerApplication.appContext.isVisitor() and send
 * visitors to LoginKmActivity instead. Web-view URLs that begin with "kumi" are diverted to
 * jumpKuMiInternal, which maps fixed route strings onto the same helper methods. Dialog-style
 * screens start from the application's base context, so they need no caller context, and the
 * object keeps no state between calls.
 */
package com.ralrenia.cache.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.Fragment

import com.renmetor.frame.bean.Advertisment
import com.renmetor.frame.utils.AppLogs
import com.renmetor.frame.utils.IntentActivityUtils
import com.renmetor.frame.utils.LogUtils
import com.renmetor.frame.utils.StatisticsUtils
import com.renmetor.frame.utils.StringUtil
import com.renmetor.frame.utils.ToastUtil
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.KeyWords
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.VideoTag
import com.ralrenia.cache.bean.chat.ChatUserBean
import com.ralrenia.cache.bean.chat.msg.ReceiptBean
import com.ralrenia.cache.bean.chat.msg.ReceiptItemBean
import com.ralrenia.cache.bean.chat.msg.ReceiptUInfoBean
import com.ralrenia.cache.net.CommonRequestsUtils
import com.ralrenia.cache.tools.ClickUtils
import com.ralrenia.cache.tools.SystemUtils
import com.ralrenia.cache.ui.fragment.mine.MyFootprintFragment
import com.ralrenia.cache.ui.fragment.mine.MySignatureFragment
import com.ralrenia.cache.ui.page.chat.ChatConversationActivity
import com.ralrenia.cache.ui.page.chat.ChatRoomActivity
import com.ralrenia.cache.ui.page.chat.ChatUserActivity
import com.ralrenia.cache.ui.page.dialogAct.AdminRoomDialogActivity
import com.ralrenia.cache.ui.page.dialogAct.CustomerServiceDialogActivity
import com.ralrenia.cache.ui.page.dialogAct.HintDialog1BtnActivity
import com.ralrenia.cache.ui.page.dialogAct.JoinRoomDialogActivity
import com.ralrenia.cache.ui.page.dialogAct.NoticeDialogActivity
import com.ralrenia.cache.ui.page.dialogAct.OffSiteDialogActivity
import com.ralrenia.cache.ui.page.dialogAct.RestartAppDialogActivity
import com.ralrenia.cache.ui.page.like.MyLikeActivity
import com.ralrenia.cache.ui.page.login.LoginKmActivity
import com.ralrenia.cache.ui.page.login.LoginKmSmsActivity
import com.ralrenia.cache.ui.page.main.ClassifyActivity
import com.ralrenia.cache.ui.page.main.MainActivity
import com.ralrenia.cache.ui.page.main.ProductListActivity
import com.ralrenia.cache.ui.page.main.StarsActivity
import com.ralrenia.cache.ui.page.main.UserMangerActivity
import com.ralrenia.cache.ui.page.main.WelComeActivity
import com.ralrenia.cache.ui.page.mine.BrowseHistoryActivity
import com.ralrenia.cache.ui.page.mine.CacheActivity
import com.ralrenia.cache.ui.page.mine.FeedBackActivity
import com.ralrenia.cache.ui.page.mine.MyFollowActivity
import com.ralrenia.cache.ui.page.mine.MyShareActivity
import com.ralrenia.cache.ui.page.mine.MySheetFolderActivityV2
import com.ralrenia.cache.ui.page.mine.user.BindPhoneActivity
import com.ralrenia.cache.ui.page.mine.wallet.WalletKmActivity
import com.ralrenia.cache.ui.page.mine.wallet.ob.WalletObActivity
import com.ralrenia.cache.ui.page.pay.TransferActivity
import com.ralrenia.cache.ui.page.search.SearchActivity
import com.ralrenia.cache.ui.page.shortVideo.HotShortVideoActivity
import com.ralrenia.cache.ui.page.shortVideo.MyPublishVideoActivity
import com.ralrenia.cache.ui.page.shortVideo.ShortVideoHomeActivity
import com.ralrenia.cache.ui.page.shortVideo.ShortVideoPublishActivity
import com.ralrenia.cache.ui.page.vip.MyBuyVideoActivity
import com.ralrenia.cache.ui.page.vip.MyVipActivity
import com.ralrenia.cache.ui.page.vip.RechargeActivity
import com.ralrenia.cache.ui.page.vip.RechargeHistoryActivity
import com.ralrenia.cache.ui.page.web.AppWebSportActivity
import com.ralrenia.cache.ui.page.web.AppWebViewActivity
import com.ralrenia.cache.ui.page.web.GameWebViewActivity

import java.io.Serializable

import kotlin.jvm.JvmStatic

object ActivityHelper {
    /**
     * 无参数跳转页面
     * @param clz 目标页面
     */
    @JvmStatic
    fun jumpToActivity(context: Activity?, clz: Class<*>) {
        // A null context still builds the Intent, but the ?. call below skips the start, so
        // nothing opens and no error is raised.
        val intent = Intent(context, clz)
        context?.startActivity(intent)
    }

    /**
     * 无参数跳转页面
     * @param clz 目标页面
     */
    @JvmStatic
    fun startActivityForResult(context: Activity?, clz: Class<*>) {
        val intent = Intent(context, clz)
        // The request code is fixed at 1, so the caller's onActivityResult must check for 1 to
        // recognize this return.
        context?.startActivityForResult(intent,1)
    }

    /**
     * 有参数跳转页面
     * @param clz 目标页面
     * @param bundle 跳转参数封装
     */
    @JvmStatic
    fun jumpToActivity(context: Context?, clz: Class<*>, bundle: Bundle?) {
        val intent = Intent(context, clz)
        // bundle is asserted non-null with !!. Passing null throws NullPointerException before any
        // start, even when context is also null.
        intent.putExtras(bundle!!)
        context?.startActivity(intent)
    }

    /**
     * 有参数跳转页面
     * @param fragment 当前fragment
     * @param clz 目标页面
     */
    @JvmStatic
    fun jumpActivityForResult(fragment: Fragment, clz: Class<*>) {
        // Starting through the fragment delivers the result to the fragment's own onActivityResult
        // with request code 1.
        val intent = Intent(fragment.context, clz)
        fragment.startActivityForResult(intent, 1)
    }

    /**
     * 有参数跳转页面
     * @param fragment 当前fragment
     * @param clz 目标页面
     * @param code 回调code
     */
    @JvmStatic
    fun jumpActivityForResult(fragment: Fragment, clz: Class<*>, code: Int) {
        val intent = Intent(fragment.context, clz)
        // A caller-supplied code lets one fragment tell several launched screens apart when
        // results come back.
        fragment.startActivityForResult(intent, code)
    }

    /**
     * 跳转到明星页面
     */
    @JvmStatic
    fun jumpToStarsActivity(fragment: Fragment, currentTab: Int) {
        val intent = Intent(fragment.context, StarsActivity::class.java)
        // The tab index travels under the key currentTab, the same key jumpToProductListActivity
        // uses.
        intent.putExtra("currentTab", currentTab)
        fragment.startActivityForResult(intent, 1)
    }

    /**
     * 跳转搜索页面
     */
    @JvmStatic
    fun jumpSearchActivity(
        activity: Activity,
        strTag: String?,
        mHistoryList: ListEntity<KeyWords>?,
        mHotKeyList: ListEntity<VideoTag>?
    ) {
        val intent = Intent(activity, SearchActivity::class.java)
        intent.putExtra("strTag", strTag)
        intent.putExtra("mHistoryList", mHistoryList)
        intent.putExtra("mHotKeyList", mHotKeyList)
        activity.startActivityForResult(intent, 1)
        // This is called right after the start so the fade pair replaces the default transition
        // for this launch only.
        activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
    }

    /**
     * 跳转到明星分类页面
     */
    @JvmStatic
    fun jumpToProductListActivity(fragment: Fragment, currentTab: Int) {
        val intent = Intent(fragment.context, ProductListActivity::class.java)
        intent.putExtra("currentTab", currentTab)
        fragment.startActivityForResult(intent, 1)
    }

    /**
     * 有参数跳转页面
     * @param fragment 当前fragment
     * @param clz 目标页面
     * @param bundle 跳转参数
     */
    @JvmStatic
    fun jumpActivityForResult(fragment: Fragment, clz: Class<*>, bundle: Bundle?) {
        val intent = Intent(fragment.context, clz)
        // As in the Bundle overload of jumpToActivity, a null bundle throws NullPointerException
        // here.
        intent.putExtras(bundle!!)
        fragment.startActivityForResult(intent, 1)
    }

    /**
     * 页面跳转处理
     */
    @JvmStatic
    fun jumpClassifyActivity(context: Context?, categoryId: String?, type: Int) {
        // A fresh Bundle is always created, which meets the non-null requirement of the Bundle
        // overload of jumpToActivity used below.
        val bundle = Bundle()
        bundle.putString("category_id", categoryId)
        bundle.putInt("type_id", type)
        jumpToActivity(context, ClassifyActivity::class.java, bundle)
    }

    @JvmStatic
    fun clickAdv(context: Activity?, adv: Advertisment?) {
        // A null ad does nothing. The ad URL goes through jumpAppWebViewActivity with the float
        // button on, so a URL starting with kumi opens an in-app screen instead of a page. The
        // click is then reported with adv.id even when the URL is empty and nothing opened.
        if (adv != null) {
            jumpAppWebViewActivity(context, adv.url, adv.title, true)
            CommonRequestsUtils.clickAdv(context, adv.id)
        }
    }

    @JvmStatic
    fun jumpToWalletObActivity(fragment: Fragment, money: Double?) {
        if (PlayerApplication.appContext.isVisitor()) {
            // fragment.context is typed Context?, so Kotlin picks the Context overload of
            // jumpLoginActivity, which adds FLAG_ACTIVITY_NEW_TASK.
            jumpLoginActivity(fragment.context)
        } else {
            val intent = Intent(fragment.context, WalletObActivity::class.java)
            // money is a Double?, so putExtra resolves to its Serializable overload rather than
            // the primitive double one. This matters to how the target reads the value back.
            intent.putExtra("money", money)
            fragment.startActivityForResult(intent, 1)
        }
    }

    @JvmStatic
    fun jumpToWalletObActivity(context: Context?, money: Double) {
        if (context == null) {
            return
        } else {
            jumpToRechargeActivity(context)
        }
    }

    @JvmStatic
    fun jumpToTransferActivity(activity: Activity, money: Double) {
        // A logged-in user gets TransferActivity with money as a primitive double extra and
        // request code 1.
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(activity)
        } else {
            val intent = Intent(activity, TransferActivity::class.java)
            intent.putExtra("money", money)
            activity.startActivityForResult(intent, 1)
        }
    }

    @JvmStatic
    fun jumpToWalletKmActivity(fragment: Fragment, money: Double?) {
        if (PlayerApplication.appContext.isVisitor()) {
            // fragment.activity is typed as an Activity, so this picks the Activity overload of
            // jumpLoginActivity, which adds no task flag.
            jumpLoginActivity(fragment.activity)
        } else {
            val intent = Intent(fragment.context, WalletKmActivity::class.java)
            intent.putExtra("money", money)
            fragment.startActivityForResult(intent, 1)
        }
    }

    @JvmStatic
    fun jumpToWalletKmActivity(activity: Activity?, money: Double) {
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(activity)
        } else {
            val intent = Intent(activity, WalletKmActivity::class.java)
            intent.putExtra("money", money)
            // activity may be null. The Intent is still built and only the start is skipped.
            activity?.startActivityForResult(intent, 1)
        }
    }

    @JvmStatic
    fun jumpToRechargeActivity(context: Context?) {
        // jumpKuMiInternal also reaches this method through its recharge route.
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(context)
        } else {
            val intent = Intent(context, RechargeActivity::class.java)
            context?.startActivity(intent)
        }
    }

    /**
     * 跳转登录页面
     */
    @JvmStatic
    fun jumpLoginActivity(activity: Activity?) {
        // The Activity overload starts login inside the caller's task with no extra flags.
        val intent = Intent(activity, LoginKmActivity::class.java)
        activity?.startActivity(intent)
    }

    /**
     * 跳转登录页面
     */
    @JvmStatic
    fun jumpLoginActivity(context: Context?) {
        val intent = Intent(context, LoginKmActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
        // application's base context. Kotlin picks this overload whenever the argument's static
        // type is Context? rather than Activity?, so most visitor redirects in this object land
        // here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(intent)
    }

    @JvmStatic
    fun jumpLoginActivity(context: Activity?, requestCode:Int) {
        val intent = Intent(context, LoginKmActivity::class.java)
        // The caller chooses the request code so a login return can be told apart from other
        // results.
        context?.startActivityForResult(intent, requestCode)
    }

    @JvmStatic
    fun jumpLoginSmsActivity(context: Activity?) {
        val intent = Intent(context, LoginKmSmsActivity::class.java)
        context?.startActivity(intent)
    }

    @JvmStatic
    fun jumpMyShareActivity(context: Context?) {
        // The Intent is built before the visitor check but is only used for logged-in users.
        val intent = Intent(context, MyShareActivity::class.java)

        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(context)
        } else {
            context?.startActivity(intent)
        }
    }

    /**
     * 跳转到app h5页面
     */
    @JvmStatic
    fun jumpAppWebViewActivity(context: Context?, url: String, title: String?) {
        // Empty URLs are rejected before delegating with the floating button enabled; the
        // four-argument overload repeats the check.
        if (TextUtils.isEmpty(url)) return
        jumpAppWebViewActivity(context, url, title, true)
    }

    /**
     * 跳转到app h5页面
     */
    @JvmStatic
    fun jumpAppWebViewActivity(context: Context?, url: String?, title: String?, isNeedFloatBtn: Boolean) {
        if (TextUtils.isEmpty(url)) return
        // The prefix test is case-sensitive on the untrimmed URL, while jumpKuMiInternal trims and
        // ignores case. A URL that starts with kumi but matches none of its routes opens nothing
        // at all.
        if (url!!.startsWith("kumi")) {
            jumpKuMiInternal(context, url)
        } else {
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("title", title)
            // Extras go under url, title and need_float_btn.
            bundle.putBoolean("need_float_btn", isNeedFloatBtn)
            jumpToActivity(context, AppWebViewActivity::class.java, bundle)
        }
    }

    /**
     * 跳转到游戏 h5页面
     */
    @JvmStatic
    fun jumpGameWebViewActivity(context: Context?, url: String?) {
        if (TextUtils.isEmpty(url)) return
        // By default the game view opens with both top padding and the floating button on.
        jumpGameWebViewActivity(context, url, true, true)
    }

    /**
     * 跳转到游戏 h5页面
     */
    @JvmStatic
    fun jumpGameWebViewActivity(context: Context?, url: String?, isNeedTopPad: Boolean, isNeedFloatBtn: Boolean) {
        if (TextUtils.isEmpty(url)) return
        // Same diversion as jumpAppWebViewActivity: kumi-prefixed URLs become in-app routes
        // instead of a game page.
        if (url!!.startsWith("kumi")) {
            jumpKuMiInternal(context, url)
        } else {
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putBoolean("need_top_pad", isNeedTopPad)
            bundle.putBoolean("need_float_btn", isNeedFloatBtn)
            jumpToActivity(context, GameWebViewActivity::class.java, bundle)
        }
    }

    /**
     * 跳转到sportWeb h5页面
     */
    @JvmStatic
    fun jumpAppWebSportActivity(context: Context?) {
        // context is cast to Activity?. A non-null Context that is not an Activity throws
        // ClassCastException, while null passes and nothing starts.
        jumpToActivity(context as Activity?, AppWebSportActivity::class.java)
    }

    /**
     * 跳转到sportWeb h5页面
     */
    @JvmStatic
    fun jumpAppWebSportActivity(activity: Activity?, requestCode:Int) {
        // The caller-supplied request code comes back in the activity's onActivityResult.
        activity?.startActivityForResult(Intent(activity, AppWebSportActivity::class.java), requestCode)
    }

    /**
     * 区分是H5--转为--APP功能
     */
    @JvmStatic
    fun jumpKuMiInternal(context: Context?, url: String?) {
        if ("kumimi://mine/packetkumi".equals(url?.trim(), ignoreCase = true)) {
            // The cast to Activity? selects the Activity overload. A non-Activity context throws
            // ClassCastException on this route.
            jumpToWalletKmActivity(context as Activity?, -1.0)
        } else if ("kumimi://mine/packetkumi/recharge".equals(url?.trim(), ignoreCase = true)) {
            jumpToRechargeActivity(context)
        } else if ("kumimi://mine/packetoub".equals(url?.trim(), ignoreCase = true)) {
            jumpToWalletObActivity(context, -1.0)
        } else if ("kumimi://mine/invite".equals(url?.trim(), ignoreCase = true)) {
            jumpMyShareActivity(context)
        } else if ("kumimi://mine/feedback".equals(url?.trim(), ignoreCase = true)) {
            jumpFeedBackActivity(context)
        } else if ("kumimi://mine/history".equals(url?.trim(), ignoreCase = true)) {
            jumpBrowseHistoryActivity(context)
        } else if ("kumimi://mine/thumb".equals(url?.trim(), ignoreCase = true)) {
            jumpMyLikeActivity(context)
        } else if ("kumimi://mine/favor".equals(url?.trim(), ignoreCase = true)) {
            jumpMySheetFolderActivity(context)
        } else if ("kumimi://mine/download".equals(url?.trim(), ignoreCase = true)) {
            jumpCacheActivity(context)
        } else if ("kumimi://mine/vip".equals(url?.trim(), ignoreCase = true)) {
            jumpMyVipActivity(context)
        }
    }


    @JvmStatic
    fun jumpMyVipActivity(context: Context?) {
        // This is the same gate as the other member screens: a visitor is sent to login and the
        // destination is not opened.
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(context)
        } else {
            context?.startActivity(Intent(context, MyVipActivity::class.java))
        }
    }

    @JvmStatic
    fun jumpRechargeHistoryActivity(context: Context?) {
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(context)
        } else {
            context?.startActivity(Intent(context, RechargeHistoryActivity::class.java))
        }
    }

    @JvmStatic
    fun jumpMyVipActivityForResult(fragment: Fragment?) {
        if (PlayerApplication.appContext.isVisitor()) {
            // fragment may be null. Both fragment?.context and fragment?.startActivityForResult
            // then do nothing, for visitors and members alike.
            jumpLoginActivity(fragment?.context)
        } else {
            fragment?.startActivityForResult(Intent(fragment.context, MyVipActivity::class.java), 1)
        }
    }




    @JvmStatic
    fun jumpCacheActivity(context: Context?) {
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(context)
        } else {
            context?.startActivity(Intent(context, CacheActivity::class.java))
        }
    }



    @JvmStatic
    fun jumpMySheetFolderActivity(context: Context?) {
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(context)
        } else {
            context?.startActivity(Intent(context, MySheetFolderActivityV2::class.java))
        }
    }

    @JvmStatic
    fun jumpMyLikeActivity(context: Context?) {
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(context)
        } else {
            context?.startActivity(Intent(context, MyLikeActivity::class.java))
        }
    }

    @JvmStatic
    fun jumpMyLikeActivity(context: Context?, index: Int) {
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(context)
        } else {
            val intent = Intent(context, MyLikeActivity::class.java)
            intent.putExtra("index", index)
            context?.startActivity(intent)
        }
    }

    @JvmStatic
    fun jumpBrowseHistoryActivity(context: Context?) {
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(context)
        } else {
            context?.startActivity(Intent(context, BrowseHistoryActivity::class.java))
        }
    }

    @JvmStatic
    fun jumpMyBuyVideoActivity(context: Context?) {
        // While AppSPUtils.getConfig() returns null, nothing happens, not even the login redirect.
        if (AppSPUtils.getConfig() != null) {
            if (PlayerApplication.appContext.isVisitor()) {
                jumpLoginActivity(context)
            } else {
                context?.startActivity(Intent(context, MyBuyVideoActivity::class.java))
            }
        }
    }

    @JvmStatic
    fun jumpFeedBackActivity(context: Context?) {
        // There is no visitor check here, so feedback opens for visitors too.
        context?.startActivity(Intent(context, FeedBackActivity::class.java))
    }


    /**
     * 我的足迹
     */
    @JvmStatic
    fun jumpMyFootprint(context: Context?) {
        // Visitors go to login. For members a null context skips the launch; otherwise a new
        // MyFootprintFragment.instance() is handed to
        // IntentActivityUtils.startNewFragmentActivity.
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(context)
        } else if (context != null) {
            IntentActivityUtils.startNewFragmentActivity(context, MyFootprintFragment.instance())
        }
    }

    /**
     * 个人说说
     */
    @JvmStatic
    fun jumpMySignatureFragment(context: Context?) {
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(context)
        } else if (context != null) {
            // Same pattern as jumpMyFootprint, with MySignatureFragment.instance().
            IntentActivityUtils.startNewFragmentActivity(context, MySignatureFragment.instance())
        }
    }


    /**
     * 主页
     * @param context
     */
    @JvmStatic
    fun goMainActivity(context: Context?) {
        val intent = Intent(context, MainActivity::class.java)
        // Assigning flags replaces any set earlier. NEW_TASK permits a non-Activity context, and
        // CLEAR_TOP finishes activities stacked above an existing MainActivity in that task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        context?.startActivity(intent)
    }

    /**
     * 跳转到欢迎页
     * @param context
     */
    @JvmStatic
    fun goWelComeActivity(context: Context?) {
        val intent = Intent(context, WelComeActivity::class.java)
        // Uses the same flag pair as goMainActivity, so an existing WelComeActivity is brought
        // forward with the activities above it cleared.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        context?.startActivity(intent)
    }

    /**
     * 跳转到浏览器模块
     * @param context
     */
    @JvmStatic
    fun jumpBrowser(context: Context?, url: String?) {
        // A null or empty URL is logged and ignored.
        if (TextUtils.isEmpty(url)) {
            LogUtils.e("url muse is not empty")
            return
        }
        try {
            AppLogs.d("跳转默认浏览器", url)
            val uri = Uri.parse(url)
            // ACTION_VIEW lets the system choose a handler for the URI's scheme. If none exists,
            // startActivity throws ActivityNotFoundException, which the catch below prints instead
            // of passing on.
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 联系客服或QQ
     *
     * @param context
     * @param qqUrl
     */
    @JvmStatic
    fun jumpCustomerService(context: Context?, qqUrl: String?) {
        // The statistics event is sent before validation, so it is counted even when qqUrl is
        // empty and nothing opens.
        StatisticsUtils.statisticsEvent("online_service")
        if (TextUtils.isEmpty(qqUrl)) {
            LogUtils.e("qq muse is not empty")
            return
        }

        // A value starting with http is shown as a web page in CustomerServiceDialogActivity with
        // a fixed title. Any other value is treated as an identifier for the messaging app checked
        // by SystemUtils.isQQInstall.
        if (qqUrl != null && qqUrl.startsWith("http")) {
            context?.startActivity(
                Intent(context, CustomerServiceDialogActivity::class.java)
                    .putExtra("url", qqUrl)
                    .putExtra("title", "客服")
            )
            return
        }

        // context is asserted non-null here, so a null context on this path throws
        // NullPointerException. If the app is missing, a toast containing the identifier is shown
        // and the method stops.
        if (!SystemUtils.isQQInstall(context!!)) {
            ToastUtil.show(context, "请先安装QQ,或者联系QQ:$qqUrl")
            return
        }
        // The identifier is embedded in a custom-scheme URI and opened through jumpBrowser.
        try {
            /*
             * 跳转到QQ
             */
            jumpBrowser(context, "mqqwpa://im/chat?chat_type=wpa&uin=$qqUrl")
        } catch (e: Exception) {
            AppLogs.d("jumpQQ", e.toString())
            ToastUtil.show(context, "请检查是否安装QQ")
            StringUtil.copyFaqNotip(qqUrl, context)
            ToastUtil.show(context, "QQ已经复制到剪切板")
        }
    }

    /**
     * 系统分享
     *
     * @param context
     * @param url
     */
    @JvmStatic
    fun openShareSystem(context: Context, url: String?) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.e("url muse is not empty")
            return
        }
        // Intent.createChooser shows the system chooser, titled with the given label, and the URL
        // is sent as plain text in EXTRA_TEXT.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, url)
        context.startActivity(Intent.createChooser(intent, "分享"))
    }

    /**
     * 绑定手机
     * @param context
     */
    @JvmStatic
    fun jumpBindPhone(context: Context, type:Int) {
        // There is no visitor check. type is passed under the key type.
        context.startActivity(Intent(context, BindPhoneActivity::class.java).putExtra("type", type))
    }

    /**
     * 编辑资料
     */
    @JvmStatic
    fun jumpUserMangerActivity(activity: Context?) {
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(activity)
        } else {
            // The cast to Activity? throws ClassCastException for a non-Activity context; a null
            // context opens nothing.
            jumpToActivity(activity as Activity?, UserMangerActivity::class.java)
        }
    }

    /**
     * 发布短视频
     * @param context
     */
    @JvmStatic
    fun jumpShortVideoPublishActivity(context: Context?) {
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(context)
        } else {
            context?.startActivity(Intent(context, ShortVideoPublishActivity::class.java))
        }
    }

    /**
     * 跳转到短视频首页
     * @param context
     */
    @JvmStatic
    fun jumpShortVideoHomeActivity(context: Context, userId: String) {
        // There is no visitor check; userId goes under the userId extra.
        context.startActivity(Intent(context, ShortVideoHomeActivity::class.java).putExtra("userId", userId))
    }

    /**
     * 我的短视频
     * @param context
     */
    @JvmStatic
    fun jumpMyShortVideoActivity(context: Context?) {
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(context)
        } else {
            context?.startActivity(Intent(context, MyPublishVideoActivity::class.java))
        }
    }

    /**
     * @param context
     * @param bean
     */
    @JvmStatic
    fun goChatRoomActivity(context: Context?, bean: ReceiptBean?) {
        // Returns without action when the receipt or its data is null.
        if (bean == null || bean.data == null) {
            return
        }
        if (PlayerApplication.appContext.isVisitor()) {
            // Both branches start from the application's base context rather than the caller's.
            // That is why the chat room Intent adds FLAG_ACTIVITY_NEW_TASK and the login redirect
            // goes through the Context overload.
            jumpLoginActivity(PlayerApplication.appContext.baseContext)
        } else {
            val intent = Intent(PlayerApplication.appContext.baseContext, ChatRoomActivity::class.java)
            // The cast selects putExtra's Serializable overload, and the bean is stored under the
            // key bean.
            intent.putExtra("bean", bean as Serializable?)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            PlayerApplication.appContext.baseContext.startActivity(intent)
        }
    }
    /**
     * 密聊
     * @param context
     * @param item
     */
    @JvmStatic
    fun goChatUserActivity(context: Context, item: ReceiptUInfoBean?) {
        if (item == null) {
            return
        }
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(context)
        } else {
            // The user info is converted into a ReceiptItemBean so this path ends in the
            // ReceiptItemBean overload, which applies the self-chat and fast-click checks. A null
            // nick_name becomes an empty from_name.
            val bean = ReceiptItemBean()
            bean.from_id = item.id
            bean.from_avatar = item.avatar
            bean.sex = item.sex
            bean.from_name = item.nick_name ?: ""
            goChatUserActivity(context, bean)
        }
    }

    /**
     * 密聊
     * @param context
     * @param item
     */
    fun goChatUserActivity(context: Context, item: ChatUserBean?) {
        if (item == null) {
            return
        }
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(context)
        } else {
            // Mirrors the ReceiptUInfoBean overload, except that from_id comes from user_id.
            val bean = ReceiptItemBean()
            bean.from_id = item.user_id
            bean.from_avatar = item.avatar
            bean.sex = item.sex
            bean.from_name = item.nick_name ?: ""
            goChatUserActivity(context, bean)
        }
    }

    /**
     * 密聊ItemBean
     * @param context
     * @param item
     */
    @JvmStatic
    fun goChatUserActivity(context: Context, item: ReceiptItemBean?) {
        if (item == null) {
            return
        }
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(context)
        } else if (item.from_id.toString() != PlayerApplication.appContext.userInfo.userId) {
            val intent = Intent(context, ChatUserActivity::class.java)
            intent.putExtra("bean", item as Serializable?)
            // The Intent is built even when ClickUtils.isNoFastClick is false; the start is then
            // dropped silently.
            if (ClickUtils.isNoFastClick) {
                context.startActivity(intent)
            }
        }
    }

    @JvmStatic
    fun goJoinRoomDialogActivity(id: Int?, title: String?) {
        // A null room id aborts; a null title is stored as-is.
        if (id == null) return
        val intent = Intent(PlayerApplication.appContext.baseContext, JoinRoomDialogActivity::class.java)
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putInt("id", id)
        // This dialog and the other launchers below that start an activity take no caller context.
        // Each starts from the application's base context, so it needs FLAG_ACTIVITY_NEW_TASK,
        // which Android requires for starts outside an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtras(bundle)
        PlayerApplication.appContext.baseContext.startActivity(intent)
    }

    @JvmStatic
    fun goSignInDialogActivity(info: Array<String>?, isShow: Boolean) {
    }

    @JvmStatic
    fun goRestartAppDialogActivity() {
        val intent = Intent(PlayerApplication.appContext.baseContext, RestartAppDialogActivity::class.java)
        val bundle = Bundle()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtras(bundle)
        PlayerApplication.appContext.baseContext.startActivity(intent)
    }

    @JvmStatic
    fun goAdminRoomDialogActivity(opType: Int?, title: String?) {
        if (opType == null) return
        val intent = Intent(PlayerApplication.appContext.baseContext, AdminRoomDialogActivity::class.java)
        val bundle = Bundle()
        bundle.putString("title", title)
        // opType is stored under the lowercase key optype.
        bundle.putInt("optype", opType)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtras(bundle)
        PlayerApplication.appContext.baseContext.startActivity(intent)
    }

    @JvmStatic
    fun goHintDialogActivity(title: String?, hint: String?) {
        // goHintDialogAutoCloseActivity uses the same dialog and the same title and hint keys, and
        // adds autoClose.
        val intent = Intent(PlayerApplication.appContext.baseContext, HintDialog1BtnActivity::class.java)
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("hint", hint)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtras(bundle)
        PlayerApplication.appContext.baseContext.startActivity(intent)
    }

    @JvmStatic
    fun goOffSiteDialogActivity(msg: String) {
        val intent = Intent(PlayerApplication.appContext.baseContext, OffSiteDialogActivity::class.java)
        intent.putExtra("msg", msg)
        // Assignment sets NEW_TASK together with CLEAR_TOP, so an existing OffSiteDialogActivity
        // in the task is brought forward with the activities above it cleared.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        PlayerApplication.appContext.baseContext.startActivity(intent)
    }

    @JvmStatic
    fun goHintDialogAutoCloseActivity(title: String?, hint: String?, autoClose: Boolean) {
        val baseContext = PlayerApplication.appContext.baseContext
        // The values are paired with their keys and passed as an array to
        // IntentActivityUtils.fillIntentArguments, which fills the intent.
        val pairs = arrayOf<Pair<String, Any?>>("title" to title, "hint" to hint, "autoClose" to autoClose)
        val intent = Intent(baseContext, HintDialog1BtnActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        IntentActivityUtils.fillIntentArguments(intent, pairs)
        baseContext.startActivity(intent)
    }

    /**
     * 跳转到密聊List
     * @param context
     */
    @JvmStatic
    fun goChatConversationActivity(context: Context) {
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(context)
        } else {
            // A member's tap is ignored while ClickUtils.isNoFastClick is false.
            if (ClickUtils.isNoFastClick) {
                context.startActivity(Intent(context, ChatConversationActivity::class.java))
            }
        }
    }


    @JvmStatic
    fun jumpToMyFollow(context: Context?) {
        if (PlayerApplication.appContext.isVisitor()) {
            jumpLoginActivity(context)
        } else {
            // Same fast-click gate; a null context also opens nothing.
            if (ClickUtils.isNoFastClick) context?.startActivity(Intent(context, MyFollowActivity::class.java))
        }
    }

    @JvmStatic
    fun jumpToNoticeDialogAct(context: Context, content: String, btnText: String, type: Int) {
        // When isNoFastClick is false, the whole launch, including building the Intent, is
        // skipped.
        if (ClickUtils.isNoFastClick) {
            val pairs = arrayOf<Pair<String, Any?>>("content" to content, "btnText" to btnText, "type" to type)
            val intent = Intent(context, NoticeDialogActivity::class.java)
            IntentActivityUtils.fillIntentArguments(intent, pairs)
            context.startActivity(intent)
        }
    }

    /**
     * 跳转热点短视频
     *
     * @param context
     */
    @JvmStatic
    fun jumpHotShortVideoFragment(context: Context?) {
        if (PlayerApplication.appContext.isVisitor()) {
            // Visitors are redirected to login; members open HotShortVideoActivity with no extras.
            jumpLoginActivity(context)
        } else {
            context?.startActivity(Intent(context, HotShortVideoActivity::class.java))
        }
    }
}
