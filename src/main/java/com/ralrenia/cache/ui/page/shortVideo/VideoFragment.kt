/*
 * Shows a vertically paged, full-screen short-video feed with pull-to-refresh, LoadSir loading and
 * empty states, likes, comments and sharing. Lists come from Retrofit calls observed through
 * RxHelper: getPageData replaces the adapter data with page 1, while getData appends videos
 * requested with the last played id stored in AppSPUtils. ViewPagerLayoutManager callbacks drive
 * playback: selecting a page stores its id, plays the player in the RecyclerView's first attached
 * child when the fragment is visible, and asks for more items near the end of the list. While a
 * video prepares, the next item's stream is cached through a separate IjkExo2MediaPlayer held in
 * mediaPlayer. Visibility callbacks set the flag that gates playback, and EventBus carries pause
 * signals out and comment-count updates in.
 */
package com.ralrenia.cache.ui.page.shortVideo

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.AppLogs
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.StatisticsUtils
import com.renmetor.frame.utils.StringUtil
import com.renmetor.frame.widget.ClickUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.like.LikeButton
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.VideoAdapter
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.PlayRecord
import com.ralrenia.cache.bean.SendCommentEvent
import com.ralrenia.cache.bean.VideoBean
import com.ralrenia.cache.bean.VideoPauseEvent
import com.ralrenia.cache.bean.VideoShare
import com.ralrenia.cache.callback.VideoEmptyCallback
import com.ralrenia.cache.callback.VideoLoadingCallback
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.common.CommonUtils
import com.ralrenia.cache.common.OnListLikeListener
import com.ralrenia.cache.dialog.CommentDialog
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.ui.fragment.ImmersionFragment
import com.ralrenia.cache.ui.widget.CustomGSYVideoPlayer
import com.ralrenia.cache.ui.widget.OnViewPagerListener
import com.ralrenia.cache.ui.widget.ViewPagerLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager
import tv.danmaku.ijk.media.exo2.IjkExo2MediaPlayer
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Serves as its own listener for adapter child clicks, like toggles, LoadSir reload taps and
 * pull-to-refresh, so every user action lands in a method of this class.
 */
class VideoFragment : ImmersionFragment(), BaseQuickAdapter.OnItemChildClickListener,
    OnListLikeListener,
    Callback.OnReloadListener, OnRefreshListener {
    /**
     * Guards against overlapping append requests. onPageSelected sets it before calling getData,
     * and both fetch methods clear it when a response arrives.
     */
    private var isLoadMore = false
    /**
     * Holds the inflated layout before LoadSir wraps it; the fragment's root view is loadLayout,
     * so the view?.findViewById lookups search through that wrapper.
     */
    private var mView: View? = null
    private lateinit var mLayoutManager: ViewPagerLayoutManager
    private var mAdapter: VideoAdapter? = null
    private var loadService: LoadService<*>? = null
    private var commentDialog: CommentDialog? = null
    /**
     * Adapter position of the most recently opened comment dialog; onSendCommentEvent uses it to
     * pick the item whose count it raises.
     */
    private var lastClickPosition = 0
    /**
     * Player used only to cache the next video ahead of time; it is set by preLoad and released
     * when a page is selected and in onDestroy.
     */
    private var mediaPlayer: IjkExo2MediaPlayer? = null;

    /**
     * Nullable Boolean read with == true, so null counts as not visible; onVisible sets it true,
     * onPause and onInvisible set it false.
     */
    private var isVisible: Boolean? = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_video, container, false)
        // Wraps the layout in a LoadSir container that can switch between loading, empty and
        // success views; passing this makes a tap on a callback view call onReload.
        loadService = LoadSir.getDefault().register(mView, this);
        return loadService?.loadLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        // Loading view first; success paths call showSuccess, and empty or failed fetches switch
        // to VideoEmptyCallback only when the adapter holds no data.
        loadService?.showCallback(VideoLoadingCallback::class.java)
        // With no stored last-played id the feed starts from page 1 and replaces the data;
        // otherwise getData appends items fetched from that id.
        if (TextUtils.isEmpty(AppSPUtils.lastPlayId)) {
            getPageData()
        } else {
            getData()
        }
    }

    /**
     * Requests page 1 with 30 items and replaces the adapter data; used at first start, on
     * pull-to-refresh and on reload. An empty response keeps the current items.
     */
    private fun getPageData() {
        RetrofitFactory.instance.getVideoListByPage(1, 30)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<VideoBean?>?>(activity, false) {
                override fun onHandleSuccess(videoData: ListEntity<VideoBean?>?) {
                    // Cover preloading runs on its own thread, so images start downloading before
                    // cells bind.
                    preloadImg(videoData)
                    loadService?.showSuccess()
                    // Clearing the guard lets paging resume after a refresh.
                    isLoadMore = false
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishRefresh()
                    if (videoData?.list?.isNotEmpty() == true) {
                        mAdapter?.setNewData(videoData.list)
                    } else {
                        if (mAdapter?.data?.isEmpty() == true) loadService?.showCallback(
                            VideoEmptyCallback::class.java
                        )
                    }
                }

                override fun onHandleError(msg: String) {
                    super.onHandleError(msg)
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishRefresh()
                    if (mAdapter?.data?.isEmpty() == true) loadService?.showCallback(VideoEmptyCallback::class.java)
                }
            })
    }

    /**
     * Requests page 1 of 30 videos keyed by the stored last-played id and appends them. Called at
     * start-up when an id exists and whenever onPageSelected needs more items.
     */
    private fun getData() {
        RetrofitFactory.instance.getVideoList(AppSPUtils.lastPlayId, 1, 30)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<VideoBean?>?>(activity, false) {
                override fun onHandleSuccess(videoData: ListEntity<VideoBean?>?) {
                    preloadImg(videoData)
                    loadService?.showSuccess()
                    isLoadMore = false
                    if (videoData?.list?.isNotEmpty() == true) {
                        mAdapter?.addData(videoData.list)
                    } else {
                        if (mAdapter?.data?.isEmpty() == true) {
                            // With nothing loaded and nothing returned the guard stays set, so
                            // onPageSelected will not call getData again until getPageData clears
                            // it.
                            isLoadMore = true
                            loadService?.showCallback(
                                VideoEmptyCallback::class.java
                            )
                        }
                    }
                }

                override fun onHandleError(msg: String) {
                    super.onHandleError(msg)
                    isLoadMore = false
                    requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).finishRefresh()
                    if (mAdapter?.data?.isEmpty() == true) loadService?.showCallback(VideoEmptyCallback::class.java)
                }
            })
    }

    /**
     * Loops over the response on a background thread and asks Glides to preload each non-empty
     * cover URL; context is read per item, so no request is made once it is null.
     */
    fun preloadImg(videoData: ListEntity<VideoBean?>?) {
        Thread {
            if (videoData?.list != null && videoData.list.size > 0) {
                for (bean in videoData.list) {
                    if (!TextUtils.isEmpty(bean?.cover_img)) {
                        context?.let { Glides.preload(it, bean?.cover_img) }
                    }
                }
            }
        }.start()

    }

    /**
     * Reports the play to the server; a record with is_login == 1 releases and disables the player
     * and shows the view-limit dialog. Errors are ignored, so playback goes on.
     */
    private fun remotePlay(videoView: CustomGSYVideoPlayer, video_id: String?) {
        RetrofitFactory.instance.playVideo(video_id)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<PlayRecord?>(activity, false) {
                override fun onHandleSuccess(t: PlayRecord?) {
                    if (t?.is_login == 1) {
                        videoView.release()
                        videoView.setVideoEnable(false)
                        CommonUtils.showViewLimitDialog(mActivity)
                    }
                }

                override fun onHandleError(msg: String) {

                }
            })
    }

    private fun initView() {
        // Pages vertically, one item per screen; initListener attaches the listener that reports
        // selections and releases.
        mLayoutManager = ViewPagerLayoutManager(mActivity, OrientationHelper.VERTICAL)
        mAdapter = VideoAdapter()
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = mLayoutManager
        mAdapter?.let {
            it.bindToRecyclerView(view?.findViewById<RecyclerView>(R.id.recyclerView))
            it.onItemChildClickListener = this
            it.setOnLikeListener(this)
        }
        view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.setOnRefreshListener(this)
        // Sets ExoPlayer as the GSY engine before any player starts; preLoad uses the cache
        // manager from the same exo2 module.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        // Checked first because EventBus throws when one subscriber registers twice; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    private fun initListener() {
        mLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            // Runs once the first page is laid out; the first video starts only if the fragment is
            // visible then.
            override fun onInitComplete() {
                AppLogs.e(TAG, "onInitComplete")
                if (isVisible == true)
                    playVideo(0)
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                AppLogs.e(TAG, "释放位置:$position 下一页:$isNext")
                // releaseVideo looks up attached children, not adapter positions, so the outgoing
                // page is given as child 0 when moving forward and child 1 when moving back.
                releaseVideo(if (isNext) 0 else 1)
            }

            override fun onPageSelected(position: Int, isBottom: Boolean, isTop: Boolean) {
                AppLogs.e(
                    TAG,
                    "选中位置:$position  是否是滑动到底部:$isBottom   是否是滑动到顶部$isTop"
                )
                // Saving the selected id lets the next start resume from this video through
                // getData.
                AppSPUtils.setLastPlayId(mAdapter?.getItem(position)?.video_id)
                if (isVisible == true)
                    playVideo(position)
                // Drops the cache player made for the previous page; onPrepared of the new video
                // creates one for its next item.
                mediaPlayer?.release()
                // Example: with 30 items loaded the next fetch starts when position 10 is selected
                // (30 - 20); with 50 items, at 30. Reaching the bottom also fetches if that
                // position was skipped.
                if (position == (if (mAdapter == null) 0 else mAdapter!!.itemCount - 20) && !isLoadMore) {
                    AppLogs.e(TAG, "加载下一页")
                    isLoadMore = true
                    getData()
                } else if (isBottom && !isLoadMore) {
                    isLoadMore = true
                    getData()
                }
            }
        })
    }

    /**
     * The player comes from child 0 of the RecyclerView, not from the holder at position; position
     * only picks the adapter item used for reporting and caching.
     */
    private fun playVideo(position: Int) {
        val itemView = requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
        val player = itemView!!.findViewById<CustomGSYVideoPlayer>(com.mm.momo2.R.id.video_player)
        // Nothing happens while the player is already playing, so repeated selection neither
        // restarts, re-reports nor re-registers callbacks.
        if (!player.isInPlayingState) {
            // Non-VIP users whose player remotePlay disabled get the limit dialog instead of
            // playback.
            if (!player.isVideoEnable && !PlayerApplication.appContext.isVip) {
                player.release()
                CommonUtils.showViewLimitDialog(context)
                return
            }
            player.startPlayLogic()
            val item = mAdapter?.getItem(position)
            // Reported after startPlayLogic, so the server reply may still stop this player;
            // toString turns a null id into the text "null".
            remotePlay(player, item?.video_id.toString())
            player.setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String, vararg objects: Any) {
                    // Saving the id again on prepare ties the stored resume point to a video that
                    // actually started. Example for the check below: with 30 items, positions 0 to
                    // 28 cache the next item, while 29, the last, has none.
                    val video_id = mAdapter?.getItem(position)?.video_id
                    AppSPUtils.setLastPlayId(video_id)
                    // Cache the next video while the current one plays
                    if (position < if (mAdapter == null) 0 else mAdapter!!.data.size - 1) {
                        preLoad(mAdapter?.getItem(position + 1)?.video_m3u8)
                    }
                }
            })
            //埋点
            StatisticsUtils.statisticsEvent(
                "video_short",
                item?.video_m3u8, item?.video_name, item?.video_id
            )
        }
    }

    /**
     * Creates a new IjkExo2MediaPlayer, passes it to ExoPlayerCacheManager with the URL and empty
     * headers, then prepares it asynchronously so the stream downloads into the cache without
     * being shown.
     */
    private fun preLoad(video_m3u8: String?) {
        val exoPlayerCacheManager = ExoPlayerCacheManager()
        mediaPlayer = IjkExo2MediaPlayer(mActivity)
        exoPlayerCacheManager.doCacheLogic(
            mActivity,
            mediaPlayer,
            video_m3u8,
            HashMap<String, String>(),
            null
        )
        mediaPlayer?.prepareAsync()

        mediaPlayer?.setOnInfoListener { player, what, extra ->
            when (what) {
                IMediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    AppLogs.e(TAG, "开始缓存:$extra")
                }
                IMediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    AppLogs.e(TAG, "缓存结束:$extra")
                }

            }
            // Returning false reports the info event as not handled here; the listener only logs
            // buffering start and end.
            false
        }
    }

    /**
     * Releases the player inside the attached child at index; nothing happens if that child is not
     * attached.
     */
    private fun releaseVideo(index: Int) {
        val currentItemView = view?.findViewById<RecyclerView>(R.id.recyclerView)
            ?.getChildAt(index)
        if (currentItemView != null) {
            val player = currentItemView.findViewById<CustomGSYVideoPlayer>(com.mm.momo2.R.id.video_player)
            player.release()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every GSY player and the cache player; the unregister pairs with the register
        // in initView.
        GSYVideoManager.releaseAllVideos()
        mediaPlayer?.release()
        EventBus.getDefault().unregister(this)
    }

    override fun onVisible() {
        super.onVisible()
        isVisible = true
        // Posts VideoPauseEvent(0) here and VideoPauseEvent(1) in onInvisible so other subscribers
        // can follow this feed's visibility.
        EventBus.getDefault().post(VideoPauseEvent(0))
    }

    override fun onPause() {
        super.onPause()
        // Pauses the current GSY player; clearing isVisible stops page selections from starting
        // playback while hidden.
        GSYVideoManager.onPause()
        isVisible = false
    }

    override fun onInvisible() {
        super.onInvisible()
        isVisible = false
        GSYVideoManager.onPause()

        EventBus.getDefault().post(VideoPauseEvent(1))
    }

    companion object {
        private const val TAG = "VideoFragment"
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        val item = mAdapter?.getItem(position)
        // ClickUtil drops rapid repeat taps before any action runs.
        if (!ClickUtil.canClick()) return
        when (view.id) {
            com.mm.momo2.R.id.iv_share -> {
                // Visitors are sent to login instead of sharing.
                if (PlayerApplication.appContext.isVisitor) {
                    ActivityHelper.jumpLoginActivity(mActivity)
                    return
                }
                getShareText(item?.video_id)
                //埋点
                StatisticsUtils.statisticsEvent("video_short_share", item?.video_m3u8,item?.video_name,item?.video_id)
            }
            R.id.ll_comment -> {
                if (PlayerApplication.appContext.isVisitor) {
                    ActivityHelper.jumpLoginActivity(mActivity)
                    return
                }
                // The cached dialog is reused only for the same position; a different item gets a
                // new CommentDialog with its own id and count. The isAdded check avoids showing a
                // fragment that is already attached.
                if (lastClickPosition != position) commentDialog = null
                if (commentDialog == null) commentDialog =
                    CommentDialog(item?.video_id, item?.comment_num)
                if (!commentDialog!!.isAdded) commentDialog!!.show(
                    childFragmentManager,
                    "inputDialog"
                )
                // Stored after showing so onSendCommentEvent knows which item a sent comment
                // belongs to.
                lastClickPosition = position
                //埋点
                StatisticsUtils.statisticsEvent("video_short_comment", item?.video_m3u8,item?.video_name,item?.video_id)
            }
        }
    }


    /**
     * Asks the server for share text and passes share_desc to StringUtil.copyFaq.
     */
    private fun getShareText(video_id: String?) {
        RetrofitFactory.instance.shareText(video_id)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<VideoShare?>(activity, true) {
                override fun onHandleSuccess(t: VideoShare?) {
                    StringUtil.copyFaq(t?.share_desc, mActivity)
                }
            })
    }

    /**
     * Called after the LikeButton already shows liked. Success sets self_like to 1; an error turns
     * the button back to unliked and, when like_num is numeric, sets it from like_total minus 1.
     */
    private fun likeVideo(item: VideoBean?, likeButton: LikeButton) {
        RetrofitFactory.instance.likeAddVideo(item?.video_id)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any?>(activity, false) {
                override fun onHandleSuccess(t: Any?) {
                    item?.self_like = 1
                }

                override fun onHandleError(msg: String) {
                    super.onHandleError(msg)
                    likeButton.isLiked = false
                    if (StringUtil.isNumberStr(item?.like_num)) item?.like_num =
                        (item?.like_total?.minus(1)).toString()
                }
            })
    }

    /**
     * Mirror of likeVideo: success sets self_like to 0, and an error turns the button back to
     * liked and, when like_num is numeric, sets it from like_total plus 1.
     */
    private fun cancelLike(item: VideoBean?, likeButton: LikeButton) {
        RetrofitFactory.instance.likeCancelAddVideo(item?.video_id)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any?>(activity, false) {
                override fun onHandleSuccess(t: Any?) {
                    item?.self_like = 0
                }

                override fun onError(e: Throwable) {
                    likeButton.isLiked = true
                    if (StringUtil.isNumberStr(item?.like_num)) item?.like_num =
                        (item?.like_total?.plus(1)).toString()
                }
            })
    }

    /**
     * Raises comment_num of the item at lastClickPosition, e.g. "12" becomes "13", leaving
     * non-numeric text as is, then writes it into tv_comment if that holder is laid out.
     */
    @Subscribe
    fun onSendCommentEvent(event: SendCommentEvent?) {
        val item = mAdapter?.getItem(lastClickPosition)
        if (StringUtil.isNumberStr(item?.comment_num)) item?.comment_num =
            (item?.comment_num?.toInt()?.plus(1)).toString()
        val holder =
            view?.findViewById<RecyclerView>(R.id.recyclerView)
                ?.findViewHolderForLayoutPosition(lastClickPosition)
        if (holder != null) {
            holder.itemView.findViewById<TextView>(R.id.tv_comment).text = item?.comment_num
        }
    }

    /**
     * LikeButton reports the toggle with its position; likeVideo and cancelLike undo the button
     * state if the request fails.
     */
    override fun liked(likeButton: LikeButton, position: Int) {
        likeVideo(mAdapter?.getItem(position), likeButton)
    }

    override fun unLiked(likeButton: LikeButton, position: Int) {
        cancelLike(mAdapter?.getItem(position), likeButton)
    }

    /**
     * Reload and pull-to-refresh both fetch page 1 again, replacing the adapter data.
     */
    override fun onReload(v: View) {
        getPageData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        getPageData()
    }

}
