/*
 * Shows hot short videos in a three-column grid, fetched page by page, with pull-to-refresh and
 * load-more. onCreateView wraps the layout in a LoadSir load service so an empty page can be shown
 * and tapped to reload. Refresh, load more, reload and the first load all go through getVideoLike,
 * which reads the shared mCurrentPage and mNeedRefreshDialog. Its callbacks use mRefresh, the
 * adapter and mLoadService, so those must already be set up by onCreateView and initView. Tapping
 * a cell turns every loaded item into a ShortVideoBean and opens ShortVideoFragment at the tapped
 * position.
 */
package com.ralrenia.cache.ui.fragment.short_

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.base.LazyFragment
import com.renmetor.frame.bean.ClickNum
import com.renmetor.frame.bean.ShortVideoBean
import com.renmetor.frame.bean.UserAvatar
import com.renmetor.frame.bean.VideoLocalBean
import com.renmetor.frame.utils.RxHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.HotShortAdapter
import com.ralrenia.cache.callback.EmptyCallback
import com.ralrenia.cache.tools.startSingleFragmentActivity
import com.ralrenia.cache.ui.page.shortVideo.ShortVideoFragment
import com.ralrenia.shortvideo.dc.HotShortVideoData
import com.ralrenia.shortvideo.net.RetrofitVideoFactory
import com.ralrenia.shortvideo.net.ShortVideoObserver
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_hot_history_short.*

class HotShortVideoFragment : LazyFragment(), OnRefreshLoadMoreListener, Callback.OnReloadListener  {

    // Set in onCreateView; success shows the list, and EmptyCallback shows the empty page, whose
    // reload reaches onReload.
    private var mLoadService: LoadService<Any>? = null

    // Read when getVideoLike builds its observer; only onReload sets it true, while refresh and
    // load more set it false.
    private var mNeedRefreshDialog: Boolean = false

    var movieAdapter: HotShortAdapter?= null
    // One-based page index; page 1 replaces the adapter data and higher pages append. With
    // mPageNum 20, page 3 asks for the items after the first 40.
    var mCurrentPage = 1
    private val mPageNum = 20

    companion object {

        fun instance(): HotShortVideoFragment {
            val fragment = HotShortVideoFragment()
            val bundle = Bundle()
            fragment?.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view= inflater.inflate(R.layout.fragment_hot_history_short, container, false)
       mLoadService = LoadSir.getDefault().register(view) { Any ->
           this@HotShortVideoFragment.onReload(
               Any )}
        // Returns the load layout rather than the inflated view so LoadSir callbacks can replace
        // the content.
        return mLoadService?.loadLayout
    }

    override fun initView() {

        // Lets load more trigger even when the first page does not fill the screen.
        mRefresh.setEnableLoadMoreWhenContentNotFull(true)
        mRefresh.setEnableLoadMore(true)
        mRefresh.setOnRefreshLoadMoreListener(this)
        mRefresh.setEnableFooterFollowWhenNoMoreData(true)

        recyclerView.setNestedScrollingEnabled(false)
        val layoutManager = GridLayoutManager(activity, 3)
        recyclerView?.setLayoutManager(layoutManager)
        recyclerView.setHasFixedSize(true)
        movieAdapter = HotShortAdapter()
        movieAdapter?.bindToRecyclerView(recyclerView)
        recyclerView?.setItemViewCacheSize(4)

        movieAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, i ->

            val list = ArrayList<ShortVideoBean>()
            // Maps every loaded item, in adapter order, so the position i of the tapped cell
            // points at the same video in the new list.
            movieAdapter?.data?.forEach {
                // Fields the hot item lacks become empty strings; an avatar is wrapped only when
                // it is non-null.
                val ShortVideoBean = ShortVideoBean(video_id = it.pool_id.toString(),user_id = it.user_id.toString(), nick_name = it.username ?: "", address = "", tag_ids = "", video_time = "",
                    video_path = it.video_path, video_img = it.video_img, is_like = it.is_like, is_attention = it.is_attention, clickNum = ClickNum(it.like,it.comment), userAvatar = it.avatar?.let { it1 -> UserAvatar(it1) }, video_name = it.video_name,
                    isHideAvatar = false, isHidePraise = false, isHideComment = false, isNotAddPlay = false)
                list.add(ShortVideoBean)
            }

            val videoLocalBean = VideoLocalBean(
                position = i,
                videoList = list
            )

             activity?.let {
                 startSingleFragmentActivity(
                     activity = it,
                     fragment = ShortVideoFragment(),
                     "data" to videoLocalBean,
                     view
                 )
             }

        })
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        getVideoLike()
    }




    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mCurrentPage++
        mNeedRefreshDialog = false
        getVideoLike()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes the success handler replace the list instead of appending to it.
        mCurrentPage = 1
        getVideoLike()
        mNeedRefreshDialog = false
    }


    override fun onReload(v: View) {
        mNeedRefreshDialog = true
        getVideoLike()
    }


    private fun getVideoLike(){
        RetrofitVideoFactory
            .getInstance()
            .getHotVideoList(mCurrentPage, mPageNum)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : ShortVideoObserver<HotShortVideoData>(activity,mNeedRefreshDialog){
                 override fun onHandleSuccess(t: HotShortVideoData) {
                     val data = t.data
                     // Both indicators are finished whichever gesture started the request.
                     mRefresh?.finishRefresh()
                     mRefresh?.finishLoadMore()
                     mLoadService?.showSuccess()
                     // Page 1 also turns load more back on, since an earlier error may have
                     // disabled it.
                     if (mCurrentPage == 1) {
                         mRefresh?.setEnableLoadMore(true)
                         movieAdapter?.setNewData(data)
                     } else {
                         movieAdapter?.addData(data)
                         movieAdapter?.notifyDataSetChanged()
                     }

                     // A page with no items ends paging; for example, if page 4 returns 0 items,
                     // the footer shows no more data.
                     if (data.isEmpty()) {
                         mRefresh?.finishLoadMoreWithNoMoreData()
                     }

                     // Checked after the merge, so the empty page appears only when nothing has
                     // been loaded at all.
                     if (movieAdapter?.data?.isEmpty() == true) {
                         mLoadService?.showCallback(EmptyCallback::class.java)
                     }


                }

                override fun onHandleError(msg: String?) {
                    mRefresh?.finishRefresh()
                    mRefresh?.finishLoadMore()
                    // Load more stays off after any failure until a later page-1 success turns it
                    // back on.
                    mRefresh?.setEnableLoadMore(false)
                    // A failed later page keeps the items already shown; only a failed first page
                    // with an empty list shows the empty page.
                    if (mCurrentPage == 1){
                        if (movieAdapter?.data?.isEmpty() == true) {
                            mLoadService?.showCallback(EmptyCallback::class.java)
                        }
                    }

                }

            })
    }


}
