/*
 * Shows a playlist screen made of a looping cover-flow header and a two-column grid, both filled
 * from SheetData that FoundFgPresenter delivers through the IFoundFgView callbacks. onViewCreated
 * wires the views, then the listeners, then the presenter, and starts the first fetch;
 * initSheetList or onError later reports the result. The root is registered with LoadSir, so a
 * failed first load shows ErrorCallback, and tapping it leads to onReload fetching again.
 * Pull-to-refresh resets mCurrentPage to 1, so the next result replaces the grid instead of being
 * appended to it.
 */
package com.ralrenia.cache.ui.fragment.found

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.base.BaseFragment
import com.renmetor.frame.utils.CommonUtil
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.SheetAdapter
import com.ralrenia.cache.adapter.SheetHeaderAdapter
import com.ralrenia.cache.bean.SheetData
import com.ralrenia.cache.callback.ErrorCallback
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.presenter.FoundFgPresenter
import com.ralrenia.cache.ui.page.main.SheetDetailActivity
import com.ralrenia.cache.ui.widget.RecyclerCoverFlow
import com.ralrenia.cache.view.IFoundFgView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 描述：歌单
 *
 */
class SheetFragment : BaseFragment(), IFoundFgView, Callback.OnReloadListener {

    /**
     * Wraps mViewRoot. Its loadLayout, not the inflated view, is what onCreateView returns, so the
     * error and success layouts can be swapped over the content.
     */
    private var loadService: LoadService<*>? = null

    private var mViewRoot: View? = null
    private var mPresenter: FoundFgPresenter? = null
    private var mRecyclerView: RecyclerView? = null
    private var headerRv: RecyclerCoverFlow? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var mDiscoverAdapter: SheetAdapter? = null
    private var sheetHeaderAdapter: SheetHeaderAdapter? = null

    /**
     * A value of 1 makes the next result replace the grid data, and any higher value appends it.
     * onError also checks it to decide whether an error layout may cover the screen.
     */
    private var mCurrentPage: Int = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewRoot = inflater.inflate(R.layout.fragment_sheet, container, false)
        loadService = LoadSir.getDefault().register(mViewRoot, this)
        return loadService?.loadLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Must run after initView, because the listeners attach to the refresh layout and adapter
        // that initView creates.
        initViewListener()
        setPresenter(FoundFgPresenter(this))
        mPresenter?.getData()
    }

    override fun setPresenter(presenter: FoundFgPresenter) {
        this.mPresenter = presenter
    }

    override fun initView() {
        headerRv = mViewRoot?.findViewById(R.id.headerRv)
        mRecyclerView = mViewRoot?.findViewById(R.id.rv_move)

        // header
        sheetHeaderAdapter = SheetHeaderAdapter(R.layout.layout_sheet_header)
        headerRv?.let {
            it.setLoop()
            it.setAdapter(sheetHeaderAdapter)
            it.setIntervalRatio(-1.5f)
        }

        val gridLayoutManager = GridLayoutManager(activity, 2)
        mRecyclerView?.layoutManager = gridLayoutManager
        smartRefreshLayout = mViewRoot?.findViewById(com.mm.momo2.R.id.refreshLayout)


        mDiscoverAdapter = SheetAdapter()
        mRecyclerView?.isNestedScrollingEnabled = false
        mDiscoverAdapter?.bindToRecyclerView(mRecyclerView)
        // Tapping a header item scrolls the carousel to it, then opens SheetDetailActivity with
        // id, title and cover extras. If the item is missing, each extra is null.
        sheetHeaderAdapter?.setOnItemClickListener { _, _, position ->
                val header = sheetHeaderAdapter?.getItem(position)
                headerRv?.smoothScrollToPosition(position)
                val bundle = Bundle().apply {
                    putString("id", header?.id )
                    putString("title", header?.title )
                    putString("cover", header?.cover)
                }
                ActivityHelper.jumpToActivity(mActivity, SheetDetailActivity::class.java, bundle)
            }
    }

    override fun initViewListener() {
        // Load-more is turned off, so pull-to-refresh is the only gesture here that fetches data.
        smartRefreshLayout?.setEnableLoadMore(false)
        smartRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                mCurrentPage++
            }
            override fun onRefresh(refreshlayout: RefreshLayout) {
                mCurrentPage = 1
                mPresenter?.getData()
            }
        })

        mDiscoverAdapter?.setOnItemClickListener { adapter, _, position ->
            val sheetList = adapter.getItem(position) as SheetData.SheetBody.SheetList?
            val bundle = Bundle().apply {
                putString("id", sheetList?.id )
                putString("title", sheetList?.title )
                putString("cover", sheetList?.cover)
            }
            ActivityHelper.jumpToActivity(mActivity, SheetDetailActivity::class.java, bundle)
        }
    }

    override fun initSheetList(data: SheetData) {
        // Both indicators are stopped and the success layout is shown first, so an error layout
        // from an earlier failure is cleared even when the new data is empty.
        smartRefreshLayout?.finishRefresh()
        smartRefreshLayout?.finishLoadMore()
        loadService?.showSuccess()

        val header_data = data.header_data
        val body = data.body

        if (header_data.isNotEmpty()){
            headerRv?.visibility = View.VISIBLE
            sheetHeaderAdapter?.setNewData(header_data)
            // Starts the looping carousel at the middle item using integer division; for example,
            // 5 headers give position 2, and 4 also give 2.
            headerRv?.scrollToPosition(header_data.size/2)
        } else headerRv?.visibility = View.GONE

        if (body != null) {
            val sheetLists = body.data
            if (mCurrentPage == 1) {
                mDiscoverAdapter?.setNewData(sheetLists)
            } else mDiscoverAdapter?.addData(sheetLists)
            if (sheetLists.isEmpty())
                // An empty list sets the empty view, and a null body below does the same.
                mDiscoverAdapter?.setEmptyView(CommonUtil.getEmptyView(mActivity, mRecyclerView))
        }
        else mDiscoverAdapter?.setEmptyView(CommonUtil.getEmptyView(mActivity, mRecyclerView))
    }

    override fun onError(msg: String) {
        smartRefreshLayout?.finishRefresh()
        // The error layout appears only for a first-page load when the grid already holds no
        // items, so a failed refresh leaves earlier content visible. If the adapter is null,
        // nothing is shown.
        if (mCurrentPage == 1) {
            val list = mDiscoverAdapter?.data
            if (list!=null && list.isEmpty()) loadService?.showCallback(ErrorCallback::class.java)
        }
    }

    override fun onReload(v: View) {
        // LoadSir calls this from the error layout. It refetches without changing mCurrentPage.
        mPresenter?.getData()
    }

}
