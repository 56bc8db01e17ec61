/*
 * Shows a VIP membership page: it loads plans and perks from the server, lets the user pick a plan
 * in a three-column grid, and buys the chosen plan after a confirmation dialog. onCreate builds
 * the views and adapters, then getVipData fetches data and setData fills the adapters, picks a
 * default plan and refreshes status, price, promotion hint and bottom text. Item clicks and the
 * purchase share currentSelectPos and mPrice, which follow the checked grid item. A successful
 * purchase marks the cached user as VIP, posts update events and reloads the page data.
 */
package com.ralrenia.cache.ui.page.vip

import android.os.Bundle
import android.text.Html
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.common.Glides
import com.renmetor.frame.bean.UpdateUserLocalDataEvent
import com.renmetor.frame.utils.CommonUtil
import com.renmetor.frame.utils.ConvertUtil
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.widget.ConfirmDialog
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.vip.MyVipPriceAdapter
import com.ralrenia.cache.adapter.vip.MyVipRightAdapter
import com.ralrenia.cache.bean.MyVipEntity
import com.ralrenia.cache.bean.UpdateBuyEvent
import com.ralrenia.cache.bean.VipBuyData
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.CommonUtils
import com.ralrenia.cache.dialog.pay.VipSuccessDialog
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory

import org.greenrobot.eventbus.EventBus

/**
 * Holds view references looked up once in initView; the methods below dereference most of them
 * with !!, so they must not run before initView.
 */
class MyVipActivity : BaseActivity() {

    /**
     * A WebView despite the name, because the hint content is HTML loaded with
     * loadDataWithBaseURL.
     */
    private var tvBuyHint: WebView? = null
    private var tvExpireDate: TextView? = null
    private var tvVipPay: TextView? = null
    private var tvOpen: View? = null
    private var vipTag: View? = null
    private var tvVipType: TextView? = null
    private var title: TextView? = null
    private var visitorTips: View? = null
    /**
     * Index of the checked plan in mAdapterPrice; read by the hint, bottom text and purchase code.
     */
    private var currentSelectPos = 0
    /**
     * Formatted price of the checked plan, shown in tv_price and in the confirmation dialog text.
     */
    private var mPrice: String? = null
    /**
     * Stays null until the first successful load, because setVipStatus runs in initView before any
     * data arrives.
     */
    private var expireDate: String? = null
    private var mAdapterPrice: MyVipPriceAdapter? = null
    private var mAdapterRight: MyVipRightAdapter? = null
    /**
     * Promotion entries keyed by plan type; set only when the first-purchase event status is "1".
     */
    private var mVipHint: List<MyVipEntity.VipFirstEventItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_vip)
        initImmersionBar(findViewById(com.mm.momo2.R.id.toolbar))
        // Must come before getVipData so the adapters exist when setData dereferences them.
        initView()
        getVipData()
    }

    /** 获取数据 */
    fun getVipData() {
        RetrofitFactory.getInstance()
            .getVipData()
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<MyVipEntity>(this, false) {
                override fun onHandleSuccess(entity: MyVipEntity?) {
                    setData(entity)
                }
            })
    }

    private fun initView() {
        title = findViewById(com.mm.momo2.R.id.title)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        tvExpireDate = findViewById(R.id.tv_vip_date)
        visitorTips = findViewById(R.id.tv_visitor_tips)
        vipTag = findViewById(com.mm.momo2.R.id.iv_login_tips_vip)
        tvVipPay = findViewById(com.mm.momo2.R.id.tv_activity_my_vip_pay)
        tvOpen = findViewById(com.mm.momo2.R.id.tv_vip_open)
        tvVipType = findViewById(R.id.tv_vip_type)
        tvBuyHint = findViewById(R.id.tv_activity_my_vip_buy_hint)
        findViewById<TextView>(com.mm.momo2.R.id.tv_nick).text = PlayerApplication.appContext.userInfo?.nick_name
        Glides.loadCircleImage(PlayerApplication.appContext.userInfo?.avatar, findViewById<ImageView>(R.id.iv_head), R.drawable.ic_head_l)
        findViewById<TextView>(R.id.tv_activity_my_vip_pay).setOnClickListener { vipBuy() }
        findViewById<TextView>(R.id.tv_vip_open).setOnClickListener { vipBuy() }
        setPriceView()
        setVipStatus()
    }

    private fun setData(entity: MyVipEntity?) {
        if (entity == null) {
            return
        }
        if (entity.vip.isNotEmpty()) {
            // Defaults to the last plan, e.g. with 3 plans the selection is index 2.
            currentSelectPos = entity.vip.size - 1
            entity.vip[currentSelectPos].setChecked(true)
            mPrice = ConvertUtil.formatDouble(entity.vip[currentSelectPos].price)
            findViewById<TextView>(R.id.tv_price).text = mPrice
            // The list passed here must already hold the checked flag, since the adapter draws
            // from these same items.
            mAdapterPrice!!.setNewData(entity.vip)
        }
        mAdapterRight!!.setNewData(entity.info)
        expireDate = entity.is_vip.expire_time
        // Cached user's VIP flag is overwritten with the server value before setVipStatus reads
        // the VIP state.
        PlayerApplication.appContext.userInfo.is_vip = entity.is_vip.is_vip
        setVipStatus()
        // Runs after the adapter is filled and currentSelectPos is set, because it checks the
        // adapter size and reads the selected item.
        setBuyVipHint(entity)
        setBottomHint()
    }

    private fun setBuyVipHint(entity: MyVipEntity?) {
        val user = PlayerApplication.appContext.userInfo
        if (user != null) {
            // The hint is shown only when expire_time1 is "0", the event status is "1", plans are
            // loaded and hint entries exist; every other path hides it.
            if ("0".equals(user.expire_time1, ignoreCase = true)) {
                if (entity != null) {
                    if ("1".equals(entity.vip_first_event.status, ignoreCase = true)) {
                        mVipHint = entity.vip_first_event.info
                        if (mAdapterPrice!!.data.size <= 0 || mVipHint == null || mVipHint!!.isEmpty()) {
                            tvBuyHint!!.visibility = View.GONE
                            return
                        }
                        // Delegates to the type-based overload, which shows the entry matching the
                        // selected plan's type.
                        setBuyVipHint((mAdapterPrice!!.data[currentSelectPos] as MyVipEntity.MyVipItemEntity).type)
                    } else {
                        tvBuyHint!!.visibility = View.GONE
                    }
                } else {
                    tvBuyHint!!.visibility = View.GONE
                }
            } else {
                tvBuyHint!!.visibility = View.GONE
            }
        } else {
            tvBuyHint!!.visibility = View.GONE
        }
    }

    private fun setVipStatus() {
        val isVip = PlayerApplication.appContext.isVip()
        // Every visibility toggle below switches on the same flag, so the VIP and non-VIP layouts
        // never show together.
        title!!.setText(if (isVip) R.string.kumi_vip_member else R.string.kumi_vip)
        visitorTips!!.visibility = if (isVip) View.INVISIBLE else View.VISIBLE
        vipTag!!.visibility = if (isVip) View.VISIBLE else View.INVISIBLE
        tvExpireDate!!.visibility = if (isVip) View.VISIBLE else View.INVISIBLE
        tvOpen!!.visibility = if (isVip) View.INVISIBLE else View.VISIBLE
        // sex 0 hides the icon, 2 shows the woman icon, and any other value shows the male icon.
        if (PlayerApplication.appContext.userInfo.sex != 0) {
            findViewById<ImageView>(R.id.icon_sex).visibility = View.VISIBLE
            if (PlayerApplication.appContext.userInfo.sex == 2) {
                findViewById<ImageView>(R.id.icon_sex).setImageResource(R.drawable.icon_sex_woman)
            } else {
                findViewById<ImageView>(R.id.icon_sex).setImageResource(R.drawable.icon_sex_male)
            }
        } else {
            findViewById<ImageView>(R.id.icon_sex).visibility = View.GONE
        }
        if (isVip) {
            tvVipPay!!.setText(R.string.mine_vip_btn_now_buy)
            tvExpireDate!!.text = "陌陌Video VIP会员至:" + expireDate + "到期"
        } else {
            tvVipPay!!.setText(R.string.open_now)
        }
    }

    private fun setPriceView() {
        val priceRecyclerView: RecyclerView = findViewById(R.id.rlv_activity_my_vip_price)
        val rightRecyclerView: RecyclerView = findViewById(R.id.rlv_vip_right)
        // Starts empty; real plans arrive through setNewData in setData.
        val mDataPrice = ArrayList<MyVipEntity.MyVipItemEntity>()
        // The price grid uses three columns and the perks grid two; nested scrolling is turned off
        // so both scroll with the page.
        val manager = GridLayoutManager(this, 3)
        val manager2 = GridLayoutManager(this, 2)
        priceRecyclerView.layoutManager = manager
        rightRecyclerView.layoutManager = manager2
        mAdapterPrice = MyVipPriceAdapter(R.layout.item_my_vip_price, mDataPrice)
        mAdapterRight = MyVipRightAdapter()
        priceRecyclerView.adapter = mAdapterPrice
        rightRecyclerView.adapter = mAdapterRight
        priceRecyclerView.isNestedScrollingEnabled = false
        rightRecyclerView.isNestedScrollingEnabled = false
        mAdapterPrice!!.setOnItemClickListener { _, _, position ->
            val itemCount = mAdapterPrice!!.itemCount
            if (itemCount > 0) {
                var i = 0
                while (i < itemCount) {
                    (mAdapterPrice!!.data[i] as MyVipEntity.MyVipItemEntity).setChecked(i == position)
                    i++
                }
            }
            currentSelectPos = position
            mPrice = ConvertUtil.formatDouble(mAdapterPrice!!.getItem(position)!!.price)
            // A full refresh is needed because the old and new checked items both change.
            mAdapterPrice!!.notifyDataSetChanged()
            findViewById<TextView>(R.id.tv_price).text = mPrice
            setBuyVipHint(mAdapterPrice!!.getItem(position)!!.type)
            setBottomHint()
        }
    }

    /** VIP购买 */
    private fun vipBuy() {
        // Uses the current mPrice, so the dialog shows the price of the plan checked when the
        // button is pressed.
        val content = "确认支付<br/>确认支付<font color='#FF940E'>$mPrice</font>陌币?"
        val dialog = ConfirmDialog(this@MyVipActivity, Html.fromHtml(content))
        dialog.show()
        dialog.setConFirmText("确认支付")
        dialog.setOnConfirmListener {
            // Sends the selected plan's own type (the grid position + 1 only while no plans are loaded).
            RetrofitFactory.getInstance()
                .vipBuy(mAdapterPrice!!.getItem(currentSelectPos)?.type ?: currentSelectPos + 1)
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(object : BaseObserver<VipBuyData>(this, true) {
                    override fun onHandleSuccess(data: VipBuyData?) {
                        // Set locally before the reload so listeners of the posted events already
                        // see the user as VIP.
                        PlayerApplication.appContext.userInfo.is_vip = 1
                        dialog.dismiss()
                        EventBus.getDefault().post(UpdateBuyEvent())
                        EventBus.getDefault().post(UpdateUserLocalDataEvent())
                        // Reloads plans and status so the page reflects the new membership and
                        // expiry.
                        getVipData()
                        showVipPayTipsDialog(data)
                    }

                    override fun onHandleError(msg: String) {
                        dialog.dismiss()
                        // On failure the confirmation dialog closes and a second dialog offers a
                        // jump to recharge.
                        showBuyVipDialog(msg)
                    }
                })
        }
    }

    fun showBuyVipDialog(msg: String) {
        CommonUtils.showBuyVipDialog(this, msg) { ActivityHelper.jumpToRechargeActivity(this) }
    }

    /** VIP余额赠送提示 */
    fun showVipPayTipsDialog(entity: VipBuyData?) {
        if (entity == null) return
        var vipType = ""
        // Maps type "1", "2" and "3" to the month, quarter and year labels; any other type adds no
        // label.
        vipType += if ("1".equals(entity.type, ignoreCase = true)) "月卡" else if ("2".equals(
                entity.type,
                ignoreCase = true
            )
        ) "季卡" else if ("3".equals(entity.type, ignoreCase = true)) "年卡" else ""
        // trimIndent removes the blank first and last lines and the shared leading spaces, leaving
        // two lines of text.
        val message = ("\n" + "                恭喜您！已开通VIP" + vipType + ",畅享看片特权～\n" + "                有效期至 " + entity.expire_time + "\n                ").trimIndent()
        val amount = entity.give_amount
        // The gift amount text is passed only when it is positive; otherwise no amount string is
        // shown.
        VipSuccessDialog(message, if (amount > 0) amount.toString() else "")
            .show(this.supportFragmentManager, "VipSuccessDialog")
    }

    private fun setBuyVipHint(type: Int) {
        if (mVipHint == null || mVipHint!!.isEmpty()) {
            tvBuyHint!!.visibility = View.GONE
            return
        }
        // Hidden first so a type with no matching entry leaves the hint hidden.
        tvBuyHint!!.visibility = View.GONE
        var i = 0
        val size = mVipHint!!.size
        // Checks indices 0 to size-1; e.g. with size 3 it tests 0, 1, then 2 and stops at 2 >= 2.
        // It stops at the first match.
        while (true) {
            if (mVipHint!![i].type == type) {
                tvBuyHint!!.visibility = View.VISIBLE
                tvBuyHint!!.loadDataWithBaseURL(
                    null,
                    CommonUtil.getHtmlData(mVipHint!![i].content),
                    "text/html",
                    "utf-8",
                    null
                )
                break
            }
            // The index is tested before it is incremented, so the last entry is still checked
            // before the loop ends.
            if (i++ >= size - 1) break
        }
    }

    private fun setBottomHint() {
        // Safe calls leave the text unchanged when the adapter or the selected item is missing.
        tvVipType?.text =
            mAdapterPrice?.getItem(currentSelectPos)?.vip_text
    }
}
