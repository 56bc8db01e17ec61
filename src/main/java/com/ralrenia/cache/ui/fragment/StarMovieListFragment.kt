/*
 * Pages through one star's movies from the server and shows them in a two-column grid, with
 * pull-to-refresh and load-more. The id and type arguments are read once from the Bundle. The
 * shared fields page and isLast drive the flow: refresh and error-reload reset page to 1, and
 * load-more increments it unless isLast is set. requestData sends the current page, and its
 * success handler uses that same page to choose which indicator to stop and whether to replace or
 * append adapter data. A response with fewer than 12 items ends paging.
 */
package com.ralrenia.cache.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.base.LazyFragment
import com.renmetor.frame.utils.RxHelper
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.MovieAdapter
import com.ralrenia.cache.bean.ActorMovie
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.callback.ErrorCallback
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class StarMovieListFragment : LazyFragment() {
    /**
     * Wraps the inflated list layout, and onCreateView returns its loadLayout, so the success and
     * error states are swapped in around the list.
     */
    var loadService: LoadService<*>? = null
    /**
     * Falls back to 1, which is TYPE_MOST_PLAYED, only when no arguments Bundle exists; a Bundle
     * without the key yields 0.
     */
    private val type: Int by lazy {
        arguments?.getInt("type") ?: 1
    }
    private val id: String by lazy {
        arguments?.getString("id", "") ?: ""
    }
    var movieAdapter: MovieAdapter? = null
    /**
     * A 1-based page index, sent to the server as a string.
     */
    var page = 1
    /**
     * Set from the last response's size, and stops load-more from advancing page.
     */
    var isLast = false

    companion object {
        const val TYPE_MOST_PLAYED = 1 //影片播放最多
        const val TYPE_MOST_PRAISED = 2 //影片点赞最多
        const val TYPE_MOST_COLLECTED = 3 //影片收藏最多
        const val TYPE_LATEST = 4 //影片最新

        /**
         * Stores id and type in arguments so they survive fragment recreation; type is expected to
         * be one of the TYPE_ constants above.
         */
        fun newInstance(id: String, type: Int): StarMovieListFragment {
            val fragment = StarMovieListFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A retry from the error screen restarts at the first page.
        loadService = LoadSir.getDefault().register(inflater.inflate(R.layout.layout_refresh_list, container, false), Callback.OnReloadListener {
            page = 1
            requestData()
        })
        return loadService?.loadLayout
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        requestData()
    }

    override fun initView() {
        val gridLayoutManager = GridLayoutManager(context, 2)
        view?.findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = gridLayoutManager
        movieAdapter = MovieAdapter()
        // Opens the detail screen for the movie at the tapped position.
        movieAdapter?.setOnItemClickListener { _, _, position ->
            MoviesDetailActivity.startViewMovie(context, movieAdapter?.getItem(position)?.id)
        }
        movieAdapter?.bindToRecyclerView(view?.findViewById<RecyclerView>(R.id.recyclerView))
        view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)!!.setOnRefreshListener {
            page = 1
            movieAdapter?.removeAllFooterView()
            requestData()
        }
        view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)!!.setOnLoadMoreListener {
            // When the last page has been reached, load-more neither changes page nor sends a
            // request.
            if (!isLast) {
                page++
                movieAdapter?.removeAllFooterView()
                requestData()
            }
        }
    }

    private fun requestData() {
        RetrofitFactory.getInstance().starMoviesList(id, page.toString(), type.toString()).compose(RxHelper.observableIO2Main(this))
                .subscribe(object : BaseObserver<ListEntity<ActorMovie>>(activity, false) {
                    override fun onHandleSuccess(t: ListEntity<ActorMovie>) {
                        loadService?.showSuccess()
                        // Set on every success, so it appears whenever the adapter ends up with no
                        // items.
                        movieAdapter?.setEmptyView(R.layout.empty_activity_two, view?.findViewById<ViewGroup>(R.id.recyclerView))
                        //结束刷新
                        if (page == 1) {
                            // Page 1 means the request came from the first load, a reload or
                            // pull-to-refresh, so the refresh indicator is the one to stop.
                            view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)!!.finishRefresh()
                        } else {
                            view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)!!.finishLoadMore()
                        }
                        t.list?.let {
                            // For example, 12 items keeps load-more enabled, while 7 items marks
                            // the last page and shows the no-more-data footer. A null list leaves
                            // isLast and the adapter untouched.
                            isLast = t.list.size < 12
                            refreshList(it)
                            if (isLast) view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)!!.finishLoadMoreWithNoMoreData()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Replaces the whole list layout with the error state, whose reload
                        // listener resumes from page 1.
                        loadService?.showCallback(ErrorCallback::class.java)
                    }
                })
    }

    /**
     * Page 1 replaces the adapter data, and any later page appends to it.
     */
    private fun refreshList(l: List<ActorMovie>) {
        if (page == 1) {
            movieAdapter?.setNewData(l)
        } else {
            movieAdapter?.addData(l)
        }
    }
}
