/*
 * Static helpers for the app's screens. convertMovieTime turns an HH:mm:ss string into
 * milliseconds. The dialog helpers gate viewing on the visitor and VIP flags held by
 * PlayerApplication. showBuyStatus styles the badge on a movie row from cached config. setWinView
 * drives the winner bulletin banner: it reads the cached config through AppSPUtils and shows the
 * card only if the config allows it. It binds SaleAdapter and hides the card again after a timer.
 * A click on an item goes through goUrl, which either fetches a token link through getObUrl or
 * opens the item URL, and then reports the click.
 */
package com.ralrenia.cache.common

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.StatisticsUtils
import com.renmetor.frame.widget.ConfirmDialog
import com.renmetor.frame.widget.TipsDialog
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.SaleAdapter
import com.ralrenia.cache.bean.ObGameToken
import com.ralrenia.cache.bean.config.WinNewEntity
import com.ralrenia.cache.dialog.VipPayTipsDialog
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.CommonRequestsUtils
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.ClickUtils
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import me.bakumon.library.view.BulletinView

/**
 * des  公共工具类
 */
object CommonUtils {

    /**
     * Returns 0 when time is null or cannot be parsed. Otherwise it returns the time of day in
     * milliseconds; the date part of the parsed value is ignored.
     */
    fun convertMovieTime(time: String?):Long {
        var times:Long=0
        val simpleDateFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        val instance = Calendar.getInstance()
        try {
            // The elvis return leaves early with 0 for null input. For non-null input, parse
            // either returns a Date or throws ParseException, which the catch below handles.
            instance.time = simpleDateFormat.parse(time ?: return times)!!
            // Example: "01:02:03" gives 3600000 + 120000 + 3000 = 3723000 ms.
            times = (instance.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 +
                        instance.get(Calendar.MINUTE) * 60 * 1000  +
                        1000 * instance.get(Calendar.SECOND)).toLong()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return times
    }

    /**
     * 跳转异地登录弹窗
     */
    @JvmStatic
    fun showOffSiteDialog(msg:String){
        ActivityHelper.goOffSiteDialogActivity(msg)
    }

    /**
     * 购买VIP提示弹窗
     */
    fun showBuyVipDialog(mContext: Context?,tips:String?,buyVipInterface:()->Unit): TipsDialog {
        // The context must be non-null, or the !! throws before any dialog is created.
        val tipsDialog = TipsDialog(mContext!!,tips)
        tipsDialog.show()
        tipsDialog.setConfirmText("立即充值")
        // The dialog closes only after the caller's purchase callback has run.
        tipsDialog.setOnConfirmListener {
            //购买vip
            buyVipInterface.invoke()
            tipsDialog.dismiss()
        }
        // The dialog is returned so the caller can dismiss or reuse it.
        return tipsDialog
    }

    /**
     * 显示试用结束弹窗
     */
    @JvmStatic
    fun showViewLimitDialog(context: Context?) {
        // isFastClick drops rapid repeat calls, so a burst of taps opens at most one dialog.
        if (context != null && !ClickUtils.isFastClick()) {
            // A visitor is sent to login. A logged-in non-VIP gets the VIP pay dialog. A VIP gets
            // nothing.
            if (PlayerApplication.appContext.isVisitor) {
                //访客弹窗提醒
                val confirmDialog = ConfirmDialog(context, context.getString(R.string.view_time_tips))
                confirmDialog.show()
                confirmDialog.setConFirmText(context.getString(R.string.login_register))
                confirmDialog.setOnConfirmListener { //跳转注册页面
                    // The cast requires an Activity context; any other Context throws
                    // ClassCastException when confirm is tapped.
                    ActivityHelper.jumpLoginActivity(context as Activity)
                }
            } else if (!PlayerApplication.appContext.isVip) {
                //vip弹窗提醒
                val tipsDialog = VipPayTipsDialog.getInstance(context)
                // getInstance may return null, so show is skipped in that case. The cast requires
                // an AppCompatActivity.
                tipsDialog?.show((context as AppCompatActivity).supportFragmentManager, "VipPayTipsDialog")
            }
        }
    }

    /**
     * Same flow as the overload above, but the VIP dialog appears only when a callback is given,
     * and that callback goes to the dialog.
     */
    @JvmStatic
    fun showViewLimitDialog(context: Context?, mOnConfirmCallback: VipPayTipsDialog.OnConfirmCallback?) {
        if (context != null && !ClickUtils.isFastClick()) {
            if (PlayerApplication.appContext.isVisitor) {
                //访客弹窗提醒
                val confirmDialog = ConfirmDialog(context, context.getString(R.string.view_time_tips))
                confirmDialog.show()
                confirmDialog.setConFirmText(context.getString(R.string.login_register))
                confirmDialog.setOnConfirmListener { //跳转注册页面
                    ActivityHelper.jumpLoginActivity(context as Activity)
                }
            } else if (!PlayerApplication.appContext.isVip && mOnConfirmCallback != null) {//vip弹窗提醒
                val tipsDialog = VipPayTipsDialog.getInstance(context,mOnConfirmCallback)
                tipsDialog?.show((context as AppCompatActivity).supportFragmentManager, "VipPayTipsDialog")
            }
        }
    }

    /**
     * 主页电影状态显示
     *
     * @param price  原价
     * @param type   类型
     * @param isBuy  是否购买过
     */
    @JvmStatic
    fun showBuyStatus(helper: BaseViewHolder, mContext: Context, price: String, type: Int, isBuy: Int) {
        // Without cached corner config, both flags fall back to 0. In that case a free movie shows
        // no badge, and an unbought paid movie shows its price.
        val bean = AppSPUtils.cornerMaker
        val freeTipControle: Int
        val chargeTipControl: Int
        if (bean != null) {
            freeTipControle = bean.movie_show_free
            chargeTipControl = bean.movie_show_type
        } else {
            freeTipControle = 0
            chargeTipControl = 0
        }
        when (type) {
            // With BaseViewHolder, setGone(id, true) makes the badge visible and false removes it
            // from layout.
            1 -> if (freeTipControle == 1) {
                helper.setText(R.id.tvType, R.string.free)
                helper.setGone(R.id.tvType, true)
                helper.setTextColor(R.id.tvType, mContext.resources.getColor(R.color.white))
                helper.setBackgroundRes(R.id.tvType, R.drawable.corner_free_bg)
            } else {
                // The text is cleared and the colour reset because the row may be recycled from
                // one that showed a badge.
                helper.setText(R.id.tvType, "")
                helper.setGone(R.id.tvType, false)
                helper.setTextColor(R.id.tvType, mContext.resources.getColor(R.color.text_646464))
            }
            2 -> {
                helper.setGone(R.id.tvType, true)
                if (isBuy == 1) {
                    helper.setText(R.id.tvType, R.string.purchased)
                    helper.setBackgroundRes(R.id.tvType, R.drawable.corner_purchased_bg)
                    helper.setTextColor(R.id.tvType, mContext.resources.getColor(R.color.text_646464))
                } else {
                    // If the flag is 1, a generic charge label is shown; otherwise the price is
                    // shown. Example: price "12" with the flag 0 shows "¥12".
                    if (chargeTipControl == 1) {
                        helper.setText(R.id.tvType, R.string.charge)
                    } else {
                        helper.setText(R.id.tvType, "¥$price")
                    }
                    helper.setBackgroundRes(R.id.tvType, R.drawable.corner_pay_bg)
                    helper.setTextColor(R.id.tvType, mContext.resources.getColor(R.color.color_B25B00))
                }
            }
            3 -> {
                helper.setGone(R.id.tvType, true)
                helper.setText(R.id.tvType, "VIP")
                helper.setBackgroundRes(R.id.tvType, R.drawable.corner_pay_bg)
                helper.setTextColor(R.id.tvType, mContext.resources.getColor(R.color.color_B25B00))
            }
            else -> {
                // Any type other than 1, 2 or 3 hides the badge.
                helper.setGone(R.id.tvType, false)
            }
        }
    }
    //--------------------------------中奖信息轮播--------------------------------

    /**
     * 设置新中奖轮播信息
     */
    @JvmStatic
    fun setWinView(cardView: CardView?, view: BulletinView?, page: String) {
        try {
            // The card is hidden when the config, wintick or its games list is missing.
            if (AppSPUtils.getConfig()?.wintick?.games== null){
                cardView?.visibility=View.GONE
                return
            }
            // The card shows only if this page is listed and status equals 1. A null pages list
            // counts as not listed.
            if (AppSPUtils.getConfig()?.wintick?.pages?.contains(page) != true || AppSPUtils.getConfig()?.wintick?.status != 1) {
                cardView?.visibility=View.GONE
                return
            }
            cardView?.visibility=View.VISIBLE

            val winData=AppSPUtils.winData
            // When view is null, the safe call skips the whole call, so view!! inside the argument
            // is never evaluated.
            view?.setAdapter(SaleAdapter(view!!.context, winData))
            // interval is treated as minutes; for example, 2 gives 2 * 60 * 1000 = 120000 ms.
            // Missing config falls back to 1000 ms.
            view?.setFlipInterval((AppSPUtils.getConfig()?.wintick?.let { it.interval * 60 } ?: 1) * 1000)//轮播间隔
            view?.setOnBulletinItemClickListener { position ->
                goUrl(winData, view, position)
            }
            // The card stays up for times seconds per entry; for example, times 3 with 5 entries
            // gives 15000 ms. A null times makes !! throw, and the catch below then hides the
            // card.
            object : CountDownTimer((AppSPUtils.getConfig()?.wintick?.times!! * winData.size * 1000).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    cardView?.visibility=View.GONE
                }
            }.start()
        }catch (e:Exception){
            // Any failure while reading config or binding the view leaves the card hidden.
            cardView?.visibility=View.GONE
        }
    }

    /**
     * position must be a valid index into winData. The click is reported on both branches.
     */
    private fun goUrl(winData: List<WinNewEntity>, bulletinView: BulletinView?, position: Int) {
        //如果是ob跳转，就要走token接口，否则可以直接用url跳转
        val isObGo=winData[position].url_type.toString() == "1"
        if (isObGo) {
            getObUrl((bulletinView)?.context)
        } else {
            ActivityHelper.jumpGameWebViewActivity((bulletinView)?.context,winData[position].url)
        }
        CommonRequestsUtils.clickWinAdv((bulletinView)?.context,winData[position].url)
    }

    private fun getObUrl(context: Context?) {
        val subscribe = RetrofitFactory.getInstance().obToken
        // The context must be an RxAppCompatActivity, because the RxHelper transformer takes it;
        // otherwise the cast throws.
        subscribe.compose(RxHelper.observableIO2Main(context as RxAppCompatActivity)).subscribe(object : BaseObserver<ObGameToken?>(context as Activity,true) {
            override fun onHandleSuccess(obGameToken: ObGameToken?) {
                // A link_type of "1" in any letter case opens the external browser; any other
                // value, including null, uses the in-app web view.
                if ("1".equals(obGameToken?.link_type, ignoreCase = true)) {
                    ActivityHelper.jumpBrowser(context,obGameToken?.url)
                } else {
                    ActivityHelper.jumpGameWebViewActivity(context,obGameToken?.url)
                }
                //设置统计
                StatisticsUtils.statisticsEvent("home_ob",obGameToken?.url)
            }
        })

    }
}
