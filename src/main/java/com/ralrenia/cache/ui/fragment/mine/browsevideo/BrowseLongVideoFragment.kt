/*
 * Shows a paged, editable history list of long videos inside a LoadSir wrapper, loading page 1 on
 * first display, on pull-to-refresh or on retry and appending later pages on load-more. The shared
 * page counter decides whether a response replaces or extends the adapter's data, and is rolled
 * back when a later page fails. An edit toggle switches the adapter into checking mode, where taps
 * change selection instead of opening details. Deletion sends the selected ids to the server, then
 * removes them from the local list and leaves edit mode once the list is empty.
 */
package com.ralrenia.cache.ui.fragment.mine.browsevideo

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.renmetor.frame.base.LazyFragment
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.ConfirmDialog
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
import kotlinx.android.synthetic.main.fragment_browse_history_long.*

/**
 * 长视频列表
 */

class BrowseLongVideoFragment : LazyFragment() {

    companion object {
        @JvmStatic
        fun instance(type: Int,id:String?): BrowseLongVideoFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("id", id)
            val fragment = BrowseLongVideoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var historyAdapter: HistoryMvListAdapter? = null
    private var loadService: LoadService<*>? = null
    // One-based page number sent as a string; set to 1 on refresh, incremented before load-more
    // and decremented when a later page fails.
    private var page = 1
    // Created on the first delete request and reused afterwards, so its confirm listener is
    // attached only once.
    private var deleteDialog: ConfirmDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // LoadSir wraps the inflated layout so empty and error states can replace it; the lambda
        // is the reload callback and requests the current page again.
        loadService = LoadSir.getDefault().register(
            inflater.inflate(R.layout.fragment_browse_history_long, container, false)
        ) {
            requestData()
        }
        return loadService?.loadLayout
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        requestData()
    }

    override fun initView() {
        initDeleteBtn()
        // 初始化RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = HistoryMvListAdapter(R.layout.item_history)
        // The click meaning depends on checking mode: outside it a tap opens the movie detail,
        // inside it the tap flips that row's selection.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position] as CacheMovie
            if (!adapter.isShowChecking)
                MoviesDetailActivity.startViewMovie(context, item.mid)
            else {
                val entity: CacheMovie = historyAdapter?.getItem(position)!!
                entity.isSelected = !entity.isSelected
                historyAdapter?.notifyItemChanged(position)

                // Keeps the select-all control in step with manual taps, e.g. selecting the last
                // unchecked row turns it on and sets its text to cancel-all.
                if (historyAdapter?.isAllChecked() == true) {
                    favor_all_t.isChecked = true
                    favor_all_t.text = "取消全选"
                } else {
                    favor_all_t.isChecked = false
                    favor_all_t.text = "全选"
                }
            }
        }
        adapter.bindToRecyclerView(recyclerView)
        historyAdapter = adapter

        refreshLayout.setOnRefreshListener {
            page = 1
            requestData()
        }
        refreshLayout.setOnLoadMoreListener {
            page++
            requestData()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            }
        }
    }

    // The edit button's own text serves as the edit-mode state: while it reads edit, a click shows
    // the bottom bar and checkboxes, otherwise it hides them.
    private fun initDeleteBtn() {
        rightText.text = resources.getString(R.string.edit)
        rightText.setOnClickListener {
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
            // The checked state read here has already been toggled by the click, so checked means
            // select every row.
            if (favor_all_t.isChecked) {
                selectedAll()
            } else
                unSelectAll()
        }
        favor_clear_t.setOnClickListener {
            if (historyAdapter?.isNoneSelected() == true)
                ToastUtil.show(context, resources.getString(R.string.please_choose_mv))
            else
                showDeleteDialog()
        }
    }

    private fun requestData() {
        RetrofitFactory.getInstance().historyList(page.toString())
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<CacheMovie>>(context as Activity?, false) {
                override fun onHandleSuccess(t: ListEntity<CacheMovie>) {
                    loadService?.showSuccess()
                    // Page 1 replaces the data, turns load-more back on and removes any footer a
                    // previous short page added.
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
                        // A non-empty page with fewer than 10 items is treated as the last one,
                        // e.g. 7 rows on page 3 disables load-more and adds the footer view.
                        if (t.list?.size!! < 10) {
                            refreshLayout.setEnableLoadMore(false)
                            val footerView = CommonFooterView(context, recyclerView, refreshLayout, null)
                            historyAdapter?.addFooterView(footerView)
                        }

                        val isAllData = historyAdapter?.data?.isEmpty() == true
                        rightText.visibility = if (isAllData) View.INVISIBLE else View.VISIBLE

                    } else {
                        // An empty or null list also ends paging, whichever page was requested.
                        refreshLayout.setEnableLoadMore(false)
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    // Runs after both branches, so a page 1 response with no rows, or any response
                    // leaving the adapter empty, shows the empty state.
                    if (historyAdapter?.data?.isEmpty()!!) {
                        loadService!!.showCallback(EmptyCallback::class.java)
                    }
                }

                override fun onHandleError(msg: String?) {
                    super.onHandleError(msg)
                    // A failed first page shows the error state only when no rows are already
                    // displayed; otherwise the old rows stay visible.
                    if (page == 1) {
                        refreshLayout.finishRefresh()
                        if (historyAdapter?.data?.isEmpty()!!) {
                            loadService?.showCallback(ErrorCallback::class.java)
                        }
                    } else {
                        refreshLayout.finishLoadMore()
                        // Rolling the counter back makes the next load-more request the same page
                        // again instead of skipping it.
                        page--
                    }

                }
            })
    }

    private fun addFooter() {
        val footerView = LayoutInflater.from(context).inflate(R.layout.layout_footer, null)
        historyAdapter?.addFooterView(footerView)
        val clickTopView: TextView = footerView.findViewById(R.id.click_up)
        clickTopView.setOnClickListener {
            recyclerView.smoothScrollToPosition(0)
        }
    }

    private fun selectedAll() {
        favor_all_t.text = "取消全选"
        historyAdapter?.data?.forEach { it.isSelected = true }
        historyAdapter?.notifyDataSetChanged()
    }

    private fun unSelectAll() {
        favor_all_t.text = "全选"
        historyAdapter?.data?.forEach { it.isSelected = false }
        historyAdapter?.notifyDataSetChanged()
    }

    private fun showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = context?.let {
                ConfirmDialog(it, getString(R.string.sure_delete_video))
            }
            deleteDialog?.setOnConfirmListener {
                deleteData()
            }
        }
        deleteDialog?.show()
    }

    private fun deleteData() {
        // Ids of selected rows are joined with commas, e.g. rows with ids 4 and 9 selected give
        // "4,9".
        val currentList = historyAdapter?.data ?: emptyList()
        val finalIds = currentList
            .filter { it.isSelected }
            .joinToString(",") { it.id }

        // With nothing selected no request is sent and only a prompt is shown.
        if (TextUtils.isEmpty(finalIds)) {
            ToastUtil.show(PlayerApplication.appContext, resources.getString(R.string.please_choose_mv))
            return
        }
        RetrofitFactory.getInstance().movieHistoryDel(finalIds)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any>(context as Activity?, false) {
                override fun onHandleSuccess(t: Any) {
                    // Both counts are read before clearLocalData removes the selected rows from
                    // the adapter's data.
                    val size: Int = currentList.filter { it.isSelected }.size
                    val shownCount: Int = currentList.size
                    clearLocalData(finalIds)
                    deleteDialog?.dismiss()
                    // When the deleted count equals the number of rows shown, the list is reloaded
                    // from page 1.
                    if (historyAdapter != null && size == shownCount) {
                        page = 1
                        requestData()
                    }
                    val isAllData = historyAdapter?.data?.isEmpty() == true
                    rightText.visibility = if (isAllData) View.INVISIBLE else View.VISIBLE
                }
            })
    }

    // Removes every row whose id appears in the comma-separated list; a null argument throws at
    // the split.
    fun clearLocalData(finalIds: String?) {
        val currentList = historyAdapter?.data ?: mutableListOf()
        val it = currentList.iterator()
        // Removal goes through the iterator so the list can shrink while it is being walked.
        while (it.hasNext()) {
            val history = it.next()
            if (finalIds!!.split(",").contains(history.id)) {
                it.remove()
            }
        }
        // Once no rows remain, edit mode is closed: the bottom bar is hidden, the button text
        // returns to edit and checkboxes are hidden.
        if (currentList.size == 0) {
            lltBottom.visibility = View.GONE
            rightText.text = resources.getString(R.string.edit)
            historyAdapter?.hideChecked()
        }
        historyAdapter?.notifyDataSetChanged()
    }
}
