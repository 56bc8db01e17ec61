/*
 * Shows the offline agent recharge amounts for one id and lets the user open a WeChat or QQ
 * recharge dialog for a chosen amount. The fragment is built through instance(), which stores the
 * id and an optional tip text in its arguments. When the view is ready, the list and adapter are
 * set up first, and only then are the amounts requested. The network result replaces the adapter's
 * data.
 */
package com.ralrenia.cache.ui.page.vip

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.base.BaseFragment
import com.renmetor.frame.utils.RxHelper
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.AgentRechargeMoneyAdapter
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.RechargeMoney
import com.ralrenia.cache.dialog.ManualRechargeDialog
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory

class AgentRechargeFragment : BaseFragment() {

    private var mView: View? = null
    private var rechargeMoneyAdapter: AgentRechargeMoneyAdapter? = null
    private var id: String? = null
    private var info: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_agent_recharge, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments() throws if the fragment was created without arguments, so it must be
        // created through instance().
        id = requireArguments().getString("id")
        info = requireArguments().getString("info")
        // The adapter has to exist before the request starts: the success callback writes through
        // rechargeMoneyAdapter?., so a null adapter would silently drop the loaded list.
        setRechargeMoneyView()
        getRechargeMoney()
    }

    /**
     * 设置 余额充值视图
     */
    private fun setRechargeMoneyView() {
        val mLayoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
        rechargeMoneyAdapter = AgentRechargeMoneyAdapter(R.layout.item_recharge_manual)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = rechargeMoneyAdapter
        // The tip is replaced only when info is non-null and non-empty; otherwise the layout's own
        // text stays.
        if (!TextUtils.isEmpty(info))
            requireView().findViewById<TextView>(R.id.tv_tips).text = getString(R.string.friendly_tips, info)
        rechargeMoneyAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // The third argument is 0 for the tv_wx button and 1 for tv_qq, and each dialog
                // gets its own tag; position picks the tapped row's amount.
                R.id.tv_wx -> ManualRechargeDialog(mActivity, rechargeMoneyAdapter?.getItem(position), 0).show(childFragmentManager,"wxTips")
                R.id.tv_qq -> ManualRechargeDialog(mActivity, rechargeMoneyAdapter?.getItem(position), 1).show(childFragmentManager,"qqTips")
            }
        }
    }

    /**
     * 获取线下代理充值 金额
     */
    private fun getRechargeMoney() {
        // The request is keyed by the id read from the arguments, which may be null if instance()
        // was given null.
        RetrofitFactory.getInstance().getPayMoney(id)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<RechargeMoney>>(mActivity, false) {
                override fun onHandleSuccess(t: ListEntity<RechargeMoney>?) {
                    val list = t?.list
                    // setNewData replaces the whole list rather than appending, so a repeated load
                    // does not duplicate rows.
                    rechargeMoneyAdapter?.setNewData(list)
                }
            })
    }

    companion object {
        /**
         * Either value may be null; they are stored under the same "id" and "info" keys that
         * onViewCreated reads back.
         */
        fun instance(id: String?, info: String?): Fragment {
            val fragment = AgentRechargeFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putString("info", info)
            fragment.arguments = bundle
            return fragment
        }

    }
}
