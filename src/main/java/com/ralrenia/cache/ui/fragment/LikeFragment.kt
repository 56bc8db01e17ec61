/*
 * Shows a paged list of movies in one of three modes set by the fragment arguments: a category
 * listing, the user's liked list or their bought list. Each row can be downloaded, bought, added
 * to a folder, liked or shared. All three list requests feed one observer, which replaces the
 * adapter data on page 1 and appends on later pages, while LoadSir swaps between content, empty
 * and error layouts. A download passes purchase or VIP checks, storage permission and an optional
 * mobile-data prompt before cacheAdd queues the file and records it locally. EventBus events from
 * other screens either patch row flags in place or reload the list.
 */
package com.ralrenia.cache.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spanned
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
 * One instance is its own refresh, child-click, like and reload listener, so every callback lands
 * here; it must be built through instance() so that requireArguments() in initData finds a bundle.
 */
class LikeFragment : LazyFragment(), OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, OnListLikeListener, Callback.OnReloadListener {
    private var mView_root: View? = null
    private var recyclerView: RecyclerView? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null
    /**
     * One-based page index sent with each request; pages hold 16 items, and the success and error
     * handlers choose between replacing and appending by checking whether it is 1.
     */
    private var currentPage: Int = 1

    var movieAdapter: LikeMovieAdapter? = null
    /**
     * These defaults are overwritten by initData, where a missing int key reads as 0 and a missing
     * categoryId as null.
     */
    private var categoryId: String? = ""
    private var typeId: Int = 0
    private var subCategoryId: Int = 2
    private var typeVideo: Int = 0  // 0接口的正常数据，1收藏列表，2购买列表

    /**
     * Wraps the inflated root so EmptyCallback or ErrorCallback can be shown in its place;
     * onCreateView returns its loadLayout rather than the raw view.
     */
    private var loadService: LoadService<*>? = null

    companion object {
        const val EXTRA_GOOD_VIDEO = 0
        const val EXTRA_MY_LIKE = 1
        const val EXTRA_MY_BUY = 2
        /**
         * Builds a category listing; typeVideo is absent from this bundle, so initData reads 0 and
         * getMovieList calls movieIndex.
         */
        fun instance(subCategoryId: Int, categoryId: String, typeId: Int): LikeFragment {
            val fragment = LikeFragment()
            val bundle = Bundle()
            bundle.putInt("subCategoryId", subCategoryId)
            bundle.putInt("typeId", typeId)
            bundle.putString("categoryId", categoryId)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Builds a user list from EXTRA_MY_LIKE or EXTRA_MY_BUY; the category keys are absent, and
         * only movieIndex reads them.
         */
        fun instance(typeVideo: Int): LikeFragment {
            val fragment = LikeFragment()
            val bundle = Bundle()
            bundle.putInt("typeVideo", typeVideo)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView_root = inflater.inflate(R.layout.layout_refresh_list, container, false)
        // Passing this as the reload listener makes a tap on the error or empty layout call
        // onReload.
        loadService = LoadSir.getDefault().register(mView_root, this)
        // EventBus throws if the same subscriber registers twice, so a recreated view must not
        // register again; registration ends only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return loadService?.loadLayout
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        // 第一次可见加载数据。
        getMovieList()
    }

    /**
     * Playback pauses both when LazyFragment reports the page hidden and when the host pauses.
     */
    override fun onInvisible() {
        super.onInvisible()
        GSYVideoManager.onPause()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    private fun initData() {
        subCategoryId = requireArguments().getInt("subCategoryId")
        categoryId = requireArguments().getString("categoryId")
        typeId = requireArguments().getInt("typeId")
        typeVideo = requireArguments().getInt("typeVideo", 0)
    }

    private lateinit var manager: LinearLayoutManager
    override fun initView() {
        initData()
        // The manager is kept in a field because the scroll listener below reads the visible range
        // from it.
        recyclerView = mView_root!!.findViewById(com.mm.momo2.R.id.recyclerView)
        smartRefreshLayout = mView_root!!.findViewById(com.mm.momo2.R.id.mRefresh)
        smartRefreshLayout?.setEnableLoadMore(true)
        manager = LinearLayoutManager(mActivity)
        recyclerView?.layoutManager = manager
        movieAdapter = LikeMovieAdapter()
        movieAdapter!!.bindToRecyclerView(recyclerView)
        movieAdapter?.setOnItemChildClickListener(this)
        smartRefreshLayout?.setOnRefreshLoadMoreListener(this)
        movieAdapter?.setOnLikeListListener(this)

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var firstVisibleItem: Int = 0
            var lastVisibleItem: Int = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                firstVisibleItem = manager.findFirstVisibleItemPosition()
                lastVisibleItem = manager.findLastVisibleItemPosition()
                // getPlayPosition is negative while nothing plays. Example: rows 3 to 7 are
                // visible and row 9 is playing; 9 > 7, so all videos are released and row 9 is
                // rebound. This does not happen in full screen.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    val playPosition: Int = GSYVideoManager.instance().getPlayPosition()
                    if ((playPosition < firstVisibleItem || playPosition > lastVisibleItem) && !GSYVideoManager.isFullState(this@LikeFragment.mActivity)) {
                        //需要排除全屏的情况
                        GSYVideoManager.releaseAllVideos();
                        movieAdapter!!.notifyItemChanged(playPosition);
                    }
                }
            }
        })
    }

    /**
     * 根据分类后动态获取影片数据
     */
    private fun getMovieList() {
        // Any typeVideo other than 0, 1 or 2 sends no request.
        if (typeVideo == 0) {
            movieIndex()
        } else if (EXTRA_MY_LIKE == typeVideo) {
            getMovieLike()
        } else if (EXTRA_MY_BUY == typeVideo) {
            getMovieBuyList()
        }

    }

    private fun movieIndex() {
        // The ids go out as strings by joining them to an empty string; the page size of 16 must
        // match the size check in setHttpSuccess.
        RetrofitFactory.getInstance().movieIndex(categoryId, "" + typeId, "" + subCategoryId, "", currentPage, 16)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(mBaseObserver)
    }

    private fun getMovieLike() {

        RetrofitFactory.getInstance().getMovieLike(currentPage, 16)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(mBaseObserver)
    }

    private fun getMovieBuyList() {
        RetrofitFactory.getInstance().getMovieBuyList(currentPage, 16).compose(RxHelper.observableIO2Main(this))
            .subscribe(mBaseObserver)
    }

    /**
     * A single observer serves all three list requests, so every mode ends in the same success and
     * error handling.
     */
    private val mBaseObserver: BaseObserver<ListEntity<Movies>> = object : BaseObserver<ListEntity<Movies>>(activity, false) {

        override fun onError(e: Throwable) {
            super.onError(e)
            setHttpOnError()
        }

        override fun onHandleSuccess(t: ListEntity<Movies>?) {
            setHttpSuccess(t)
        }
    }

    /**
     * Both spinners stop and load-more is switched back on. Example: page 1 returns 16 items,
     * which replace the adapter data, and load-more stays on. Page 2 then returns 5 items; they
     * are appended and the footer switches to no more data.
     */
    fun setHttpSuccess(listEntity: ListEntity<Movies>?) {
        smartRefreshLayout!!.finishRefresh()
        smartRefreshLayout!!.finishLoadMore()
        smartRefreshLayout!!.setEnableLoadMore(true)
        loadService!!.showSuccess()
        if (currentPage == 1) {
            movieAdapter!!.setNewData(listEntity?.list)
        } else {
            movieAdapter!!.addData(listEntity?.list!!)
        }
        if (listEntity?.list?.size!! < 16) {
            smartRefreshLayout!!.finishLoadMoreWithNoMoreData()
        }

        // The check comes after the update, so an empty first page shows the empty layout, while
        // an empty later page keeps the rows already loaded.
        if (movieAdapter!!.data.isEmpty()) {
            loadService!!.showCallback(EmptyCallback::class.java)
        }
    }

    /**
     * Load-more stays off until the next success turns it on again. The error layout appears only
     * when a page-1 request fails with nothing on screen, so a failed refresh leaves the old rows
     * visible.
     */
    fun setHttpOnError() {
        smartRefreshLayout!!.finishRefresh()
        smartRefreshLayout!!.finishLoadMore()
        smartRefreshLayout!!.setEnableLoadMore(false)
        if (currentPage == 1) {
            if (movieAdapter!!.data.isEmpty()) {
                loadService!!.showCallback(ErrorCallback::class.java)
            }
        }
    }

    fun setEmptyView() {
        movieAdapter!!.setEmptyView(CommonUtil.getEmptyView(mActivity, recyclerView))
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        currentPage++
        getMovieList()
    }

    /**
     * A refresh resets the paging, stops any inline video and removes footers before page 1 is
     * requested again.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        GSYVideoManager.releaseAllVideos()  //刷新时停止播放视频
        movieAdapter!!.removeAllFooterView()
        getMovieList()
    }

    fun onError() {
        smartRefreshLayout!!.finishRefresh()
        smartRefreshLayout!!.finishLoadMore()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // The row is read before the throttle check, and ClickUtil.canClick drops taps that come
        // too fast.
        var item: Movies? = movieAdapter!!.getItem(position) as Movies?
        if (!ClickUtil.canClick()) {
            return
        }
        when (view.id) {
            com.mm.momo2.R.id.iv_cache, com.mm.momo2.R.id.tv_down -> {
                //这里需要先判断是试用账号访客或者普通账号，还是VIP
                if (DownloadStatusUtils.getDownloadStatus(item?.allow_download)) {
                    if (PlayerApplication.appContext.isVisitor) {
                        ActivityHelper.jumpLoginActivity(mActivity)
                    } else {
                        // Type 2 rows need a purchase, types 1 and 3 need VIP, and any other type
                        // downloads at once. Example: a type 2 row with is_buy 0 opens a confirm
                        // dialog showing its price, and confirming calls buyMovie, which starts
                        // the download on success.
                        when (item?.type) {
                            2 -> {
                                //已购买才可以下载
                                if (item!!.is_buy == 1) {
                                    cacheMovieDownload(item, view, position)
                                } else {
                                    val html: Spanned = Html.fromHtml("确认支付<font color='#FF940E'>${item!!.price}</font>元?")
                                    val dialog = ConfirmDialog(requireContext(), html)
                                    dialog.setOnConfirmListener {
                                        dialog.dismiss()
                                        buyMovie(item!!, view, position)
                                    }
                                    dialog.show()
                                }
                            }
                            3, 1 -> {
                                if (PlayerApplication.appContext.isVip) {
                                    cacheMovieDownload(item!!, view, position)
                                } else {
                                    CommonUtils.showViewLimitDialog(context)
                                }
                            }
                            else -> {
                                cacheMovieDownload(item, view, position)
                            }
                        }
                    }
                }
            }
            // Visitors go to login. A row not yet in a folder opens CreateSheetDialog for its id;
            // a row already in one opens the folder screen with request code 2, which
            // onActivityResult handles.
            com.mm.momo2.R.id.iv_favor, R.id.ll_collect -> {
                if (PlayerApplication.appContext.isVisitor) {
                    ActivityHelper.jumpLoginActivity(mActivity)
                } else {
                    if (item!!.is_folder != 1) {
                        CreateSheetDialog(mActivity, item!!.id, true).show(childFragmentManager, "sheetDialog")
                    } else {
                        startActivityForResult(Intent(mActivity, MySheetFolderActivity::class.java), 2)
                    }
                }
            }
            R.id.cl_content -> {
                MoviesDetailActivity.startViewMovie(activity, (movieAdapter!!.getItem(position) as Movies).id)
            }
            R.id.iv_shares, R.id.ll_share -> {
                promoInfo()
            }
        }
    }

    /**
     * The server answers with movie_code. Code 1 shows the insufficient-balance dialog with a path
     * to recharge. Code 3 starts the download, marks the row bought and posts MovieBuyEvent, which
     * OnMovieBuyEvent in this fragment also receives. Any other code does nothing.
     */
    private fun buyMovie(item: Movies, view: View, position: Int) {
        RetrofitFactory.getInstance().buyMovie(item!!.id).compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<MovieBuyResult>(activity, true) {
                override fun onHandleSuccess(t: MovieBuyResult?) {
                    when (t?.movie_code) {
                        1 -> {
                            CommonUtils.showBuyVipDialog(context, "陌币余额不足") {
                                ActivityHelper.jumpToRechargeActivity(context)
                            }
                        }
                        3 -> {
                            cacheMovieDownload(item!!, view, position)
                            item!!.is_buy = 1
                            ToastUtil.show(context, "购买成功,开始下载")
                            EventBus.getDefault().post(MovieBuyEvent(item!!.id))
                        }
                    }

                }
            })
    }

    /**
     * Rows already in the local download database open the cache screen instead of queueing a
     * second download; requestCacheMovie writes that record.
     */
    fun cacheMovieDownload(item: Movies?, view: View, position: Int) {
        if (!DownloadDBManager.isDownload(item!!.id)) {
            cacheMovies(mActivity, item, view, position)
        } else {
            ActivityHelper.jumpCacheActivity(mActivity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the folder screen opened with code 2 is handled, and only when it returns
        // RESULT_OK.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            refreshFavoritesBtn(data)
        }
    }

    /**
     * Each listSheetFolder entry is comma-separated, with the movie id first. Every row is reset
     * to 0 and set to 1 when its id matches the first field of any entry. Example: entries "42,a"
     * and "7,b" mark rows 42 and 7 and clear all the others.
     */
    private fun refreshFavoritesBtn(data: Intent?) {
        var folderListName: List<String>? = data!!.getStringArrayListExtra("listSheetFolder")

        //setNewData数据可直接更新
        var data = movieAdapter!!.data
        for (i in 0 until data.size) {
            data[i].is_folder = 0
            for (j in folderListName!!.indices) {
                if (folderListName!![j].split(",".toRegex()).toTypedArray()[0] == data[i].id) {
                    data[i].is_folder = 1
                }
            }
        }

        // The adapter's own list was edited in place, so setNewData with that same list simply
        // rebinds every row.
        movieAdapter!!.setNewData(data)
    }

    private fun promoInfo() {
        // The fetched link is stored on the application object, passed to StringUtil.copyFaqNotip,
        // followed by the copy_success toast, and then handed to openShareSystem.
        RetrofitFactory.getInstance().getPromoLink().compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<PromoLink>(mActivity, true) {
                override fun onHandleSuccess(t: PromoLink?) {
                    PlayerApplication.appContext.promoLink = t
                    StringUtil.copyFaqNotip(PlayerApplication.appContext.promoLink.link, mActivity)
                    ToastUtil.show(mActivity, getString(R.string.copy_success))

                    ActivityHelper.openShareSystem(context!!, PlayerApplication.appContext.promoLink.link)
                }
            })
    }

    private fun cacheMovies(mActivity: Context, movie: Movies?, view: View, position: Int) {
        // The button stays disabled while permission, the network prompt and the cacheAdd call
        // run. It is enabled again on denial, when the prompt is cancelled, and when cacheAdd
        // succeeds or fails.
        view.isEnabled = false
        PermissionUtils.permission("STORAGE")
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: List<String>) {
                    // The prompt appears only off Wi-Fi when AppSPUtils.isUseMobileNet is false.
                    // Confirming stores the checkbox state through setMobileNetEnable, so a ticked
                    // box skips the prompt for later downloads.
                    if (!NetworkUtils.isWifiConnected(mActivity) && !AppSPUtils.isUseMobileNet()) {
                        val box = CheckBox(mActivity)
                        box.setText(R.string.remember_choice)
                        val builder = AlertDialog.Builder(mActivity)
                            .setMessage(mActivity.resources.getString(R.string.tips_not_wifi))
                            .setView(box)
                        builder.setPositiveButton(mActivity.resources.getString(R.string.download_confirm)) { dialog, which ->
                            AppSPUtils.setMobileNetEnable(box.isChecked )
                            requestCacheMovie(mActivity, movie, view, position)
                        }.setNegativeButton(mActivity.resources.getString(R.string.download_cancel)) { dialog, _ ->
                            dialog.dismiss()
                            view.isEnabled = true
                        }.setOnCancelListener { view.isEnabled = true }.create().show()
                    } else {
                        requestCacheMovie(mActivity, movie, view, position)
                    }
                }

                override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
                    ToastUtil.show(mActivity, getString(R.string.nocache_tips))
                    view.isEnabled = true
                }
            })
            .request()

    }

    /**
     * mActivity is cast to RxAppCompatActivity to tie the request to its lifecycle, so any other
     * Context fails the cast.
     */
    fun requestCacheMovie(mActivity: Context, movie: Movies?, view: View, position: Int) {
        RetrofitFactory.getInstance().cacheAdd(movie!!.id)
            .compose(RxHelper.observableIO2Main(mActivity as RxAppCompatActivity))
            .subscribe(object : BaseObserver<CacheUrl?>(mActivity as Activity, true) {
                override fun onHandleSuccess(bean: CacheUrl?) {
                    view.isEnabled = false
                    ToastUtil.show(mActivity, "已添加到下载队列")
                    view.isEnabled = true
                    // On success the row is flagged cached and rebound with the "down" payload.
                    // DownLoadUtils then starts the transfer, and its group id is stored with the
                    // movie in DownloadDBManager.
                    movie!!.is_cache = 1
                    movieAdapter!!.notifyItemChanged(position, "down")

                    val groupId = DownLoadUtils.downLoadMv(movie!!.title, bean?.url, mActivity)
                    DownloadDBManager.insertNew(movie!!.id, bean?.url + "", movie!!.title, movie!!.cover, movie!!.duration, groupId)
                }

                // A failed request re-enables the button so the user can try again.
                override fun onHandleError(msg: String) {
                    super.onHandleError(msg)
                    view.isEnabled = true
                }
            })
    }

    override fun liked(likeButton: LikeButton, position: Int) {
        upOrDown(likeButton, movieAdapter!!.getItem(position) as Movies, position)
    }

    /**
     * An unlike is not sent to the server; it only shows the already_liked toast.
     */
    override fun unLiked(likeButton: LikeButton, position: Int) {
        ToastUtil.show(mActivity, mActivity.getString(R.string.already_liked))
    }

    /**
     * moviesUpDown always sends 1, and the local state toggles on is_like. Example: is_like 0 with
     * up_num 9 becomes is_like 1 with up_num 10, rebound with the "like" payload. From 1, is_like
     * goes back to 0 and the count stays the same.
     */
    private fun upOrDown(likeButton: LikeButton, item: Movies, position: Int) {
        RetrofitFactory.getInstance().moviesUpDown(item.id, 1).compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any?>(mActivity, false) {

                override fun onHandleSuccess(data: Any?) {
                    if (item.is_like == 0) {
                        item.is_like = 1
                        item.up_num = item.up_num + 1
                        likeButton.setLiked(true) //控制点赞图标
                        movieAdapter!!.notifyItemChanged(position, "like") //修改点赞数
                        ToastUtil.show(mActivity, getString(R.string.like_success))
                    } else {
                        item.is_like = 0
                        likeButton.setLiked(false) //控制点赞图标
                        ToastUtil.show(mActivity, getString(R.string.unlike_success))
                    }
                }

                // On error the icon is set back to not liked.
                override fun onHandleError(msg: String) {
                    super.onHandleError(msg)
                    likeButton.setLiked(false)
                }
            })
    }

    override fun onReload(v: View) {
        // 重新加载
        getMovieList()
    }

    /**
     * No threadMode is given, so EventBus delivers this on the posting thread. Only the first row
     * whose id equals the event id as text is marked, and then the whole list is rebound.
     */
    @Subscribe
    fun onCollectEvent(collectEvent: CollectEvent) {
        for (movie in movieAdapter!!.data) {
            if (movie.id == collectEvent.id.toString() + "") {
                movie.is_folder = 1
                movieAdapter!!.notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * A change to the user's local data reloads from page 1, since access flags such as VIP or
     * visitor status may change what each row allows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserInfo(e: UpdateUserLocalDataEvent) {
        currentPage = 1
        getMovieList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun CoverPlayerDurationEvent() {
        getMovieList()
    }
    /**
     * Only a VideoCacheEvent of type -1 reloads from page 1; other types are ignored.
     */
    @Subscribe
    fun onVideoCacheEvent(event: VideoCacheEvent) {
        if (event.type == -1) {
            currentPage = 1
            getMovieList()
        }
    }

    /**
     * Every row with the bought id is marked and rebound. The event comes from buyMovie here or
     * from another screen that completed a purchase.
     */
    @Subscribe
    fun OnMovieBuyEvent(event: MovieBuyEvent) {
        // 购买成功刷新
        val id = event.id
        for (i in movieAdapter!!.data.indices) {
            val data = movieAdapter!!.data[i]
            if (data.id == id) {
                data.is_buy = 1
                movieAdapter!!.notifyItemChanged(i)
            }
        }
    }

    /**
     * Unregistering here matches the isRegistered check in onCreateView, and releasing all videos
     * stops any inline player this list started.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        GSYVideoManager.releaseAllVideos();
    }

}
