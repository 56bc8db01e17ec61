/*
 * Shows the user's promotion records as a paged list fetched from the server. Pull-to-refresh
 * resets to page 1 and load-more moves to the next page, and both call initData to request the
 * current page. On success, refreshList replaces or appends rows depending on the page; on
 * failure, the page number is rolled back. The shared fields page and isLast are what tie the
 * listeners and the network callbacks together.
 */
package com.ralrenia.cache.ui.page.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.utils.RxHelper
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.MyPromoAdapter
import com.ralrenia.cache.base.PlayerBaseActivity
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.MyShareHistoryItemEntity
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class MyPromotionActivity : PlayerBaseActivity() {
    private var promotionAdapter: MyPromoAdapter? = null
    /**
     * Wraps the refresh layout so LoadSir controls what is shown in its place; both network
     * callbacks call showSuccess, so content appears whatever the outcome.
     */
    var loadsir: LoadService<Any>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pur_promotion)
        loadsir = LoadSir.getDefault().register(findViewById(com.mm.momo2.R.id.refreshLayout))
        setToolBarTitle(getString(R.string.my_promotion))
        initToolbarStatus()
        initView()
        initData()
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        promotionAdapter = MyPromoAdapter(R.layout.card_put_promo)
        promotionAdapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        // Resetting to page 1 makes the next success replace the adapter data instead of appending
        // to it.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            initData()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Once the last page is known, load-more requests are ignored here as well as being
            // disabled on the layout.
            if (!isLast) {
                page++
                initData()
            }
        }
    }

    /**
     * Set from the size of the most recent page; page is 1-based, sent to myPromo, and read by the
     * callbacks to choose between refresh and load-more handling.
     */
    var isLast = false
    var page = 1

    private fun initData() {
        RetrofitFactory.getInstance().myPromo(page)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<MyShareHistoryItemEntity>>(this, false) {
                override fun onHandleNetError(e: Throwable?, msg: String?) {
                    loadsir?.showSuccess()
                    // A failed page 1 only ends the refresh; a later failed page is rolled back,
                    // so failing page 3 leaves page at 2 and the next load-more asks for 3 again.
                    if (page == 1) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                    } else {
                        page--
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                    }
                }

                override fun onHandleSuccess(t: ListEntity<MyShareHistoryItemEntity>?) {
                    loadsir?.showSuccess()
                    // The empty layout is reattached on every success and appears only while the
                    // adapter holds no rows.
                    val view = LayoutInflater.from(this@MyPromotionActivity)
                        .inflate(R.layout.empty_activity_two, findViewById<ViewGroup>(R.id.recyclerView), false)
                    (findViewById<RecyclerView>(R.id.recyclerView).adapter as MyPromoAdapter?)?.setEmptyView(view)
                    if (page == 1) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                    // A null list leaves isLast, load-more and the adapter data untouched.
                    t?.list?.let {
                        // Fewer than 10 items means there is no further page
                        isLast = it.size < 10
                        // A page of 7 items disables load-more; a page of exactly 10 keeps it
                        // enabled, and the next request then decides.
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(!isLast)
                        refreshList(it)
                    }
                }
            })
    }

    /**
     * Relies on page still matching the request that produced l: page 1 replaces all rows, later
     * pages append.
     */
    fun refreshList(l: List<MyShareHistoryItemEntity>) {
        if (page == 1) promotionAdapter?.setNewData(l)
        else promotionAdapter?.addData(l)
    }
}
