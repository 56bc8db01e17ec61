/*
 * Shows the user's liked short videos from likeVideoList in a three-column grid, with paging,
 * pull-to-refresh and LoadSir empty and reload states. The first fetch runs from onFirstLoad.
 * onRefresh resets mCurrentPage to 1, onLoadMore increments it, and onReload keeps it. Each path
 * then calls getVideoLike, which replaces the adapter data on page 1 and appends it on later
 * pages. A page shorter than mPageNum marks the end of the list. Tapping a cell rebuilds the whole
 * loaded list as ShortVideoBean values and opens ShortVideoFragment at that position.
 */
package com.ralrenia.cache.ui.fragment.mine.browsevideo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.base.LazyFragment
import com.renmetor.frame.bean.ShortVideoBean
import com.renmetor.frame.bean.UserAvatar
import com.renmetor.frame.bean.VideoLocalBean
import com.renmetor.frame.utils.RxHelper
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.MyLikeShortAdapter
import com.ralrenia.cache.callback.EmptyCallback
import com.ralrenia.cache.common.RequestHomeCategoryEvent
import com.ralrenia.cache.tools.startSingleFragmentActivity
import com.ralrenia.cache.ui.page.shortVideo.ShortVideoFragment
import com.ralrenia.shortvideo.net.RetrofitVideoFactory
import com.ralrenia.shortvideo.net.ShortVideoObserver
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus

/**
 * 浏览记录视频短视频
 */
class BrowseShortVideoFragment :
    LazyFragment(), OnRefreshLoadMoreListener, Callback.OnReloadListener {

    companion object {
        /**
         * Attaches an empty Bundle as the fragment's arguments.
         */
        fun instance(): BrowseShortVideoFragment {
            val fragment = BrowseShortVideoFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Wraps the inflated layout. onCreateView returns its loadLayout, so LoadSir can swap the
     * content for the empty callback and route reload taps to onReload.
     */
    private var mLoadService: LoadService<*>? = null

    /**
     * Passed as ShortVideoObserver's second argument when a request is built. onReload sets it to
     * true; onLoadMore and onRefresh set it to false.
     */
    private var mNeedRefreshDialog = false

    private var movieAdapter: MyLikeShortAdapter? = null

    /**
     * The 1-based page number sent with the next request. Page 1 means the adapter data is
     * replaced rather than appended.
     */
    private var mCurrentPage = 1

    /**
     * The page size sent to the server. It is also the threshold for detecting the last page.
     */
    private val mPageNum = 15

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_browse_history_short, container, false)
        // Registers this fragment as the reload listener, so taps on a LoadSir callback view reach
        // onReload.
        val luml = LoadSir.getDefault().register(view, this)
        this.mLoadService = luml
        return luml?.loadLayout
    }

    override fun initView() {
        // Load-more stays enabled even when the content does not fill the screen. A short list can
        // therefore still trigger onLoadMore until no-more-data is set.
        view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)!!.setEnableLoadMoreWhenContentNotFull(true)
        view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)!!.setEnableLoadMore(true)
        view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)!!.setOnRefreshLoadMoreListener(this)

        view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)!!.setEnableFooterFollowWhenNoMoreData(true)
        view?.findViewById<RecyclerView>(R.id.recyclerView)!!.isNestedScrollingEnabled = false

        val gridLayoutManager = GridLayoutManager(activity, 3)
        view?.findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = gridLayoutManager
        view?.findViewById<RecyclerView>(R.id.recyclerView)!!.setHasFixedSize(true)
        movieAdapter = MyLikeShortAdapter()
        // Attaches the adapter to the recycler view.
        movieAdapter?.bindToRecyclerView(
            view?.findViewById(R.id.recyclerView)
        )
        view?.findViewById<RecyclerView>(R.id.recyclerView)!!.setItemViewCacheSize(4)

        // Each bean is copied with its video, user, click-count and attention fields. Null
        // nick_name, address and avatar become empty strings, and the remaining constructor slots
        // get fixed values.
        movieAdapter?.setOnItemClickListener { _, view, position ->
            val list = arrayListOf<ShortVideoBean>()
            movieAdapter?.data?.let {
                list.addAll(it.map { bean ->
                    ShortVideoBean(
                        0, 0, 0,
                        bean.video_id,
                        bean.user_id,
                        bean.nick_name ?: "",
                        bean.address ?: "",
                        "",
                        bean.video_name,
                        bean.video_time,
                        bean.video_img,
                        bean.video_path,
                        1,
                        bean.is_attention,
                        bean.clickNum,
                        UserAvatar(bean.userAvatar?.avatar ?: ""),
                        false, false, false, false
                    )
                })
            }
            // The position indexes into list, which keeps the adapter's data order.
            val bean = VideoLocalBean(position, list)
            // The tapped cell view is passed along with the bean, which is stored under the key
            // "data".
            activity?.startSingleFragmentActivity(
                ShortVideoFragment(),
                pair = "data" to bean,
                view = view
            )

        }

    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        getVideoLike()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number is advanced before the request, so getVideoLike fetches the next page.
        mCurrentPage++
        mNeedRefreshDialog = false
        getVideoLike()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mCurrentPage = 1
        // getVideoLike reads mNeedRefreshDialog when it builds its observer. This request
        // therefore uses the flag's earlier value (true after a reload), and the reset below only
        // affects later requests.
        getVideoLike()
        mNeedRefreshDialog = false
        // Also posts RequestHomeCategoryEvent on the default EventBus for any subscribers.
        EventBus.getDefault().post(RequestHomeCategoryEvent())
    }


    override fun onReload(v: View) {
        // Retries the current page with the flag set to true. mCurrentPage is not reset here.
        mNeedRefreshDialog = true
        getVideoLike()
    }


    private fun getVideoLike() {
        RetrofitVideoFactory.getInstance()
            .likeVideoList(mCurrentPage, mPageNum)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : ShortVideoObserver<List<ShortVideoBean>>(
                activity, mNeedRefreshDialog
            ) {
                override fun onHandleSuccess(t: List<ShortVideoBean>) {
                    // Both indicators are finished because the response may come from either a
                    // refresh or a load-more.
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishLoadMore()

                    mLoadService?.showSuccess()
                    // Page 1 turns load-more back on, undoing an earlier error's
                    // setEnableLoadMore(false).
                    if (mCurrentPage == 1) {
                        view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.setEnableLoadMore(
                            true
                        )
                        movieAdapter?.setNewData(t)
                    } else {
                        movieAdapter?.addData(t)
                        // Appends the page and then refreshes the whole list.
                        movieAdapter?.notifyDataSetChanged()
                    }

                    // For example, 9 items (fewer than 15) ends paging. Exactly 15 items allows
                    // another load-more; if that returns 0 items, paging ends there.
                    if (t.size < mPageNum) {
                        view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishLoadMoreWithNoMoreData()
                    }

                    // The check runs on the merged data, so the empty view appears only when
                    // nothing has been loaded at all.
                    movieAdapter?.data?.let {
                        if (it.isEmpty()) {
                            mLoadService?.showCallback(EmptyCallback::class.java)
                        }
                    }
                }

                override fun onHandleError(msg: String?) {
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishLoadMore()
                    // Load-more is disabled after any failure. If a load-more fails, mCurrentPage
                    // has already been incremented; a later refresh resets it to 1.
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.setEnableLoadMore(false)
                    // The empty view is shown only when the first page fails and nothing is
                    // displayed, so earlier loaded items stay visible after a failure.
                    if (mCurrentPage == 1) {
                        movieAdapter?.data?.let {
                            if (it.isEmpty()) {
                                mLoadService?.showCallback(EmptyCallback::class.java)
                            }
                        }
                    }
                }
            })
    }


}
