/*
 * Shows the server-side browsing history as a paged, pull-to-refresh list and lets the user switch
 * into an edit mode to select rows and delete them remotely. onCreate wraps refreshLayout in a
 * LoadSir service, wires the listeners in initView, then loads page 1 through requestData, which
 * replaces the list on page 1 and appends on later pages. In edit mode, taps toggle each row's
 * isSelected flag and keep the select-all box in step with the rows. A confirmed delete sends the
 * selected ids, removes those rows locally through clearLocalData, and refetches page 1 if no rows
 * remain.
 */
package com.ralrenia.cache.ui.page.mine

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.ConfirmDialog
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.HistoryMvListAdapter
import com.ralrenia.cache.bean.CacheMovie
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.callback.EmptyCallback
import com.ralrenia.cache.callback.ErrorCallback
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity
import com.ralrenia.cache.ui.widget.CommonFooterView
import kotlinx.android.synthetic.main.activity_browse_history.*

class BrowseHistoryActivity : BaseActivity(), Callback.OnReloadListener {

    // Sent to historyList as a string: refresh resets it to 1, load-more adds 1, and a failed
    // later page subtracts 1 again, so a retry asks for the same page number.
    private var page = 1
    // Created on the first delete request and reused afterwards, so its confirm listener is
    // attached only once.
    private var deleteDialog: ConfirmDialog? = null
    private var historyAdapter: HistoryMvListAdapter? = null
    // Lets the empty and error placeholders take the place of refreshLayout; tapping a placeholder
    // calls onReload because this activity is passed as the listener.
    private var loadService: LoadService<Any>? = null

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browse_history)

        // Must run before requestData, because both result handlers switch the placeholders
        // through loadService.
        loadService = LoadSir.getDefault().register(refreshLayout, this)
        initToolbarStatus()
        setToolBarTitle(getString(R.string.my_brose))
        initView()
        requestData()
    }

    @SuppressLint("SetTextI18n", "NewApi")
    private fun initView() {

        rightText.text = resources.getString(R.string.edit)
        rightText.setOnClickListener {
            // Edit mode is tracked only by rightText's current label, so any code that changes
            // this label also changes which branch the next tap takes; clearLocalData resets it to
            // the edit label.
            if (rightText.text == getString(R.string.edit)) {
                lltBottom.visibility = View.VISIBLE
                rightText.text = resources.getString(R.string.complete)
                historyAdapter?.showChecked()
            } else {
                lltBottom.visibility = View.GONE
                rightText.text = resources.getString(R.string.edit)
                historyAdapter?.hideChecked()
            }
        }
        favor_all_t.setOnClickListener {
            // isChecked already holds the new state when the click listener runs, so checked means
            // the user just asked to select every row.
            if (favor_all_t.isChecked) {
                selectedAll()
            } else {
                unSelectAll()
            }
        }
        favor_clear_t.setOnClickListener {
            // With a null adapter this still opens the dialog; deleteData checks again and shows
            // the same toast when no ids are selected.
            if (historyAdapter != null && historyAdapter!!.isNoneSelected()) {
                ToastUtil.show(this, resources.getString(R.string.please_choose_mv))
            } else {
                showDeleteDialog()
            }
        }

        // 历史列表初始化
        recyclerView.layoutManager = LinearLayoutManager(this)
        historyAdapter = HistoryMvListAdapter(R.layout.item_history)
        historyAdapter!!.setOnItemClickListener { adapter, view, position ->
            val cacheMovie = adapter.data[position] as CacheMovie
            // Outside edit mode a tap opens the detail screen for mid; in edit mode it flips only
            // this row's flag and redraws only this position.
            if (!historyAdapter!!.isShowChecking) {
                MoviesDetailActivity.startViewMovie(this, cacheMovie.mid)
            } else {
                historyAdapter!!.getItem(position)!!.isSelected = !historyAdapter!!.getItem(position)!!.isSelected
                historyAdapter!!.notifyItemChanged(position)
                // Syncs the select-all box with the rows: for example, selecting the last
                // unselected row of five checks the box and switches its label.
                if (historyAdapter!!.isAllChecked()) {
                    favor_all_t.isChecked = true
                    favor_all_t.text = "取消全选"
                } else {
                    favor_all_t.isChecked = false
                    favor_all_t.text = "全选"
                }
            }
        }
        historyAdapter!!.bindToRecyclerView(recyclerView)

        refreshLayout.setOnRefreshListener {
            page = 1
            requestData()
        }
        refreshLayout.setOnLoadMoreListener {
            page += 1
            requestData()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener { _, _, _, _, _ -> }
        }
    }


    private fun requestData() {
        RetrofitFactory.getInstance().historyList(page.toString())
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<CacheMovie>>(this, false) {
                override fun onHandleSuccess(t: ListEntity<CacheMovie>) {
                    loadService?.showSuccess()
                    // Page 1 replaces the data, turns load-more back on and removes the footer a
                    // previous short page added; later pages only append.
                    if (page == 1) {
                        refreshLayout.finishRefresh()
                        refreshLayout.setEnableLoadMore(true)
                        historyAdapter?.removeAllFooterView()
                        historyAdapter?.setNewData(t.list)

                    } else {
                        refreshLayout.finishLoadMore()
                        historyAdapter?.addData(t.list)
                    }
                    if (t.list != null && t.list.size > 0) {
                        // A page with fewer than 10 rows counts as the last page: for example,
                        // page 3 returning 4 rows disables load-more and adds the footer, while a
                        // full 10 rows leaves load-more enabled.
                        if (t.list.size < 10) {
                            refreshLayout.setEnableLoadMore(false)
                            historyAdapter?.addFooterView(CommonFooterView(this@BrowseHistoryActivity, recyclerView, refreshLayout, null))
                        }
                        rightText.visibility = if (historyAdapter?.data?.isEmpty() == true) View.INVISIBLE else View.VISIBLE
                    } else {
                        // A null or empty list ends loading in the no-more-data state.
                        refreshLayout.setEnableLoadMore(false)
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    // Checked after every update, so an empty first page or an empty total list
                    // shows the empty placeholder.
                    if (historyAdapter?.data?.isEmpty()!!) {
                        loadService!!.showCallback(EmptyCallback::class.java)
                    }
                }

                override fun onHandleError(msg: String?) {
                    super.onHandleError(msg)
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    // On page 1 the error placeholder appears only when no rows are on screen; on
                    // later pages the counter is rolled back so the next load-more asks for the
                    // same page.
                    if (page == 1) {
                        if (historyAdapter?.data?.isEmpty()!!) {
                            loadService?.showCallback(ErrorCallback::class.java)
                        }
                    } else {
                        page -= 1
                    }
                }
            })
    }

    // Reloads whatever page the counter currently holds.
    override fun onReload(v: View?) {
        requestData()
    }


    private fun addFooter() {
        val inflate = LayoutInflater.from(this).inflate(R.layout.layout_footer, null)
        historyAdapter?.addFooterView(inflate)
        val mTextView = inflate.findViewById<View>(R.id.click_up) as TextView
        mTextView.setOnClickListener { recyclerView.smoothScrollToPosition(0) }
    }


    private fun selectedAll() {
        favor_all_t.text = "取消全选"
        (historyAdapter?.data ?: emptyList()).forEach { it.isSelected = true }
        // Every row's flag changed, so the whole list is redrawn.
        historyAdapter?.notifyDataSetChanged()
    }

    private fun unSelectAll() {
        favor_all_t.text = "全选"
        (historyAdapter?.data ?: emptyList()).forEach { it.isSelected = false }
        historyAdapter?.notifyDataSetChanged()
    }

    private fun showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = ConfirmDialog(this, getString(R.string.sure_delete_video))
            deleteDialog!!.setOnConfirmListener {
                deleteData()
            }
        }
        deleteDialog?.show()
    }


    private fun deleteData() {
        // Selected ids are joined with commas, for example ids 7 and 12 give "7,12"; the same
        // string goes to the server and to clearLocalData.
        val list = historyAdapter?.data ?: emptyList()
        val deleteList = list.filter { it.isSelected }
        val ids = deleteList.joinToString(separator = ",") { it.id }
        // An empty string means no row was selected, so no request is sent.
        if (TextUtils.isEmpty(ids)) {
            ToastUtil.show(PlayerApplication.appContext, resources.getString(R.string.please_choose_mv))
            return
        }
        RetrofitFactory.getInstance().movieHistoryDel(ids)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any>(this, false) {
                override fun onHandleSuccess(t: Any) {
                    // Rows are removed locally only after the server reports success; on failure
                    // the list stays unchanged.
                    clearLocalData(ids)
                    deleteDialog?.dismiss()
                    // Refetches page 1 when no rows remain after the delete.
                    val isRefresh = historyAdapter?.data?.isEmpty() == true
                    if (isRefresh) {
                        page = 1
                        requestData()
                    }
                    // The edit button is hidden while the list is empty, since there is nothing
                    // left to select.
                    rightText.visibility = if (historyAdapter?.data?.isEmpty() == true) View.INVISIBLE else View.VISIBLE
                }
            })
    }


    // Removes rows whose id appears in the comma-separated list, editing the adapter's own data in
    // place. It uses iterator.remove because removing from the list inside a for-each loop would
    // throw. The string is split again for each row.
    private fun clearLocalData(finalIds: String) {
        val data = historyAdapter?.data ?: mutableListOf()
        val iterator: MutableIterator<CacheMovie> = data.iterator()
        while (iterator.hasNext()) {
            if (finalIds.split(",").contains(iterator.next().id))
                iterator.remove()
        }
        // When the last row is gone, edit mode is left: the bottom bar is hidden, the label is
        // reset to edit and the checkboxes are hidden.
        if (data.size == 0) {
            lltBottom.visibility = View.GONE
            rightText.text = resources.getString(R.string.edit)
            historyAdapter?.hideChecked()
        }
        historyAdapter?.notifyDataSetChanged()
    }


}
