/*
 * Shows the user's OB wallet: balance, account name, a list of event entries and a paged game
 * banner, with buttons for recharge, withdrawal, moving into the app and refreshing the balance.
 * onCreate sends the balance request and getDataOb once each. getDataOb fills mLinkType, mUrlPay
 * and mUrlTake, which the recharge and withdrawal buttons read later, and feeds both the event
 * list and the game pages. Until that response arrives those fields are null. jumpObRechargeWeb
 * and jumpObGameWeb both open the external browser when mLinkType is "1" and an in-app web view
 * otherwise.
 */
package com.ralrenia.cache.ui.page.mine.wallet.ob

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.utils.NumberAmountUtils
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.widget.ClickUtil
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.ObWalletAdListAdapter
import com.ralrenia.cache.bean.ObGameToken
import com.ralrenia.cache.bean.ObPayEntity
import com.ralrenia.cache.bean.vip.PayAmountEntity
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import kotlinx.android.synthetic.main.activity_wallet_ob.*

/**
 * 钱包 - 欧宝
 */
class WalletObActivity : BaseActivity() {

    // Balance from the "money" extra, shown only when it is not negative; -1.0 marks it as
    // missing.
    private var mMoney: Double = 0.0
    var mPayAmountEntity: PayAmountEntity? = null

    // Event list adapter, created empty in initAdView and filled by getDataOb.
    var adapter: ObWalletAdListAdapter? = null
    // Withdrawal address from getDataOb; it stays null until that request succeeds.
    var mUrlTake: String? = null
    var mUrlPay: String? = null
    // Link mode from getDataOb; "1" sends the recharge, withdrawal and game links to the external
    // browser.
    var mLinkType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_ob)
        initImmersionBar(findViewById(com.mm.momo2.R.id.toolbar))
        initView()
        // There is no onResume reload here, so after this first load the balance changes only
        // through the refresh button.
        getDataMoney()
        getDataOb()
    }


    private fun initView() {

        initAdView()
        setObName()
        mMoney = intent.getDoubleExtra("money", -1.0)
        if (mMoney >= 0) {
            tv_activity_wallet_ob_money.text = NumberAmountUtils.formatNumber(mMoney)
        }

        iv_back.setOnClickListener { finish() }

        // Recharge is wired to url_pay and withdraw to url_take, as returned by getDataOb.
        tv_activity_wallet_ob_recharge.setOnClickListener {
            //前往充值
           jumpObRechargeWeb(mUrlPay)
        }
        tv_activity_wallet_ob_transfer.setOnClickListener {
            //前往提现
            jumpObRechargeWeb(mUrlTake)
        }

        // Asks the server for a game token url each time instead of using a stored address; see
        // jumpObGame.
        tv_activity_wallet_ob_app.setOnClickListener {
            //转入APP
            jumpObGame()
        }


        tv_activity_wallet_ob_money_refresh.setOnClickListener {
            //刷新余额
            getDataMoney()
        }

    }

    private fun setObName() {
        // A null user info or ob_name leaves just the prefix, through orEmpty.
        tv_activity_wallet_ob_name.text = "欧宝账户：" + PlayerApplication.appContext.userInfo?.ob_name.orEmpty()
    }

    private fun initAdView() {
        rv_activity_wallet_ob_ad.setLayoutManager(LinearLayoutManager(this@WalletObActivity))
        adapter = ObWalletAdListAdapter(java.util.ArrayList())
        adapter?.apply {
            // Taps on an item's child views open that event's url in the game web view;
            // ClickUtil.canClick drops quick repeat taps.
            setOnItemChildClickListener { adapter, view, position ->
                //点击事件防暴力屏蔽
                if (!ClickUtil.canClick()) return@setOnItemChildClickListener
                val event = this.getItem(position)
                ActivityHelper.jumpGameWebViewActivity(this@WalletObActivity, event?.url)
            }

            // Binding attaches the adapter to the RecyclerView; the list stays empty until
            // getDataOb calls setNewData.
            this.bindToRecyclerView(rv_activity_wallet_ob_ad)
        }
        // The list does not take part in nested scrolling with its parent.
        rv_activity_wallet_ob_ad.isNestedScrollingEnabled = false
    }

    private fun getDataMoney() {
        RetrofitFactory.instance.payAmount
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<PayAmountEntity?>(this, true) {
                // Shows obamount from the same response type whose amount field the KM wallet
                // shows.
                override fun onHandleSuccess(t: PayAmountEntity?) {
                    t?.apply {
                        mPayAmountEntity = this
                        tv_activity_wallet_ob_money.setText(
                            NumberAmountUtils.formatNumber(
                                t.obamount
                            )
                        )
                    }
                }
            })
    }

    private fun jumpObGame() {
        RetrofitFactory.instance.obToken
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ObGameToken?>(this, true) {
                override fun onHandleSuccess(t: ObGameToken?) {
                    // Here the link type comes from the token response itself: "1" opens the
                    // browser, and anything else, a null response included, goes to jumpObGameWeb,
                    // which decides again by mLinkType from getDataOb.
                    if (t?.link_type == "1") {
                        ActivityHelper.jumpBrowser(this@WalletObActivity, t?.url)
                    } else {
                        jumpObGameWeb(t?.url)
                    }

                }
            })
    }

    // Differs from jumpObRechargeWeb only in its in-app target: jumpAppWebViewActivity with the
    // title "欧宝" and true, instead of jumpGameWebViewActivity.
    fun jumpObGameWeb(url: String?){
        if (mLinkType == "1"){
            ActivityHelper.jumpBrowser(this@WalletObActivity, url)
        }else{
            //走APP内置webView
            ActivityHelper.jumpAppWebViewActivity(this@WalletObActivity, url, "欧宝",true)
        }

    }

    private fun jumpObRechargeWeb(url: String?) {
        if (mLinkType == "1"){
            ActivityHelper.jumpBrowser(this@WalletObActivity, url)
        }else{
            //走APP内置webView
            ActivityHelper.jumpGameWebViewActivity(this@WalletObActivity, url)
        }
    }

    private fun getDataOb() {
        RetrofitFactory.instance.ob_pay_data()
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ObPayEntity?>(this, true) {
                override fun onHandleSuccess(t: ObPayEntity?) {
                    t?.apply {
                        // Recharge and withdrawal read these fields only when tapped, so later
                        // taps use whatever this response supplied.
                        mLinkType = t.link_type
                        mUrlTake = t.url_take
                        mUrlPay = t.url_pay
                        adapter?.setNewData(t.events)

                        // Passes the whole response, and WalletObGameUtils reads only its games
                        // list.
                        WalletObGameUtils.setGameView(banner_activity_wallet_ob_game,this)
                    }
                }
            })
    }

}
