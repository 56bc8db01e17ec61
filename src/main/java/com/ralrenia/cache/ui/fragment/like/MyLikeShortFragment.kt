/*
 * Shows the user's liked short videos in a three-column grid, loaded page by page from the
 * network. Pull-to-refresh, load-more and the reload action on a status page all go through
 * getVideoLike; they differ only in how they set mCurrentPage and mNeedRefreshDialog beforehand.
 * The success callback reads mCurrentPage to decide whether the new items replace the list or are
 * added to it. LoadSir wraps the layout so that an empty page can be shown over the list. Tapping
 * a cell opens ShortVideoFragment with the whole loaded list.
 */
package com.ralrenia.cache.ui.fragment.like

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.renmetor.frame.base.LazyFragment
import com.renmetor.frame.bean.ShortVideoBean
import com.renmetor.frame.bean.UserAvatar
import com.renmetor.frame.bean.VideoLocalBean
import com.renmetor.frame.utils.RxHelper
import com.chad.library.adapter.base.BaseQuickAdapter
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
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.layout_refresh_list.*
import org.greenrobot.eventbus.EventBus

class MyLikeShortFragment : LazyFragment(), OnRefreshLoadMoreListener, Callback.OnReloadListener {

    /**
     * Page size sent with each request, and also the end-of-data test: a reply with 15 items
     * allows another load, while a reply with 9 items ends paging.
     */
    private val mPageNum = 15
    /**
     * Passed to ShortVideoObserver as its second argument. It is set to true only by onReload.
     */
    private var mNeedRefreshDialog: Boolean = false
    private var mLoadService: LoadService<*>? = null
    /**
     * Page numbers start at 1. Page 1 means the reply replaces the adapter data instead of being
     * appended.
     */
    private var mCurrentPage = 1

    private var movieAdapter: MyLikeShortAdapter? = null


    companion object {
        fun instance(): MyLikeShortFragment {
            val fragment = MyLikeShortFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.layout_refresh_list, container, false)
        // The fragment is its own reload listener. loadLayout is returned instead of rootView so
        // that LoadSir can swap its status pages over the content.
        mLoadService = LoadSir.getDefault().register(rootView, this)
        return mLoadService?.loadLayout
    }

    override fun initView() {
        mRefresh.setEnableLoadMoreWhenContentNotFull(true)
        mRefresh.setEnableLoadMore(true)
        mRefresh.setOnRefreshLoadMoreListener(this)
        mRefresh.setEnableFooterFollowWhenNoMoreData(true)
        recyclerView.isNestedScrollingEnabled = false
        val manager = GridLayoutManager(activity, 3)
        recyclerView.layoutManager = manager
        recyclerView.setHasFixedSize(true)
        movieAdapter = MyLikeShortAdapter()
        movieAdapter?.bindToRecyclerView(recyclerView)
        recyclerView.setItemViewCacheSize(4)
        movieAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { baseAdapter, itemView, position ->
                val list = arrayListOf<ShortVideoBean>()
                // Builds a list from every loaded item, not just the tapped one. Each entry has
                // is_like forced to 1, tag_ids set to empty, and missing name, address, attention
                // and avatar values given defaults.
                movieAdapter?.data?.forEach { it ->
                    list.add(
                        ShortVideoBean(
                            video_id = it.video_id,
                            user_id = it.user_id,
                            nick_name = it?.nick_name ?: "",
                            address = it?.address ?: "",
                            tag_ids = "",
                            video_name = it.video_name,
                            video_time = it.video_time,
                            video_img = it.video_img,
                            video_path = it.video_path,
                            is_like = 1,
                            is_attention = it?.is_attention ?: 0,
                            clickNum = it.clickNum,
                            userAvatar = UserAvatar(it?.userAvatar?.avatar ?: ""),/*地址*/
                            isHideAvatar = false,
                            isHidePraise = false,
                            isHideComment = false,
                            isNotAddPlay = false
                        )
                    )
                }
                //点击的列表交给ShortVideoFragment处理
                val bean = VideoLocalBean(
                    position,
                    list
                )
                // The bean carries the tapped position with the full list. The tapped cell is
                // passed as the shared element for the transition.
                activity?.startSingleFragmentActivity(
                    ShortVideoFragment(),
                    bundle = "data" to bean,
                    sharedElement = itemView
                )
            }
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        // The first request is made here rather than in initView, so loading waits for the first
        // onFirstLoad call.
        getVideoLike()
    }

    private fun getVideoLike() {
        RetrofitVideoFactory.getInstance().likeVideoList(mCurrentPage, mPageNum)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : ShortVideoObserver<List<ShortVideoBean>>(activity, mNeedRefreshDialog) {

                override fun onHandleSuccess(t: List<ShortVideoBean>) {
                    mRefresh.finishRefresh()
                    mRefresh.finishLoadMore()
                    mLoadService!!.showSuccess()
                    // A page-1 result turns load-more back on, because onHandleError switches it
                    // off.
                    if (mCurrentPage == 1) {
                        mRefresh.setEnableLoadMore(true)
                        movieAdapter!!.setNewData(t)
                    } else {
                        movieAdapter!!.addData(t)
                        movieAdapter!!.notifyDataSetChanged()
                    }
                    // This check runs on every page, including page 1, so a short first page shows
                    // no-more-data straight away.
                    if (t.size < mPageNum) {
                        mRefresh.finishLoadMoreWithNoMoreData()
                    }

                    // This is checked after merging, so the empty page appears only when the
                    // adapter holds no items at all.
                    if (movieAdapter!!.data.isEmpty()) {
                        mLoadService!!.showCallback(EmptyCallback::class.java)
                    }
                }

                override fun onHandleError(msg: String?) {
                    mRefresh.finishRefresh()
                    mRefresh.finishLoadMore()
                    // After any failure, load-more stays off until a page-1 request succeeds.
                    mRefresh.setEnableLoadMore(false)
                    // A failed later page, or a failure while items are already shown, keeps the
                    // current items on screen.
                    if (mCurrentPage == 1 && movieAdapter!!.data.isEmpty()) {
                        mLoadService!!.showCallback(EmptyCallback::class.java)
                    }
                }
            })

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mCurrentPage++
        mNeedRefreshDialog = false
        getVideoLike()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mCurrentPage = 1
        getVideoLike()
        // getVideoLike has already read the flag by this point, so this request uses the value
        // left by the previous trigger.
        mNeedRefreshDialog = false
        // Refreshing also posts RequestHomeCategoryEvent on the default EventBus.
        EventBus.getDefault().post(RequestHomeCategoryEvent())
    }

    override fun onReload(v: View) {
        // mCurrentPage is left as it is, so the reload asks for the same page again.
        mNeedRefreshDialog = true
        getVideoLike()
    }


}
