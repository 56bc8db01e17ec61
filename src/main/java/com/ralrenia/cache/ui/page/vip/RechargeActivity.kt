/*
 * Builds the recharge screen: it fetches the payment options, shows them in a three-column grid
 * and creates one page fragment per option in the same order. Because of that order, a grid
 * position indexes both the adapter data and the fragments list. Tapping an option marks it
 * checked, updates the title and button through setStatus, records currentIndex and currentId, and
 * swaps the visible page. The recharge button reads an amount from the current page, requests a
 * payment and opens the returned URL. initView must run before getData, because the network
 * callback uses the lateinit adapter that initView creates.
 */
package com.ralrenia.cache.ui.page.vip

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.StringUtil
import com.renmetor.frame.utils.ToastUtil
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.RechargePayAdapter
import com.ralrenia.cache.bean.PayResult
import com.ralrenia.cache.bean.RechargeData
import com.ralrenia.cache.bean.RechargeListData
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.MsgUtils

//充值
class RechargeActivity : BaseActivity() {
    private var currentIndex: Int = 0
    private var currentFragment: Fragment? = null
    internal val fragments: MutableList<Fragment> = ArrayList()
    internal var currentId: String? = null
    internal var payQQ: String? = null

    internal lateinit var rechargePayAdapter: RechargePayAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores old pages into the container. Removing them
        // synchronously with commitNow, before getData builds fresh pages, keeps stale copies from
        // sitting beside the new ones.
        if (savedInstanceState != null) {
            val transaction = supportFragmentManager.beginTransaction()
            for (f in supportFragmentManager.fragments) {
                if (f.id == com.mm.momo2.R.id.fl_content) transaction.remove(f)
            }
            transaction.commitNow()
        }
        setContentView(R.layout.activity_recharge)
        initImmersionBar(findViewById(com.mm.momo2.R.id.toolbar))
        setToolBarTitle("充值中心")
        // Must run before getData, because setRechargeTypeView initializes rechargePayAdapter,
        // which the success callback uses.
        initView()
        getData()
    }

    override fun onResume() {
        super.onResume()
        MsgUtils.getNewMessage(this)
    }

    private fun getData() {
        //右侧文字
        val tvRight = rightText
        tvRight.text = "交易记录"
        tvRight.visibility = View.VISIBLE
        tvRight.setOnClickListener { v -> ActivityHelper.jumpRechargeHistoryActivity(this@RechargeActivity) }
        RetrofitFactory.getInstance().allPayList
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(object : BaseObserver<RechargeData>(this, false) {
                    override fun onHandleSuccess(t: RechargeData?) {
                        payQQ = t?.payqq
                        if (TextUtils.isEmpty(payQQ)) {
                            findViewById<View>(R.id.tv_qq).visibility = View.GONE
                            findViewById<View>(R.id.tv_qq_copy).visibility = View.GONE
                        } else {
                            findViewById<View>(R.id.tv_qq).visibility = View.VISIBLE
                            findViewById<View>(R.id.tv_qq_copy).visibility = if (payQQ == null || payQQ!!.startsWith("http")) View.GONE else View.VISIBLE
                        }
                        (findViewById<View>(R.id.tv_qq_copy) as TextView).text = payQQ

                        val data = t?.list
                        if (data != null && data.isNotEmpty()) {
                            // Pre-checking the first item makes the grid highlight agree with the
                            // first page shown below.
                            data[0].isChecked = true
                            rechargePayAdapter.setNewData(data)
                            // Type 1 gets an amount page; every other type gets an agent page with
                            // its info as the tips.
                            for (datum in data) {
                                val id = datum.id
                                val type = datum.type
                                val thirdPayId = datum.info
                                // Only type 1 gets a RechargeMoneyFragment, so only those pages
                                // can supply a price to the recharge button.
                                if (type == 1) {
                                    fragments.add(RechargeMoneyFragment.instance(id))
                                } else {
                                    fragments.add(AgentRechargeFragment.instance(id, thirdPayId))
                                }
                            }
                            // currentIndex is still its initial 0 here, so the id, the page and
                            // the status all refer to the first option.
                            currentId = data[0].id
                            switchFragment(fragments[0])
                            setStatus(0)
                        }
                    }
                })
    }

    internal fun setStatus(position: Int) {
        val item = rechargePayAdapter.getItem(position) as RechargeListData

        // Type 2 hides the amount area and the pay button and switches the title to the contact
        // text. Any other type, including 1 and 3, shows them with the amount title.
        if (item?.type == 2) {
            findViewById<View>(R.id.ll_recharge).visibility = View.GONE
            findViewById<View>(R.id.btn_recharge).visibility = View.GONE
            (findViewById<View>(R.id.tv_recharge_title) as TextView).text = getString(R.string.contact_type)

        } else {
            findViewById<View>(R.id.ll_recharge).visibility = View.VISIBLE
            findViewById<View>(R.id.btn_recharge).visibility = View.VISIBLE
            (findViewById<View>(R.id.tv_recharge_title) as TextView).text = getString(R.string.recharge_amount)
        }
    }

    private fun initView() {
        (findViewById<View>(R.id.tv_qq_copy) as TextView).setOnClickListener { StringUtil.copyFaq(payQQ, this) }
        findViewById<View>(R.id.tv_qq).setOnClickListener { ActivityHelper.jumpCustomerService(this@RechargeActivity, payQQ) }
        findViewById<View>(R.id.btn_recharge).setOnClickListener {
            // Only a RechargeMoneyFragment at the current index can provide a price. For any other
            // page, or an index past the list, the tap does nothing.
            val page = fragments.getOrNull(currentIndex) as? RechargeMoneyFragment ?: return@setOnClickListener
            val price = page.getSelectPrice()
            if (TextUtils.isEmpty(price)) {
                ToastUtil.show(this@RechargeActivity, getString(R.string.pls_select_amount))
                return@setOnClickListener
            }
            // currentId is set from the tapped item, or from the first item after loading, so it
            // names the option whose page is shown.
            pay(currentId, price)
        }
        setRechargeTypeView()
    }

    private fun pay(currentId: String?, price: String?) {
        RetrofitFactory.getInstance().payMoney(currentId, price)
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(object : BaseObserver<PayResult>(this, true) {
                    override fun onHandleSuccess(t: PayResult?) {
                        // If the result is null, url is null and is passed on as is.
                        val url = t?.url
                        ActivityHelper.jumpAppWebViewActivity(this@RechargeActivity, url, "去支付", true)
                    }
                })
    }

    private fun setRechargeTypeView() {
        val girdLayoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_recharge_type).layoutManager = girdLayoutManager
        rechargePayAdapter = RechargePayAdapter(R.layout.item_recharge_pay)
        (findViewById<View>(R.id.rv_recharge_type) as RecyclerView).adapter = rechargePayAdapter
        rechargePayAdapter.setOnItemClickListener { adapter, view, position ->
            val size = rechargePayAdapter.itemCount
            if (size > 0) {
                // Single selection: each item's isChecked becomes whether its index equals the
                // tapped position, and notifyDataSetChanged below redraws every cell.
                for (i in 0 until size) {
                    val `object` = rechargePayAdapter.data[i] as RechargeListData
                    `object`.isChecked = i == position
                }
            }
            setStatus(position)
            currentIndex = position

            val item = rechargePayAdapter.getItem(position) as RechargeListData
            currentId = item?.id
            adapter.notifyDataSetChanged()
            // This relies on fragments having been appended in adapter order, one per item.
            switchFragment(fragments[position])
        }
    }

    internal fun switchFragment(target: Fragment) {
        // Tapping the already visible option would otherwise build a transaction that hides and
        // shows the same page.
        if (currentFragment === target) return
        val transaction = supportFragmentManager.beginTransaction()
        if (currentFragment != null) {
            transaction.hide(currentFragment!!)
        }
        if (target.isAdded) {
            transaction.show(target)
        } else {
            // The tag is the simple class name, so pages of the same class share a tag. Lookups
            // rely on the currentFragment reference, not on the tag.
            transaction.add(com.mm.momo2.R.id.fl_content, target, target.javaClass.simpleName)
        }
        transaction.commit()
        // commit runs asynchronously, but the reference is updated right away, so the next switch
        // hides this page even before the transaction has executed.
        currentFragment = target
    }
}
