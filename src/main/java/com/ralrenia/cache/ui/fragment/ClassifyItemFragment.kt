/*
 * Shows one category's movies as a paged two-column grid with an ad banner header, requesting
 * pages of 16 and switching the screen between content, empty and error states. The three ids come
 * from arguments set by instance() and are read in onFirstLoad before the first request.
 * currentPage is shared state: refresh sets it to 1, load-more increments it, and the response
 * handler uses it to decide whether to replace or append rows. EventBus events, registered in
 * onCreateView and released in onDestroy, change the purchase flag on rows already shown.
 */
package com.ralrenia.cache.ui.fragment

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
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.MovieAdapter
import com.ralrenia.cache.bean.AdData
import com.ralrenia.cache.bean.AdDataItem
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

class ClassifyItemFragment : LazyFragment(), OnRefreshLoadMoreListener, Callback.OnReloadListener {
    private var mViewRoot: View? = null
    var loadService: LoadService<*>? = null
    var smartRefreshLayout: SmartRefreshLayout? = null
    var movieAdapter: MovieAdapter? = null
    /**
     * 1-based page sent with the next request; when a reply arrives, a value of 1 replaces the
     * list and any higher value appends to it.
     */
    var currentPage = 1
    /**
     * Passed to BaseObserver on each request; only onReload sets it true, while load-more and
     * refresh clear it.
     */
    private var needRefreshDialog: Boolean = false
    /**
     * Page size sent with each request, and also the threshold that detects the last page.
     */
    val pageNum = 16
    private var typeId = 0
    private var categoryId: String? = ""
    private var subCategoryId = 2

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewRoot = inflater.inflate(R.layout.layout_refresh_list, container, false)
        // LoadSir wraps the root, and the wrapper's load layout is what the fragment returns; this
        // fragment is the reload listener, so tapping a callback page calls onReload.
        loadService = LoadSir.getDefault().register(mViewRoot, this@ClassifyItemFragment)
        // The check prevents a second registration if the view is created again while the fragment
        // lives, because unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return loadService?.getLoadLayout()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun initView() {
        smartRefreshLayout = mViewRoot!!.findViewById(com.mm.momo2.R.id.mRefresh)
        smartRefreshLayout?.setEnableLoadMoreWhenContentNotFull(true)
        smartRefreshLayout?.setEnableLoadMore(true)
        smartRefreshLayout?.setOnRefreshLoadMoreListener(this@ClassifyItemFragment)

        val gridLayoutManager = GridLayoutManager(activity, 2)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            gridLayoutManager
        view!!.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        movieAdapter = MovieAdapter()
        movieAdapter?.bindToRecyclerView(view?.findViewById<RecyclerView>(R.id.recyclerView))
        movieAdapter?.openLoadAnimation()

        // The banner header goes in before any data, so every data row's adapter position is
        // shifted by headerLayoutCount, which the event handlers add back.
        val headerView: View =
            LayoutInflater.from(requireContext()).inflate(R.layout.list_top_banner, null)
        initBanner(headerView)
        movieAdapter?.addHeaderView(headerView)
        movieAdapter?.setOnItemClickListener { _, _, position ->
            MoviesDetailActivity.startViewMovie(activity, movieAdapter!!.getItem(position)!!.id)
        }
    }

    private fun initData() {
        // Reads the keys written by instance(); Bundle.getInt returns 0 for a missing int key.
        this@ClassifyItemFragment.subCategoryId = requireArguments().getInt("subCategoryId")
        this@ClassifyItemFragment.categoryId = requireArguments().getString("categoryId")
        this@ClassifyItemFragment.typeId = requireArguments().getInt("typeId")
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        initData()
        // currentPage is still 1 here, so the reply fills the adapter through setNewData.
        getMovieList()
    }

    private fun getMovieList() {
        RetrofitFactory.getInstance().movieIndex(
            categoryId,
            "" + typeId,
            "" + subCategoryId,
            "",
            currentPage,
            pageNum
        )
            .compose(
                RxHelper.observableIO2Main(this)
            )
            .subscribe(object : BaseObserver<ListEntity<Movies>>(activity, needRefreshDialog) {
                override fun onHandleSuccess(moviesListEntity: ListEntity<Movies>?) {
                    loadService?.showSuccess()
                    // For page 1, this ends the refresh animation, turns load-more back on after
                    // an earlier error switched it off, and replaces the data; later pages end
                    // load-more and append.
                    if (currentPage == 1) {
                        smartRefreshLayout?.finishRefresh()
                        smartRefreshLayout?.setEnableLoadMore(true)
                        movieAdapter?.setNewData(moviesListEntity?.list)
                    } else {
                        smartRefreshLayout?.finishLoadMore()
                        movieAdapter?.addData(moviesListEntity?.list!!)
                    }
                    // A short page ends paging: with pageNum 16, a reply of 10 items marks no more
                    // data, while exactly 16 items leaves load-more enabled.
                    val integer: Int = moviesListEntity?.list!!.size
                    if (integer < pageNum) {
                        smartRefreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                    // Checked after the merge, so the empty page appears only when the adapter
                    // holds no rows at all, for example when page 1 returns zero items.
                    if (movieAdapter?.data?.isEmpty() == true) {
                        loadService?.showCallback(EmptyCallback::class.java)
                    }
                }

                override fun onHandleError(msg: String) {
                    super.onHandleError(msg)
                    smartRefreshLayout?.finishRefresh()
                    smartRefreshLayout?.finishLoadMore()
                    // After any failure, load-more stays off until a successful page-1 reply
                    // enables it again.
                    smartRefreshLayout?.setEnableLoadMore(false)
                    // The error page replaces the screen only when page 1 fails with nothing
                    // shown; a failed later page keeps the existing rows.
                    if (currentPage == 1) {
                        if (movieAdapter?.data?.isEmpty() == true) {
                            loadService?.showCallback(ErrorCallback::class.java)
                        }
                    }
                }
            })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number advances before the request, so the reply handler sees the new value and
        // appends.
        currentPage++
        needRefreshDialog = false
        getMovieList()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        getMovieList()
        needRefreshDialog = false
        // Besides reloading page 1, a refresh asks other subscribers to reload categories.
        EventBus.getDefault().post(RequestHomeCategoryEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserInfo(updateUserClearInfoEvent: UpdateUserClearInfoEvent) {
        refreshMovieAdapter()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserInfo(userLocalDataEvent: UpdateUserLocalDataEvent) {
        // For a visitor, purchase flags on visible rows are cleared; for a signed-in user, the
        // rows stay as they are and only currentPage goes back to 1.
        if (PlayerApplication.appContext.isVisitor) {
            // 未登录状态，刷新视频播放权限
            refreshMovieAdapter()
        } else {
            currentPage = 1
        }
    }

    private fun refreshMovieAdapter() {
        // Clears is_buy on each row set to 1 and redraws only those rows; with one header, data
        // index 3 maps to adapter position 4.
        for (index in movieAdapter?.data?.indices!!) {
            val movie: Movies = movieAdapter?.data!![index]
            if (movie.is_buy == 1) {
                movie.is_buy = 0
                movieAdapter?.notifyItemChanged(index + (movieAdapter?.headerLayoutCount ?: 0))
            }
        }
    }

    @Subscribe
    fun onMovieBuyEvent(event: MovieBuyEvent) {
        val id: String? = event.id
        // Every row whose id equals the event id is marked bought, so duplicate entries are all
        // updated; with no thread mode given, this runs on the posting thread.
        for (index in movieAdapter?.data?.indices!!) {
            val movie: Movies? = movieAdapter?.data?.get(index)
            if (movie?.id == id) {
                movie?.is_buy = 1
                movieAdapter?.notifyItemChanged(index + (movieAdapter?.headerLayoutCount ?: 0))
            }
        }
    }

    override fun onReload(v: View) {
        // A reload from a callback page shows BaseObserver's dialog and asks again for whatever
        // currentPage holds.
        needRefreshDialog = true
        getMovieList()
    }

    private fun initBanner(headerView: View) {
        // Ads come from stored data: z_top feeds the header banner, and z_under feeds banner2,
        // which is looked up in the fragment's own view.
        val adData: AdData? = AppSPUtils.getAdData()
        AdUtils.showSmallAd(headerView.findViewById(R.id.banner), removeItem(adData?.z_top))
        AdUtils.showSmallAd(view?.findViewById<XBanner>(R.id.banner2), removeItem(adData?.z_under))
    }

    private fun removeItem(list: List<AdDataItem>?): List<AdDataItem> {
        // A null or empty list yields a new empty list, so showSmallAd never receives null.
        if (list.isNullOrEmpty()) return ArrayList<AdDataItem>()
        val resetList: MutableList<AdDataItem> = ArrayList<AdDataItem>()
        for (item in list!!) {
            // Keeps items whose restriction is "1" for everyone and items with "4" only for
            // non-VIP users; matching ignores case, other values are dropped, and order is kept.
            val isRestriction: Boolean =
                !PlayerApplication.appContext.isVip && "4".equals(item.restriction, true)
            if ("1".equals(item.restriction, true) || isRestriction) {
                resetList.add(item)
            }
        }
        return resetList
    }

    companion object {
        /**
         * Builds the fragment with the three keys that initData reads; categoryId may be null.
         */
        fun instance(subCategoryId: Int, categoryId: String?, typeId: Int): ClassifyItemFragment {
            val fragment = ClassifyItemFragment()
            val bundle = Bundle()
            bundle.putInt("subCategoryId", subCategoryId)
            bundle.putInt("typeId",typeId)
            bundle.putString("categoryId",categoryId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
