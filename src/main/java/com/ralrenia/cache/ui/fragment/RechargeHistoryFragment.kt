/*
 * Shows a paged history of pay records of one type, fetched 20 per page into a RecyclerView inside
 * a SmartRefreshLayout, with LoadSir wrapping the root for empty and error screens. Refresh resets
 * currentPage to 1 and load-more raises it, and both call getData. The success handler replaces or
 * appends adapter data depending on currentPage, and the error handler rolls the page back.
 * setHint fills the summary title from the same response.
 */
package com.ralrenia.cache.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.base.BaseFragment
import com.renmetor.frame.base.LazyFragment
import com.renmetor.frame.utils.NumberAmountUtils
import com.renmetor.frame.utils.RxHelper
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.vip.RechargeHistoryAdapter
import com.ralrenia.cache.bean.vip.PayHistoryEntity
import com.ralrenia.cache.callback.EmptyCallback
import com.ralrenia.cache.callback.ErrorCallback
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class RechargeHistoryFragment :LazyFragment(), Callback.OnReloadListener {

    companion object {
        /**
         * The type is kept in the arguments, so a recreated fragment gets it back.
         */
        fun instance(type:Int): BaseFragment {
                return RechargeHistoryFragment().apply { arguments = Bundle().apply { putInt("type", type) } }
        }
    }

    /**
     * If no "type" argument was set, getInt returns 0, which takes the non-1 branch in setHint.
     */
    private val mType: Int by lazy { requireArguments().getInt("type") }

    var loadService: LoadService<*>? = null
    var mAdapter:RechargeHistoryAdapter?=null
    /**
     * The page counter starts at 1 and is shared by both listeners and the response handlers; on
     * page 1 a success replaces the list instead of appending to it.
     */
    var currentPage:Int = 1
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_recharge_history, container, false)
        // The LoadSir layout, not the inflated view, becomes the root so LoadSir can swap in its
        // callbacks; tapping one calls onReload.
        loadService = LoadSir.getDefault().register(view, this)
        return loadService?.getLoadLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        getData()
    }
    private fun getData() {
        RetrofitFactory.getInstance()
            .getPayHistory(currentPage,mType,20)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<PayHistoryEntity>(  activity,false) {
                override fun onHandleSuccess(t: PayHistoryEntity?) {

                   loadService?.showSuccess()
                    if (t != null) {
                        if (t.list != null) {
                            // Page 1 stops the refresh spinner and replaces the items, while later
                            // pages stop the load-more spinner and append.
                            if (currentPage == 1) {
                                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                                mAdapter?.setNewData(t.list)
                            } else {
                                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                                mAdapter?.addData(t.list)
                            }

                            // An empty page is treated as the end of the data, so load-more stays
                            // off until a refresh enables it again.
                            if (t.list.isEmpty()) {
                                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
                            }
                            // The empty screen shows only when the adapter still holds nothing,
                            // for example when page 1 returns an empty list.
                            if ((mAdapter != null) && (mAdapter   ?.data != null) && (mAdapter?.data?.isEmpty() == true) && (t.list.isEmpty())) {
                                loadService?.showCallback(EmptyCallback::class.java)
                            }
                        }

                    }
                    // This runs after every success, even when the list is null.
                    setHint(t)
                }

                override fun onHandleError(msg: String) {
                    super.onHandleError(msg)
                    // This undoes the increment from onLoadMore, so the next load-more asks for
                    // the same page again; page 1 is never lowered.
                    if (currentPage > 1) currentPage--
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    // The error screen replaces the list only when no items are shown yet.
                    if ((mAdapter != null) && (mAdapter   ?.data != null) && (mAdapter?.data?.isEmpty() == true)) {
                        loadService?.showCallback(ErrorCallback::class.java)
                    }
                }
            })
    }

    /**
     * Builds the summary from sum and count, and type 1 also adds the formatted give amount. A
     * null response leaves the title unchanged.
     */
    internal fun setHint(entity: PayHistoryEntity?) {
        if (entity == null) return

       var money = NumberAmountUtils.formatNumber(entity.sum)
        var count = entity.count
        var hintStr:String =""
       if(mType == 1){
            hintStr = "金额合计：¥$money  成功充值：${count}笔  赠送金额：¥"+ NumberAmountUtils.formatNumber(entity.give)

       }else{
           hintStr = "金额合计：¥$money  成功消费：${count}笔"

       }
        // The !! throws if the view is gone or has no title view.
        view?.findViewById<TextView?>(R.id.tv_fragment_recharge_history_title)!!.text = hintStr
    }

    private fun initListView() {
        val linearLayoutManager = LinearLayoutManager(activity)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = linearLayoutManager
        mAdapter = RechargeHistoryAdapter(R.layout.item_recharge_history, ArrayList())
        mAdapter!!.setType(mType)
        val inflate =
            LayoutInflater.from(activity).inflate(R.layout.empty_activity_two, view?.findViewById<ViewGroup?>(R.id.recyclerView), false)
           inflate.setOnClickListener{
               getData()
           }
        mAdapter!!.setEmptyView(inflate)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
    }

    override fun initView() {
        // Load-more is not offered while the list is shorter than the screen.
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setEnableLoadMoreWhenContentNotFull(false)
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                currentPage += 1
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh starts the paging again, so load-more is turned back on.
                refreshLayout.setEnableLoadMore(true)
                currentPage = 1
                getData()
            }
        })
        initListView()
    }
    override fun onReload(v: View) {
        getData()
    }

}
