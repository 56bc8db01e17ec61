/*
 * Shows a paged list of movies fetched for the id and type passed in the arguments, with
 * pull-to-refresh and load-more, and handles the actions on each row: opening details, caching a
 * download behind purchase or VIP checks, adding to folders, sharing and liking. Lifecycle hooks,
 * refresh callbacks and bus events set currentPage and call movieIndex, which hands each page to
 * the shared mBaseObserver; that observer calls setHttpSuccess or setHttpOnError, which replace or
 * append adapter data and switch the LoadSir state. EventBus is registered in onCreateView and
 * unregistered in onDestroy. A download runs through onItemChildClick, then buyMovie or
 * cacheMovieDownload, then cacheMovies (permission and network checks), then requestCacheMovie,
 * which enqueues the file and records it in DownloadDBManager. Inline playback through
 * GSYVideoManager is paused or released as the lifecycle changes and as the list scrolls.
 */
package com.ralrenia.cache.ui.fragment.home.more

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.base.LazyFragment
import com.renmetor.frame.bean.Movies
import com.renmetor.frame.bean.PromoLink
import com.renmetor.frame.bean.UpdateUserLocalDataEvent
import com.renmetor.frame.utils.CommonUtil
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.StringUtil
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.ClickUtil
import com.renmetor.frame.widget.ConfirmDialog
import com.blankj.utilcode.util.PermissionUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.like.LikeButton
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.LikeMovieAdapter
import com.ralrenia.cache.bean.CacheUrl
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.MovieBuyEvent
import com.ralrenia.cache.bean.MovieBuyResult
import com.ralrenia.cache.bean.VideoCacheEvent
import com.ralrenia.cache.callback.EmptyCallback
import com.ralrenia.cache.callback.ErrorCallback
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.common.CollectEvent
import com.ralrenia.cache.common.CommonUtils
import com.ralrenia.cache.common.DownLoadUtils
import com.ralrenia.cache.common.DownloadDBManager
import com.ralrenia.cache.common.OnListLikeListener
import com.ralrenia.cache.dialog.CreateSheetDialog
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.DownloadStatusUtils
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity
import com.ralrenia.cache.ui.page.mine.MySheetFolderActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.NetworkUtils
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is its own refresh, row-click, like and reload listener, and initView attaches it
 * to the adapter and the refresh layout.
 */
class HomeMoreOneFragment : LazyFragment(), OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener,
    OnListLikeListener, Callback.OnReloadListener {
    private var mViewRoot: View? = null
    private var loadService: LoadService<*>? = null
    /**
     * 1-based page index. Page 1 replaces the list and any higher page appends to it. Load-more
     * increments it before the request is sent.
     */
    private var currentPage = 1
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    internal var movieAdapter: LikeMovieAdapter? = null
    /**
     * True between onPause and onResume; onConfigurationChanged checks it before forwarding to the
     * adapter.
     */
    private var isPause = false
    /**
     * id and type are filled from the arguments in initData and passed unchanged to movie_list.
     */
    private var id: String? = ""
    private var type: String? = ""
    /**
     * One observer is reused by every list request, so all pages go through the same success and
     * error paths.
     */
    private val mBaseObserver: BaseObserver<ListEntity<Movies?>?> = object :
        BaseObserver<ListEntity<Movies?>?>(activity, false) {

        // super.onError runs first, then setHttpOnError stops the refresh and load-more spinners.
        override fun onError(e: Throwable) {
            super.onError(e)
            setHttpOnError()
        }

        override fun onHandleSuccess(t: ListEntity<Movies?>?) {
            setHttpSuccess(t)
        }
    }

    companion object {
        /**
         * Stores id and type under the keys "id" and "type", which initData reads back. Passing
         * them through arguments lets them survive when the framework recreates the fragment.
         */
        fun instance(id: String, type: String): HomeMoreOneFragment {
            val fragment = HomeMoreOneFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Compares each row id with the event id as a string (the event id is prefixed with ""). It
     * marks only the first matching row as in a folder, then redraws the whole list. With no
     * threadMode given, it runs on the posting thread.
     */
    @Subscribe
    fun onCollectEvent(collectEvent: CollectEvent) {
        for (movies in movieAdapter?.data!!) {
            if (movies.getId() == "" + collectEvent.id) {
                movies.setIs_folder(1)
                movieAdapter?.notifyDataSetChanged()
                break
            }
        }
    }
    /**
     * Any update to the user's local data reloads the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserLocalDataEvent(localDataEvent: UpdateUserLocalDataEvent) {
        currentPage = 1
        getMovieList()
    }

    /**
     * Fetches whatever page currentPage holds, without resetting it to 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun CoverPlayerDurationEvent() {
        getMovieList()
    }

    /**
     * Only type -1 triggers a reload from page 1; every other type is ignored here.
     */
    @Subscribe
    fun onVideoCacheEvent(event: VideoCacheEvent) {
        if (event.getType() == -1) {
            currentPage = 1
            getMovieList()
        }
    }

    /**
     * Visits every row, sets is_buy to 1 on each row whose id equals the event id, and redraws
     * each changed row. buyMovie posts this event after a successful purchase.
     */
    @Subscribe
    fun onMovieBuyEvent(event: MovieBuyEvent) {
        val id: String? = event.getId()
        var i: Int = movieAdapter?.getData()!!.indices.first

        var j: Int = movieAdapter?.getData()!!.indices.last
        // The i <= j guard and the break at i == j walk the index range inclusively from the first
        // index to the last.
        if (i <= j) while (true) {
            val movies: Movies? = movieAdapter?.getData()?.get(i)
            if (movies?.getId() == id) {
                movies?.setIs_buy(1)
                movieAdapter?.notifyItemChanged(i)
            }
            if (i == j) break
            i++
        }
    }

    /**
     * Wraps the inflated root in LoadSir so the whole view can switch to the empty or error
     * callback, and returns that wrapper rather than the raw root. The isRegistered check stops a
     * second registration when the view is created again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewRoot = inflater.inflate(R.layout.layout_refresh_list, container, false)
        loadService = LoadSir.getDefault().register(mViewRoot, this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return loadService?.loadLayout
    }

    /**
     * Called when the error or empty callback view is tapped; it refetches the current page.
     */
    override fun onReload(v: View) {
        getMovieList()
    }

    /**
     * Unregisters from the bus, stops every player and lets the adapter release what it holds.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        GSYVideoManager.releaseAllVideos()
        if (movieAdapter != null) {
            movieAdapter?.onDestroy()
        }
    }

    /**
     * LazyFragment calls this once, so the first list request waits until then.
     */
    override fun onFirstLoad() {
        super.onFirstLoad()
        getMovieList()
    }

    /**
     * Pauses playback when the fragment becomes invisible.
     */
    override fun onInvisible() {
        super.onInvisible()
        GSYVideoManager.onPause()
    }

    /**
     * movieIndex captures the incremented value, so this response appends to the list.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        currentPage++
        getMovieList()
    }

    /**
     * Resets to page 1 so the response replaces the list. Players are released and footers removed
     * before the fetch.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        GSYVideoManager.releaseAllVideos()
        movieAdapter?.removeAllFooterView()
        getMovieList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2 matches the folder screen launched in onItemChildClick. Only RESULT_OK
        // updates the folder flags.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            refreshFavoritesBtn(data)
        }
    }

    /**
     * ClickUtil.canClick throttles repeated taps, and the handler returns before any branch runs
     * if the click is refused. Branches are chosen by the id of the tapped child view.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        val movie: Movies? = movieAdapter?.getItem(position) as Movies?
        if (!ClickUtil.canClick()) {
            return
        }
        when (view.id) {
            // Opens the detail screen for the tapped row's id.
            R.id.cl_content -> MoviesDetailActivity.startViewMovie(getActivity(), movieAdapter?.getItem(position)?.getId())
            com.mm.momo2.R.id.tv_down, com.mm.momo2.R.id.iv_cache -> {
                // The download branch runs only when the allow_download status passes. Visitors
                // are sent to login first.
                if (DownloadStatusUtils.getDownloadStatus(movie?.getAllow_download())) {//如果允許緩存下載
                    if (PlayerApplication.appContext?.isVisitor()!!) {
                        ActivityHelper.jumpLoginActivity(mActivity)
                        return
                    }
                val movieType: Int? = movie?.getType()
                // Type 2 downloads straight away when is_buy is 1, and otherwise asks to confirm
                // the price. Types 1 and 3 require VIP. Any other type, including null, downloads
                // directly. For example, type 3 for a non-VIP user shows the limit dialog.
                if (movieType != null && movieType.compareTo(2) == 0) {
                    if (movie?.getIs_buy()?.compareTo(1) == 0) {
                        cacheMovieDownload(movie, view, position)
                    } else {
                        // The price ends a font tag that the next line opens, and Html.fromHtml
                        // renders the pair as styled text.
                        val price: String = movie?.getPrice() + "</font>元?"
                        val text: String = "确认支付<font color='#FF940E'>$price"
                        val confirmDialog = ConfirmDialog(requireContext(), Html.fromHtml(text))
                        // Confirming dismisses the dialog before the purchase request starts.
                        confirmDialog.setOnConfirmListener {
                            confirmDialog.dismiss()
                            buyMovie(movie, view, position)
                        }
                        confirmDialog.show()
                    }
                } else if (movieType != null && (movieType.compareTo(3) == 0 || movieType.compareTo(1) == 0)) {
                    if (PlayerApplication.appContext?.isVip()!!) {
                        cacheMovieDownload(movie, view, position)
                    } else {
                        CommonUtils.showViewLimitDialog(context)
                    }
                } else {
                    cacheMovieDownload(movie, view, position)
                }
            }
            }
            // Visitors are sent to login. A row already in a folder opens the folder screen with
            // request code 2. Otherwise CreateSheetDialog is shown for the movie id.
            R.id.ll_collect, com.mm.momo2.R.id.iv_favor -> {
                if (PlayerApplication.appContext?.isVisitor()!!) {
                    ActivityHelper.jumpLoginActivity(mActivity)
                    return
                }
                if (movie?.is_folder == 1) {
                    startActivityForResult(
                        Intent(
                            mActivity,
                            MySheetFolderActivity::class.java
                        ), 2
                    )
                    return
                }
                val sheetDialog = CreateSheetDialog(mActivity, movie?.getId(), true)
                sheetDialog.show(childFragmentManager, "sheetDialog")
            }
            // Sharing goes through promoInfo, which fetches the link first.
            R.id.ll_share, R.id.iv_shares -> promoInfo()
            else -> {
            }
        }
    }

    /**
     * Sends the like request for the row at this position.
     */
    override fun liked(likeButton: LikeButton, position: Int) {
        upOrDown(likeButton, movieAdapter?.getItem(position) as Movies?, position)
    }

    /**
     * Sends no request; it only shows a message and leaves the button state to LikeButton.
     */
    override fun unLiked(likeButton: LikeButton, position: Int) {
        ToastUtil.show(mActivity, mActivity.getString(R.string.already_liked))
    }

    /**
     * initData must run first because the rest of the setup and any later request read id and
     * type.
     */
    override fun initView() {
        initData()
        recyclerView = mViewRoot?.findViewById(com.mm.momo2.R.id.recyclerView)
        smartRefreshLayout = mViewRoot?.findViewById(com.mm.momo2.R.id.mRefresh)
        smartRefreshLayout?.setEnableLoadMore(true)
        val manager = LinearLayoutManager(mActivity)
        recyclerView?.setLayoutManager(manager)
        movieAdapter = LikeMovieAdapter()
        movieAdapter?.bindToRecyclerView(recyclerView)
        movieAdapter?.setOnItemChildClickListener(this)
        smartRefreshLayout?.setOnRefreshLoadMoreListener(this)
        movieAdapter?.setOnLikeListListener(this)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var firstVisibleItem = 0
            var lastVisibleItem = 0
            // If a video is playing at a position outside the visible range and the player is not
            // fullscreen, all players are released and that row is redrawn. For example, playing
            // at 2 with rows 5 to 9 visible releases the player.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                firstVisibleItem = manager.findFirstVisibleItemPosition()
                lastVisibleItem = manager.findLastVisibleItemPosition()
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    val currentPosition: Int = GSYVideoManager.instance().getPlayPosition()
                    if ((currentPosition < firstVisibleItem || currentPosition > lastVisibleItem)) {
                        if (!GSYVideoManager.isFullState(mActivity)) {
                            GSYVideoManager.releaseAllVideos()
                            movieAdapter?.notifyItemChanged(currentPosition)
                        }
                    }
                }
            }
        })
    }

    /**
     * Every list load goes through this single entry point.
     */
    private fun getMovieList() {
        movieIndex()
    }

    private fun initData() {
        id = requireArguments().getString("id")
        type = requireArguments().getString("type")
    }

    /**
     * The page is captured locally and the filter drops any response whose page no longer equals
     * currentPage. For example, if page 2 is in flight and a refresh sets currentPage to 1, the
     * page-2 result is discarded. The page size of 16 matches the check in setHttpSuccess.
     */
    private fun movieIndex() {
        val page = currentPage
        RetrofitFactory.getInstance().movie_list(id, type, page, 16)
            .compose(RxHelper.observableIO2Main(this))
            .filter { page == currentPage }
            .subscribe(mBaseObserver)
    }

    /**
     * Stops both spinners, re-enables load-more and shows the content. Page 1 replaces the data,
     * while later pages append only a non-null list. Fewer than 16 items marks the end; 10 items,
     * for example, stops further load-more. An empty adapter switches to the empty callback.
     */
    internal fun setHttpSuccess(listEntity: ListEntity<Movies?>?) {
        smartRefreshLayout?.finishRefresh()
        smartRefreshLayout?.finishLoadMore()
        smartRefreshLayout?.setEnableLoadMore(true)
        loadService?.showSuccess()
        if (currentPage == 1) {
            movieAdapter?.setNewData(listEntity?.list)
        } else {
            if (listEntity?.list != null) {
                movieAdapter?.addData(listEntity.list)
            }
        }
        val listReal = if (listEntity?.list == null) 0 else listEntity.list.size
        if (listReal < 16) {
            smartRefreshLayout?.finishLoadMoreWithNoMoreData()
        }
        if (movieAdapter?.getData()?.isEmpty() == true) {
            loadService?.showCallback(EmptyCallback::class.java)
        }
    }

    /**
     * Load-more is disabled after a failure. The error view appears only on page 1 with no rows,
     * so rows already loaded stay visible. currentPage is not rolled back.
     */
    internal fun setHttpOnError() {
        smartRefreshLayout?.finishRefresh()
        smartRefreshLayout?.finishLoadMore()
        smartRefreshLayout?.setEnableLoadMore(false)
        if (currentPage == 1) {
            if (movieAdapter?.getData()?.isEmpty() == true) {
                loadService?.showCallback(ErrorCallback::class.java)
            }
        }
    }

    /**
     * Sets the adapter's empty view from CommonUtil.getEmptyView.
     */
    fun setEmptyView() {
        movieAdapter?.emptyView = CommonUtil.getEmptyView(mActivity, recyclerView)
    }

    /**
     * Only stops the spinners; it changes neither the data nor the LoadSir state.
     */
    fun onError() {
        smartRefreshLayout?.finishRefresh()
        smartRefreshLayout?.finishLoadMore()
    }

    /**
     * movie_code 1 shows a dialog that leads to the recharge screen. Code 3 starts the download,
     * marks the row bought, shows a message and posts MovieBuyEvent so onMovieBuyEvent updates
     * matching rows. Any other code does nothing.
     */
    private fun buyMovie(item: Movies?, view: View, position: Int) {
        val observable = RetrofitFactory.getInstance().buyMovie(item?.getId())
            .compose(RxHelper.observableIO2Main(this))
        observable.subscribe(object : BaseObserver<MovieBuyResult>(activity, true) {
            override fun onHandleSuccess(t: MovieBuyResult?) {
                val movieCode: Int? = t?.getMovie_code()
                if (movieCode != null && movieCode.compareTo(1) == 0) {
                    CommonUtils.showBuyVipDialog(context, "陌币余额不足") {
                        ActivityHelper.jumpToRechargeActivity(
                            context
                        )
                    }
                } else if (movieCode != null && movieCode.compareTo(3) == 0) {
                    cacheMovieDownload(item, view, position)
                    item?.setIs_buy(1)
                    ToastUtil.show(context, "购买成功,开始下载")
                    EventBus.getDefault().post(MovieBuyEvent(item?.getId()))
                }
            }
        })
    }

    /**
     * A movie already in the download database opens the cache screen instead of starting a second
     * download.
     */
    internal fun cacheMovieDownload(item: Movies?, view: View, position: Int) {
        if (DownloadDBManager.isDownload(item?.getId())) {
            ActivityHelper.jumpCacheActivity(mActivity)
        } else {
            cacheMovies(mActivity, item, view, position)
        }
    }

    /**
     * Each entry in listSheetFolder is split on commas and its first field is compared with the
     * movie id. Every row is reset to 0, then set to 1 when any entry matches. For example,
     * "42,abc" marks the row whose id is "42". setNewData with the same list redraws it.
     */
    private fun refreshFavoritesBtn(data: Intent?) {
        val listSheetFolder = data?.getStringArrayListExtra("listSheetFolder")
        val movies = movieAdapter?.getData()
        for (j in movies!!.indices) {
            movies[j].setIs_folder(0)
            var i = 0
            while (i < listSheetFolder!!.size) {
                val jfList = listSheetFolder[i].split(",".toRegex()).toTypedArray()
                for (k in jfList.indices) {
                    if (jfList[0] == movies[j].getId()) {
                        movies[j].setIs_folder(1)
                    }
                }
                i++
            }
        }
        movieAdapter?.setNewData(movies)
    }

    /**
     * Stores the fetched link on the application object, passes it to StringUtil.copyFaqNotip and
     * confirms the copy. The system share sheet opens only while a context is attached.
     */
    private fun promoInfo() {
        val observable = RetrofitFactory.getInstance().promoLink
            .compose(RxHelper.observableIO2Main(this))
        observable.subscribe(object : BaseObserver<PromoLink>(mActivity, true) {
            override fun onHandleSuccess(t: PromoLink?) {
                PlayerApplication.appContext?.setPromoLink(t)
                StringUtil.copyFaqNotip(PlayerApplication.appContext?.getPromoLink()?.getLink(), mActivity)
                ToastUtil.show(mActivity, getString(R.string.copy_success))
                val context = context
                if (context != null) {
                    ActivityHelper.openShareSystem(context, PlayerApplication.appContext?.getPromoLink()?.getLink())
                }
            }
        })
    }

    /**
     * Disables the tapped view so it cannot be tapped again while the permission request or dialog
     * is pending. The cancel, dismiss, denial and request-error paths enable it again.
     */
    private fun cacheMovies(mActivity: Context, movie: Movies?, view: View, position: Int) {
        view.isEnabled = false
        PermissionUtils.permission("STORAGE")
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: List<String>) {
                    // On Wi-Fi, or when mobile data was allowed before, the download starts
                    // without asking. Otherwise a dialog asks first, and its checkbox sets whether
                    // mobile data is allowed next time.
                    if (NetworkUtils.isWifiConnected(mActivity) || AppSPUtils.isUseMobileNet()) {
                        requestCacheMovie(mActivity, movie, view, position)
                    } else {
                        val checkBox = CheckBox(mActivity)
                        checkBox.setText(R.string.remember_choice)
                        AlertDialog.Builder(mActivity)
                            .setMessage(mActivity.resources.getString(R.string.tips_not_wifi))
                            .setView(checkBox)
                            .setPositiveButton(mActivity.resources.getString(R.string.download_confirm)) { dialog, which ->
                                AppSPUtils.setMobileNetEnable(checkBox.isChecked)
                                requestCacheMovie(mActivity, movie, view, position)
                            }
                            .setNegativeButton(
                                mActivity.resources.getString(R.string.download_cancel)
                            ) { dialog, which ->
                                view.isEnabled = true
                                dialog.dismiss()
                            }
                            .setOnCancelListener { view.isEnabled = true }
                            .create().show()
                    }
                }

                override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
                    ToastUtil.show(mActivity, getString(R.string.nocache_tips))
                    view.isEnabled = true
                }
            }).request()
    }

    /**
     * mActivity must be an RxAppCompatActivity, because it is cast to one for lifecycle binding
     * and to Activity for the observer. Any other context throws ClassCastException.
     */
    internal fun requestCacheMovie(mActivity: Context, movie: Movies?, view: View?, position: Int) {
        val observable = RetrofitFactory.getInstance()
            .cacheAdd(movie?.getId())
            .compose(RxHelper.observableIO2Main(mActivity as RxAppCompatActivity))
        observable.subscribe(object : BaseObserver<CacheUrl>(mActivity as Activity, true) {
            // Marks the row cached and redraws it with the "down" payload. The download is then
            // enqueued, and the returned id is stored with the url, title, cover and duration.
            // cacheMovieDownload checks that record on later taps.
            override fun onHandleSuccess(t: CacheUrl?) {
                view?.isEnabled = false
                ToastUtil.show(mActivity, "已添加到下载队列")
                view?.isEnabled = true
                movie?.setIs_cache(1)
                movieAdapter?.notifyItemChanged(position, "down")
                val downloadId: Long = DownLoadUtils.downLoadMv(movie?.getTitle(), t?.getUrl(), mActivity)
                DownloadDBManager.insertNew(
                    movie?.getId(),
                    t?.getUrl().toString() + "",
                    movie?.getTitle(),
                    movie?.getCover(),
                    movie?.getDuration().toString(),
                    downloadId
                )
            }

            override fun onHandleError(msg: String) {
                super.onHandleError(msg)
                view?.isEnabled = true
            }
        })
    }

    /**
     * Always sends 1 to moviesUpDown. On success the local state flips: is_like 0 becomes 1 with
     * up_num incremented and a "like" redraw; otherwise is_like is set to 0 without changing the
     * count. On error the button shows not liked.
     */
    private fun upOrDown(likeButton: LikeButton, item: Movies?, position: Int) {
        val observable = RetrofitFactory
            .getInstance()
            .moviesUpDown(item?.getId(), 1)
            .compose(RxHelper.observableIO2Main(this))
        observable.subscribe(object : BaseObserver<Any?>(mActivity, false) {
            override fun onHandleSuccess(t: Any?) {
                if (item?.getIs_like() == 0) {
                    item.setIs_like(1)
                    item.setUp_num(item.getUp_num() + 1)
                    likeButton.isLiked = true
                    movieAdapter?.notifyItemChanged(position, "like")
                    ToastUtil.show(mActivity, getString(R.string.like_success))
                } else {
                    item?.setIs_like(0)
                    likeButton.isLiked = false
                    ToastUtil.show(mActivity, getString(R.string.unlike_success))
                }
            }

            override fun onHandleError(msg: String) {
                super.onHandleError(msg)
                likeButton.isLiked = false
            }
        })
    }

    /**
     * Forwards rotation to the adapter only when it wants auto landscape and the fragment is not
     * paused.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (movieAdapter != null && movieAdapter?.listNeedAutoLand!!
                && !isPause
        ) {
            movieAdapter?.onConfigurationChanged(
                requireActivity(),
                newConfig
            )
        }
    }

    /**
     * Pauses playback and records the paused state that onConfigurationChanged checks.
     */
    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
        isPause = true
    }

    /**
     * Resumes playback and clears the paused flag.
     */
    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
        isPause = false
    }
}
