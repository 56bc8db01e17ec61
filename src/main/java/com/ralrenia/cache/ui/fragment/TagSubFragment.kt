/*
 * Shows a paged two-column grid of movies filtered by the type and ids stored in the fragment
 * arguments, requesting 16 items per page. Refresh resets the page to 1 and replaces the list,
 * load-more increments the page and appends, and reload from the error view repeats the current
 * page. LoadSir wraps the inflated layout so the fragment can switch between content and error
 * states. The first request starts in onViewCreated, after the adapter and the synthetic views
 * exist.
 */
package com.ralrenia.cache.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.base.BaseFragment
import com.renmetor.frame.bean.Movies
import com.renmetor.frame.utils.RxHelper
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.MovieAdapter
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.callback.ErrorCallback
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.layout_refresh_list.*

class TagSubFragment : BaseFragment(), OnRefreshListener, OnRefreshLoadMoreListener,
    Callback.OnReloadListener {

    // Falls back to "1" when there are no arguments or no "type" key.
    val mType by lazy { arguments?.getString("type") ?: "1" }
    val mIds by lazy { arguments?.getString("ids") ?: "" }
    // One-based page number shared by onRefresh, onLoadMore and the observer, which uses it to
    // decide between replacing and appending.
    var page = 1

    companion object {
        /**
         * Type and ids are kept in the fragment arguments, so a recreated fragment gets them back.
         */
        fun getInstance(type:String,ids:String): TagSubFragment {
            val sf = TagSubFragment()
            val args = Bundle()
            args.putString("type", type)
            args.putString("ids", ids)
            sf.arguments = args
            return sf
        }
    }

    private var loadService: LoadService<Any>? = null
    var moviesTagListAdapter: MovieAdapter? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 使用View构建一个LoadService
        loadService = LoadSir.getDefault().register(
            inflater.inflate(R.layout.layout_refresh_list, container, false),
            this
        )
        return loadService?.loadLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        moviesTagListAdapter = MovieAdapter()
        recyclerView.layoutManager = GridLayoutManager(context,2)
        recyclerView.adapter = moviesTagListAdapter
        // Load-more stays disabled until the items overflow the screen.
        mRefresh.setEnableLoadMoreWhenContentNotFull(false)
        // This one listener receives both refresh and load-more events.
        mRefresh.setOnRefreshLoadMoreListener(this)
        getProduct()
    }

    private fun getProduct(){

        RetrofitFactory.getInstance()
            .movieIndex(mIds,"",mType,"",page,16)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<Movies>>(activity, false) {

                override fun onHandleSuccess(moviesListEntity: ListEntity<Movies>) {
                    mRefresh.finishRefresh()
                    mRefresh.finishLoadMore()
                    // Clears an error callback left by an earlier failed request.
                    loadService!!.showSuccess()
                    if(moviesListEntity.list.size > 0){
                        // Page 1, for example after a pull-to-refresh, replaces the data; any
                        // later page is appended.
                        if (page == 1) moviesTagListAdapter!!.setNewData(moviesListEntity.list)
                        else moviesTagListAdapter!!.addData(moviesListEntity.list)

                        // The listener is set again on each success and opens the detail screen
                        // with the id of the item at the clicked position.
                        moviesTagListAdapter!!.setOnItemClickListener { adapter, view, i ->
                            MoviesDetailActivity.startViewMovie(context, moviesTagListAdapter!!.getItem(i)!!.getId().toString() + "")
                        }
                    }else{
                        // An empty page ends paging. The empty view is shown only when the adapter
                        // holds no items at all, such as when the first page comes back empty.
                        mRefresh.finishLoadMoreWithNoMoreData()
                        if(moviesTagListAdapter!!.data.isEmpty()){
                            val empty = LayoutInflater.from(context).inflate(
                                R.layout.empty_activity_two,
                                recyclerView,
                                false
                            )
                            moviesTagListAdapter?.setEmptyView(empty)
                        }
                    }

                }

                override fun onHandleError(msg: String?) {
                    super.onHandleError(msg)
                    mRefresh.finishRefresh()
                    mRefresh.finishLoadMore()
                    // The error view is shown only when there is nothing to display, so items
                    // already loaded stay visible.
                    if (page == 1 && moviesTagListAdapter!!.data.isEmpty()) {
                        loadService?.showCallback(ErrorCallback::class.java)
                    }
                    // For example, load-more moves the page from 2 to 3; if that request fails the
                    // page returns to 2, so the next load-more asks for page 3 again.
                    if (page > 1) page--
                }
            })

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        getProduct()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getProduct()
    }

    // Does not reset the page; after a first-page error it is still 1.
    override fun onReload(v: View?) {
        getProduct()
    }
}
