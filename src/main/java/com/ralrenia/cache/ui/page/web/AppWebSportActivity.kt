/*
 * Opens the sport web page in AppWebFragment, using a signed URL built for the current user from
 * the saved config, and overlays a floating logo menu with refresh, back and recharge actions.
 * initView builds the query from the current auth and user info, signs it, replaces the fragment
 * in R.id.fl and then rebuilds the menu. If no URL is configured, the activity finishes at once.
 * The menu is destroyed before each rebuild and again in finish.
 */
package com.ralrenia.cache.ui.page.web

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import java.net.URLEncoder

import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.utils.MD5Utils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.tools.FloatViewUtils
import com.ralrenia.cache.ui.fragment.web.AppWebFragment
import com.yw.game.floatmenu.FloatItem
import com.yw.game.floatmenu.FloatLogoMenu
import com.yw.game.floatmenu.FloatMenuView

/**
 * 体育界面
 */
class AppWebSportActivity : BaseActivity() {
    private var mAppWebFragment: AppWebFragment? = null
    private var mFloatMenu: FloatLogoMenu? = null
    private var mUrl = ""
    /**
     * Secret placed before the parameters before hashing; only the resulting sign value goes into
     * the URL, never the key itself.
     */
    private val mKey = "YOUR_SIGN_KEY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sport_webview)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .hideBar(BarHide.FLAG_SHOW_BAR)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
        initView()
    }

    /**
     * Removes the floating menu before the activity closes, on every route that ends in finish,
     * including the menu's Back item and the missing-URL case.
     */
    override fun finish() {
        mFloatMenu?.destoryFloat()
        super.finish()
    }

    /**
     * The fragment gets the back press first; the activity closes only when the fragment reports
     * that it did not handle it.
     */
    override fun onBackPressed() {
        mAppWebFragment?.let {
            if (!it.onBackPressed()) {
                super.onBackPressed()
            }
        }
    }

    private fun initView() {
        val config = AppSPUtils.getConfig()
        val gameUrl: String? = config?.km_sport_url

        if (!TextUtils.isEmpty(gameUrl)) {
            val auth = PlayerApplication.appContext.auth
            val nickName = "${PlayerApplication.appContext.userInfo.nick_name}"
            val params =
                "userId=${auth.user_id}&nickName=$nickName&isLogin=${!PlayerApplication.appContext.isVisitor}"
            // The signature covers the raw nickname, while the query carries the URL-encoded one.
            // For user 5 named Ann who is logged in, the hashed text is
            // key=<key>&userId=5&nickName=Ann&isLogin=true. The token is appended afterwards and
            // is not part of the signature.
            val sign: String = MD5Utils.encrypt32("key=$mKey&$params")
            val query =
                "userId=${auth.user_id}&nickName=${URLEncoder.encode(nickName, "UTF-8")}&isLogin=${!PlayerApplication.appContext.isVisitor}"
            // Produces gameUrl, a literal '?', then userId, nickName, isLogin, token and sign, in
            // that order.
            mUrl = "$gameUrl?$query&token=${auth.token}&sign=$sign"
            mAppWebFragment = AppWebFragment(mUrl, true, false)
            val transaction = supportFragmentManager.beginTransaction()
            // Uses replace rather than add, so a refresh swaps out the previous page instead of
            // stacking a second fragment.
            transaction.replace(
                R.id.fl,
                mAppWebFragment!!,
                mAppWebFragment!!.javaClass.simpleName
            )
            transaction.commit()

            showFloatLogoMenu()
        } else {
            finish()
        }
    }


    private fun showFloatLogoMenu() {
        // Drops any menu left from an earlier initView call before a new one is built.
        mFloatMenu?.destoryFloat()
        val floatItems = ArrayList<FloatItem>()
        val titles =
            arrayOf(FloatViewUtils.REFRESH, FloatViewUtils.BACK, FloatViewUtils.RECHARGE)
        val icons = intArrayOf(
            R.mipmap.ic_rotate_easy_photos,
            R.drawable.icon_float_logo,
            R.drawable.icon_float_recharge,
            R.drawable.icon_float_browser
        )
        for (i in titles.indices) {
            // Builds one item per title; only the recharge item gets "1" as its last argument, and
            // the others get an empty string.
            val item = FloatItem(
                titles[i],
                Color.WHITE,
                -0x56000000,
                BitmapFactory.decodeResource(resources, icons[i]),
                if (FloatViewUtils.RECHARGE == titles[i]) "1" else ""
            )
            floatItems.add(item)
        }
        mFloatMenu = FloatLogoMenu.Builder()
            .withActivity(this)
            .logo(BitmapFactory.decodeResource(resources, R.drawable.icon_float_logo))
            .drawCicleMenuBg(true)
            .backMenuColor(Color.parseColor("#70000000"))
            .setBgDrawable(getDrawable(R.drawable.yw_game_float_menu_bg))
            .setFloatItems(floatItems)
            .defaultLocation(0)
            .drawRedPointNum(false)
            .showWithListener(object : FloatMenuView.OnMenuClickListener {
                override fun onItemClick(position: Int, title: String) {
                    if (FloatViewUtils.BACK == title) {
                        finish()
                    } else if (FloatViewUtils.REFRESH == title) {
                        // Refresh reruns initView, which re-signs the URL and replaces the fragment
                        // and menu.
                        initView()
                    } else if (FloatViewUtils.RECHARGE == title) {
                        // Hides and then shows the shared float before opening the wallet screen
                        // with -1.0 as its amount argument.
                        FloatViewUtils.hideFloat()
                        FloatViewUtils.showFloat()
                        ActivityHelper.jumpToWalletObActivity(this@AppWebSportActivity, -1.0)
                    }
                }

                override fun dismiss() {}
            })
        mFloatMenu?.show()
    }
}
