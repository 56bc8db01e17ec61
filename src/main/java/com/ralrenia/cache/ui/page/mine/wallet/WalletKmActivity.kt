/*
 * Shows the user's KM wallet balance and an advertising banner, and sends the recharge, transfer,
 * refresh and transaction-record buttons to other screens. onCreate wires the views and loads the
 * banner once, while onResume fetches the balance again each time the screen comes back to the
 * front, so a balance changed on the recharge or transfer screens shows on return. getDataMoney
 * keeps the last PayAmountEntity it received, and the transfer button takes its amount from that
 * field. setAD gets the banner list from getDataKmAdv and keeps the caption text in step with the
 * page on show.
 */
package com.ralrenia.cache.ui.page.mine.wallet

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.NumberAmountUtils
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.Banner
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.vip.PayAmountEntity
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.CommonRequestsUtils
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.MsgUtils
import com.ralrenia.cache.ui.page.login.LoginObActivity
import kotlinx.android.synthetic.main.activity_wallet_km.*

/**
 * 钱包 - KM
 */
class WalletKmActivity : BaseActivity() {

    // Balance passed in by the caller through the "money" extra; it only fills the label before
    // the network result arrives.
    private var mMoney: Double = 0.0
    // Last balance response from getDataMoney; it stays null until the first request succeeds, and
    // while it is null the transfer button does nothing for a bound user.
    var mPayAmountEntity: PayAmountEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_km)
        initImmersionBar(findViewById(com.mm.momo2.R.id.toolbar))
        initView()
        // The banner is requested only here, once, while the balance is reloaded from onResume.
        getDataKmAdv()
    }

    override fun onResume() {
        super.onResume()
        // onResume also follows onCreate on first start, so this is where the first balance
        // request is sent as well as every later one.
        getDataMoney()
        MsgUtils.getNewMessage(this)
    }

    private fun initView() {
        initRightBtn()
        // -1.0 marks a missing extra: any negative value leaves the label as laid out, while for
        // example 12.5 is formatted and shown at once.
        mMoney = intent.getDoubleExtra("money", -1.0)
        if (mMoney >= 0) {
            tv_activity_wallet_km_money.text = NumberAmountUtils.formatNumber(mMoney)
        }

        iv_back.setOnClickListener { finish() }
        tv_activity_wallet_km_recharge.setOnClickListener {
            //前往充值
            ActivityHelper.jumpToRechargeActivity(this)
        }
        tv_activity_wallet_km_transfer.setOnClickListener {
            // Only bind_ob equal to 1 counts as bound; any other value shows a toast and opens
            // LoginObActivity instead of the transfer screen.
            if (PlayerApplication.appContext.userInfo.bind_ob != 1) {
                //未绑定
                ToastUtil.show(this, "请先绑定欧宝账户")
                ActivityHelper.jumpToActivity(this, LoginObActivity::class.java)
            } else {
                //去转账
                mPayAmountEntity?.apply {
                    ActivityHelper.jumpToTransferActivity(this@WalletKmActivity, this.amount)
                }

            }
        }

        tv_activity_wallet_km_money_refresh.setOnClickListener {
            //刷新余额
            getDataMoney()
        }
    }

    private fun initRightBtn() {
        // The toolbar's right-hand text is relabelled and made visible so it can open the
        // transaction records.
        findViewById<TextView>(R.id.tvRight).text = "交易记录"
        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            //交易记录
            ActivityHelper.jumpRechargeHistoryActivity(this)
        }
    }

    private fun getDataMoney() {
        // A null response leaves both the stored entity and the label unchanged.
        RetrofitFactory.instance.payAmount
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<PayAmountEntity?>(this, true) {
                override fun onHandleSuccess(t: PayAmountEntity?) {
                    t?.apply {
                        mPayAmountEntity = this
                        tv_activity_wallet_km_money.setText(NumberAmountUtils.formatNumber(t.amount))
                    }
                }
            })
    }


    private fun getDataKmAdv() {
        RetrofitFactory.instance.kmAdv
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<Banner?>?>(this, true) {
                override fun onHandleSuccess(t: ListEntity<Banner?>?) {
                    // A null ListEntity passes null on, which setAD treats the same as an empty
                    // list.
                    setAD(t?.list)
                }
            })
    }

    fun setAD(list: List<Banner?>?) {
        // A null or empty list hides the whole banner and returns before any listener, image
        // loader or data is set.
        if (list == null || list.isEmpty()) {
            banner_activity_wallet_km_ad.visibility = View.GONE
            return
        }
        // The caption starts with the first banner's title to match page 0; onPageSelected changes
        // it afterwards.
        tv_activity_wallet_km_ad_hint.setText(list.get(0)?.title)
        banner_activity_wallet_km_ad.visibility = View.VISIBLE
        banner_activity_wallet_km_ad.setOnItemClickListener { banner, model, view, i -> //统计点击数量
            CommonRequestsUtils.clickAdv(banner?.context as Activity?, (model as Banner).id.toString())
            val advBannerRight = model as Banner
            val url = advBannerRight.url
            //走APP内置webView
            ActivityHelper.jumpAppWebViewActivity(this, url, advBannerRight.title)
        }
        banner_activity_wallet_km_ad.loadImage { banner, model, view, position ->
            Glides.loadImage(view as ImageView?, (model as Banner).pic)
        }
        // Auto play only with more than one item: a single banner stays still, three banners
        // rotate.
        banner_activity_wallet_km_ad.setAutoPlayAble(list!!.size > 1)
        banner_activity_wallet_km_ad.setBannerData(R.layout.xbanner_item_image, list)
        banner_activity_wallet_km_ad.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override  fun onPageSelected(position: Int) {
                // position indexes the same list handed to setBannerData, so the caption follows
                // the visible page.
                tv_activity_wallet_km_ad_hint.text = list[position]?.title
            }

            override  fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override  fun onPageScrollStateChanged(state: Int) {}
        })
    }


}
