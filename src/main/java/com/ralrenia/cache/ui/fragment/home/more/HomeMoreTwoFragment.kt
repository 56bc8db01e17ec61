/*
 * Shows a paged two-column grid of movies for the category id passed in the arguments, with two ad
 * banners and pull-to-refresh plus load-more. onFirstLoad reads the id and requests page 1.
 * Refresh, load-more, reload and the local-data event each reset or advance currentPage and then
 * call getMovieList, whose observer replaces the list on page 1 and appends on later pages.
 * Purchase events change is_buy on items already loaded. The companion factory should build the
 * fragment, because initView and initData read "pic_type" and "id" through requireArguments, which
 * fails when no arguments were set.
 */
package com.ralrenia.cache.ui.fragment.home.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.base.LazyFragment
import com.renmetor.frame.bean.Movies
import com.renmetor.frame.bean.UpdateUserClearInfoEvent
import com.renmetor.frame.bean.UpdateUserLocalDataEvent
import com.renmetor.frame.utils.RxHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.MovieAdapter
import com.ralrenia.cache.adapter.MovieAdapterVertical
import com.ralrenia.cache.bean.AdData
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.MovieBuyEvent
import com.ralrenia.cache.callback.EmptyCallback
import com.ralrenia.cache.callback.ErrorCallback
import com.ralrenia.cache.common.AdUtils
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.common.RequestHomeCategoryEvent
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.stx.xhb.xbanner.XBanner
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeMoreTwoFragment : LazyFragment(), OnRefreshLoadMoreListener, Callback.OnReloadListener {
    private var mViewRoot: View? = null
    /**
     * Wraps the inflated root; its loadLayout is what onCreateView returns as the fragment's view.
     */
    var loadService: LoadService<*>? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var movieAdapter: BaseQuickAdapter<Movies, BaseViewHolder>? = null
    /**
     * Passed to BaseObserver on every request; only onReload sets it to true.
     */
    private var needRefreshDialog = false
    /**
     * Stays "" until onFirstLoad runs initData, and becomes null if the "id" argument is absent.
     */
    private var id: String? = ""

    /**
     * 当前页码
     */
    private var currentPage = 1

    /**
     * 每页显示数量
     */
    private val pageNum = 16

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewRoot = inflater.inflate(R.layout.layout_refresh_list, container, false)
        // Passing this as the reload listener sends taps on the empty or error layouts to
        // onReload.
        loadService = LoadSir.getDefault().register(mViewRoot, this)
        // Unregistering happens only in onDestroy, so a recreated view would otherwise register
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return loadService?.loadLayout
    }

    override fun initView() {
        initBanner()
        val rcv = mViewRoot!!.findViewById<RecyclerView>(R.id.recyclerView)
        smartRefreshLayout = mViewRoot!!.findViewById(R.id.mRefresh)
        // Lets a first page too short to fill the screen still trigger onLoadMore.
        smartRefreshLayout?.setEnableLoadMoreWhenContentNotFull(true)
        smartRefreshLayout?.setEnableLoadMore(true)
        smartRefreshLayout?.setOnRefreshLoadMoreListener(this)
        rcv.isNestedScrollingEnabled = false
        rcv.layoutManager = GridLayoutManager(activity, 2)
        rcv.setHasFixedSize(true)
        // A pic_type of 2 picks the vertical adapter; any other value, including the default 0,
        // uses MovieAdapter.
        movieAdapter = if (requireArguments().getInt("pic_type", 0) == 2) {
            MovieAdapterVertical()
        } else {
            MovieAdapter()
        }
        movieAdapter!!.bindToRecyclerView(rcv)
        movieAdapter!!.openLoadAnimation()
        movieAdapter!!.setOnItemClickListener { _, _, position ->
            MoviesDetailActivity.startViewMovie(activity, movieAdapter!!.getItem(position)!!.id)
        }
    }

    private fun initData() {
        id = requireArguments().getString("id")
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        initData()
        getMovieList()
    }

    /**
     * 获取影片列表
     */
    private fun getMovieList() {
        // The category id, the fixed "1", the current page and 16 items per page go to the
        // request.
        RetrofitFactory.getInstance().movie_list(id, "1", currentPage, pageNum)
                .compose(RxHelper.observableIO2Main(this)).subscribe(object : BaseObserver<ListEntity<Movies>>(activity, needRefreshDialog) {
                    override fun onHandleSuccess(moviesListEntity: ListEntity<Movies>?) {
                        loadService?.showSuccess()
                        // Page 1 replaces the data and turns load-more back on, since the error
                        // path turns it off.
                        if (currentPage == 1) {
                            smartRefreshLayout?.finishRefresh()
                            smartRefreshLayout?.setEnableLoadMore(true)
                            movieAdapter?.setNewData(moviesListEntity?.list)
                        } else {
                            smartRefreshLayout?.finishLoadMore()
                            movieAdapter?.addData(moviesListEntity?.list!!)
                        }
                        // A short page ends paging; for example, 10 results against pageNum 16
                        // marks no more data. A null list throws here.
                        if (moviesListEntity?.list?.size!! < pageNum) {
                            smartRefreshLayout?.finishLoadMoreWithNoMoreData()
                        }
                        // The check runs after the replace or append, so the empty layout appears
                        // only when no items are loaded at all.
                        if (movieAdapter?.data?.isEmpty() == true) {
                            loadService?.showCallback(EmptyCallback::class.java)
                        }
                    }

                    override fun onHandleError(msg: String) {
                        super.onHandleError(msg)
                        smartRefreshLayout?.finishRefresh()
                        smartRefreshLayout?.finishLoadMore()
                        // Load-more stays off after any error until a later successful page-1
                        // response turns it back on.
                        smartRefreshLayout?.setEnableLoadMore(false)
                        // The error layout appears only when page 1 fails and the grid is empty;
                        // items already loaded stay visible.
                        if (currentPage == 1) {
                            if (movieAdapter?.data?.isEmpty() == true) {
                                loadService?.showCallback(ErrorCallback::class.java)
                            }
                        }
                    }
                })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request, so getMovieList sees a value above 1 and
        // appends.
        currentPage++
        needRefreshDialog = false
        getMovieList()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        needRefreshDialog = false
        getMovieList()
        // Along with reloading page 1, a RequestHomeCategoryEvent is posted on the default bus.
        EventBus.getDefault().post(RequestHomeCategoryEvent())
    }

    /**
     * 更新用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserInfo(event: UpdateUserClearInfoEvent) {
        // Sets is_buy from 1 to 0 on each loaded movie and redraws only the rows that changed;
        // throws if the adapter is not yet created.
        for (i in movieAdapter?.data?.indices!!) {
            val movie = movieAdapter?.data!![i]
            if (movie.is_buy == 1) {
                movie.is_buy = 0
                movieAdapter?.notifyItemChanged(i)
            }
        }
    }

    /**
     * 更新用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserLocalDataEvent(event: UpdateUserLocalDataEvent?) {
        // Resets paging and fetches the first page again so later pages follow on from it.
        currentPage = 1
        getMovieList()
    }

    /**
     * 购买视频事件
     */
    @Subscribe
    fun onMovieBuyEvent(event: MovieBuyEvent) {
        // With no thread mode, this handler runs on whichever thread posted the event.
        val movieid = event.id
        for (i in movieAdapter?.data?.indices!!) {
            val movies = movieAdapter?.data?.get(i)
            // Every loaded movie whose id matches is marked bought and redrawn, so duplicates are
            // all updated.
            if (movies?.id == movieid) {
                movies?.is_buy = 1
                movieAdapter?.notifyItemChanged(i)
            }
        }
    }

    override fun onReload(v: View) {
        // Called from the empty or error layout; it sends true to BaseObserver and fetches the
        // current page again.
        needRefreshDialog = true
        getMovieList()
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun initBanner() {
        val adData: AdData? = AppSPUtils.getAdData()
        // The banners take lists from the stored ad data; with no AdData saved, null is passed for
        // both.
        AdUtils.showSmallAd(requireView().findViewById<XBanner>(R.id.banner1), adData?.z_list_top)
        AdUtils.showSmallAd(requireView().findViewById<XBanner>(R.id.banner2), adData?.z_list_under)
    }

    companion object {
        fun instance(id: String, picType: Int?): HomeMoreTwoFragment {
            val fragment = HomeMoreTwoFragment()
            val args = Bundle()
            args.putString("id", id)
            // A null picType throws here instead of defaulting.
            args.putInt("pic_type", picType!!)
            fragment.arguments = args
            return fragment
        }
    }
}
