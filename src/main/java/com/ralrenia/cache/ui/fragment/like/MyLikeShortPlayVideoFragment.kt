/*
 * Shows liked videos as a full-screen vertical pager, starting from the movies passed in and
 * adding pages fetched from the server. getData converts each response into videoData, and the
 * adapter is given only the entries it does not hold yet, so the adapter's data is always a prefix
 * of videoData. Callbacks from ViewPagerLayoutManager drive playback. Selecting a page plays the
 * top child view, releasing a page releases a child, and reaching the bottom fetches the next page
 * while isLoadMore blocks repeat requests. Once a video is prepared, a separate player caches the
 * next item. EventBus events update comment counts and trigger reloads.
 */
package com.ralrenia.cache.ui.fragment.like

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmetor.frame.bean.Movies
import com.renmetor.frame.bean.UpdateUserLocalDataEvent
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.AppLogs
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.StringUtil
import com.renmetor.frame.widget.ClickUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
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
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.my_like_fragment_video.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager
import tv.danmaku.ijk.media.exo2.IjkExo2MediaPlayer
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Vertical pager over liked videos. mList seeds the list shown first, mIndex is the adapter
 * position scrolled to after the first load, and currentPage is the page requested by getData().
 * The three are kept in the arguments, so a recreated fragment gets them back.
 */
class MyLikeShortPlayVideoFragment() :
    ImmersionFragment(), BaseQuickAdapter.OnItemChildClickListener, OnListLikeListener, Callback.OnReloadListener,
    OnRefreshListener {
    /**
     * The arguments go into a Bundle rather than into fields; the list must be Serializable at
     * runtime or the cast throws ClassCastException.
     */
    constructor(list: List<Movies>, index: Int, page: Int) : this() {
        val args = Bundle()
        args.putSerializable("list", list as Serializable)
        args.putInt("index", index)
        args.putInt("page", page)
        arguments = args
    }

    /**
     * Read lazily on first access; requireArguments throws if the fragment came from the
     * no-argument constructor and was never given arguments.
     */
    private val mList: List<Movies> by lazy { requireArguments().getSerializable("list") as List<Movies> }
    val mIndex: Int by lazy { requireArguments().getInt("index") }
    /**
     * The next page to request. onCreate overwrites it from the arguments, each non-empty response
     * increments it, and pull-to-refresh resets it to 1.
     */
    private var currentPage = 1
    private var mLayoutManager: ViewPagerLayoutManager? = null
    var mAdapter: VideoAdapter? = null
    private var mView: View? = null
    private var commentDialog: CommentDialog? = null
    /**
     * The adapter position of the last comment click; it decides whether the dialog is reused and
     * which item a SendCommentEvent updates.
     */
    private var lastClickPosition = 0
    var isLoadMore = false //是否正在加载更多
    /**
     * Every VideoBean converted so far, seed list first; getData hands the adapter only the tail
     * it does not yet hold.
     */
    val videoData = ArrayList<VideoBean>()
    /**
     * Set in onVisible and cleared in onPause and onInvisible; pager callbacks start playback only
     * while it is true.
     */
    private var isVisible = false
    /**
     * A player that only fills the cache for the next video; preLoad releases the previous one
     * before creating a new one, and onDestroy releases the last.
     */
    private var preloadPlayer: IjkExo2MediaPlayer? = null

    /**
     * Set to false when a play limit stops a video, and set to true when UpdateUserLocalDataEvent
     * arrives.
     */
    var videoEnable = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentPage = requireArguments().getInt("page")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.my_like_fragment_video, container, false)
        // LoadSir wraps the inflated layout and the wrapper is returned, so loading and empty
        // callbacks can replace the content; this fragment handles reloads.
        loadService = LoadSir.getDefault().register(mView, this)
        return loadService?.loadLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        // The loading state stays up while the seed list is converted; nothing reaches the adapter
        // until the first getData response.
        loadService?.showCallback(VideoLoadingCallback::class.java)
        moviesToVideoBean(mList)
        getData()
    }

    var loadService: LoadService<*>? = null
    /**
     * Appends one VideoBean per Movies to videoData; a null list leaves it unchanged. Counts are
     * stored as strings, and like_total keeps the numeric up_num.
     */
    fun moviesToVideoBean(list: List<Movies>?) {
        if (list == null)
            return
        for (movies in list) {
            val item = VideoBean()
            item.cover_img = movies.cover
            item.video_m3u8 = movies.url
            item.video_id = movies.id
            item.self_like = movies.is_like
            item.like_num = movies.up_num.toString() + ""
            item.comment_num = movies.comment_num.toString() + ""
            // Every item is marked liked, replacing the is_like value assigned above.
            item.self_like = 1
            item.like_total = movies.up_num
            videoData.add(item)
        }
    }

    private fun getData() {
        // Requests page currentPage with a page size of 16; the two observer methods below handle
        // the result.
        RetrofitFactory.getInstance().getVideoLike(currentPage, 16).compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<Movies>?>(activity, false) {
                public override fun onHandleSuccess(t: ListEntity<Movies>?) {
                    preloadImg(t)
                    mRefresh?.finishRefresh()
                    mRefresh?.finishLoadMore()
                    moviesToVideoBean(t?.list as List<Movies>?)
                    // The page advances only when items came back, so an empty page is requested
                    // again on the next load.
                    if (t?.list?.isNotEmpty() == true) currentPage++
                    loadService?.showSuccess()
                    isLoadMore = false
                    if (videoData.isNotEmpty()) {
                        // Example: a seed of 5 plus a first page of 16 gives 21 entries while the
                        // adapter holds 0, so all 21 are added. The next page of 16 makes 37, and
                        // subList(21, 37) adds only the new ones.
                        val shown = mAdapter?.data?.size ?: 0
                        mAdapter?.addData(videoData.subList(shown, videoData.size))
                        // The scroll happens only on the first fill, so later pages do not jump
                        // back to mIndex.
                        if (shown == 0) recyclerView?.scrollToPosition(mIndex)
                    } else {
                        // The empty state replaces the content only when the adapter shows
                        // nothing.
                        if (mAdapter?.data?.isEmpty() == true) loadService?.showCallback(VideoEmptyCallback::class.java)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    isLoadMore = false
                    // A failed fetch leaves currentPage unchanged and clears isLoadMore so the
                    // bottom of the list can request again.
                    if (mAdapter?.data?.isEmpty() == true) loadService?.showCallback(VideoEmptyCallback::class.java)
                }
            })
    }

    /**
     * Preloads the cover image of each item with Glide on a new thread. Context is checked for
     * every item because the fragment may detach while the loop runs.
     */
    fun preloadImg(entity: ListEntity<Movies>?) {
        Thread {
            if (entity != null && entity.list != null && entity.list.isNotEmpty()) {
                for (movies in entity.list) {
                    if (!TextUtils.isEmpty(movies?.cover))
                        context?.let { Glides.preload(it, movies?.cover) }
                }
            }
        }.start()
    }

    /**
     * Reports a play of video_id to the server. If the response has is_login == 1, it releases and
     * disables the player and shows the view-limit dialog. Errors are ignored.
     */
    private fun remotePlay(videoView: CustomGSYVideoPlayer, video_id: String?) {
        RetrofitFactory.getInstance().playVideo(video_id).compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<PlayRecord?>(activity, false) {
                public override fun onHandleSuccess(t: PlayRecord?) {
                    if (t?.is_login == 1) {
                        videoView.release()
                        videoView.setVideoEnable(false)
                        videoEnable = false;
                        CommonUtils.showViewLimitDialog(mActivity)
                    }
                }

                override fun onError(e: Throwable) {

                }
            })


    }

    private fun initView() {
        // The back button finishes the hosting activity.
        requireView().findViewById<ImageView>(R.id.my_like_fragment_video_back).setOnClickListener { mActivity.finish() }
        mLayoutManager = ViewPagerLayoutManager(mActivity, LinearLayoutManager.VERTICAL)
        mAdapter = VideoAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
        mAdapter?.bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
        mAdapter?.onItemChildClickListener = this
        mAdapter?.setOnLikeListener(this)
        mRefresh.setOnRefreshListener(this)
        // Sets the process-wide play manager, so every GSY player created after this call uses
        // Exo2PlayerManager.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        // The check prevents a second registration when the view is recreated, because unregister
        // runs only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    private fun initListener() {
        mLayoutManager?.setOnViewPagerListener(
            object : OnViewPagerListener {
                override fun onInitComplete() {
                    AppLogs.e(TAG, "onInitComplete")

                    // Runs after the first layout; position 0 only selects the item used for the
                    // play report and the preload.
                    if (isVisible) playVideo(0)
                }

                override fun onPageRelease(isNext: Boolean, position: Int) {
                    AppLogs.e(TAG, "释放位置:$position 下一页:$isNext")
                    // These are child indexes, not adapter positions: moving forward releases
                    // child 0, the page leaving the top, and moving back releases child 1.
                    releaseVideo(if (isNext) 0 else 1)
                }

                override fun onPageSelected(
                    position: Int,
                    isBottom: Boolean,
                    isTop: Boolean
                ) {
                    AppLogs.e(
                        TAG,
                        "选中位置:" + position + "  是否是滑动到底部:" + isBottom + "   是否是滑动到顶部" + isTop
                    )
                    // The last played id is saved on every selection, even when the fragment is
                    // hidden and nothing plays.
                    AppSPUtils.setLastPlayId(mAdapter?.getItem(position)?.video_id)
                    if (isVisible) playVideo(position)

                    // Reaching the last item starts one fetch; isLoadMore stays true until that
                    // fetch succeeds or fails.
                    if (isBottom && !isLoadMore) {
                        isLoadMore = true
                        getData()
                    }
                }

            })
    }

    /**
     * Plays the player in the RecyclerView's first attached child, which the pager layout keeps as
     * the current page. Nothing happens if it is already playing. A disabled player is released
     * and the limit dialog is shown instead.
     */
    private fun playVideo(position: Int) {
        val itemView: View? = recyclerView?.getChildAt(0)
        val player: CustomGSYVideoPlayer? = itemView?.findViewById(com.mm.momo2.R.id.video_player)
        val isPlaying: Boolean? = player?.isInPlayingState()
        if (!isPlaying!!) {
            if (!player!!.isVideoEnable) {
                player.release()
                videoEnable = false
                CommonUtils.showViewLimitDialog(context)
                return
            }
            player.startPlayLogic()
            // The play is reported after it starts, so a limit response from the server can stop
            // it afterward.
            remotePlay(player, mAdapter?.getItem(position)!!.video_id)
            // Each start replaces the callback, so onPrepared always refers to the latest
            // position.
            player.setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String, vararg objects: Any?) {
                    AppSPUtils.setLastPlayId(mAdapter?.getItem(position)?.video_id)
                    // Pre-cache the next video once the current one is ready
                    if (position < (mAdapter?.data?.size)?.minus(1) ?: 0) {
                        preLoad(mAdapter?.getItem(position + 1)?.video_m3u8)
                    }
                }
            })
        }
    }

    /**
     * Caches the next stream with a player that is never attached to a view: the cache logic is
     * set up first, then prepareAsync begins downloading.
     */
    private fun preLoad(video_m3u8: String?) {
        val manager = ExoPlayerCacheManager()
        preloadPlayer?.release()
        val player = IjkExo2MediaPlayer(mActivity)
        preloadPlayer = player
        manager.doCacheLogic(mActivity, player, video_m3u8, HashMap(), null)
        player.prepareAsync()
        player.setOnInfoListener(object : tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener {
            override fun onInfo(
                iMediaPlayer: tv.danmaku.ijk.media.player.IMediaPlayer?,
                what: Int,
                extra: Int
            ): Boolean {
                when (what) {
                    IMediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                        AppLogs.e(TAG, "开始缓存")
                    }
                    IMediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                        AppLogs.e(TAG, "缓存结束")
                    }
                }
                AppLogs.e(TAG, "缓存:$extra")
                // Returning false marks the info event as not handled.
                return false
            }
        })
    }

    private fun releaseVideo(index: Int) {
        val itemView: View? = recyclerView?.getChildAt(index)
        if (itemView != null) {
            val player: CustomGSYVideoPlayer = itemView.findViewById(com.mm.momo2.R.id.video_player)
            player.release()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every GSY player and the preload player before unregistering from EventBus.
        GSYVideoManager.releaseAllVideos()
        preloadPlayer?.release()
        preloadPlayer = null
        EventBus.getDefault().unregister(this)
    }

    override fun onVisible() {
        super.onVisible()
        isVisible = true
        // VideoPauseEvent(0) is posted when the fragment is shown and VideoPauseEvent(1) when it
        // is hidden, for other subscribers.
        EventBus.getDefault().post(VideoPauseEvent(0))
        // While visible, the status bar uses dark text and the navigation bar is black;
        // onInvisible switches back to a white navigation bar with dark icons.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.black)
            .navigationBarDarkIcon(false)
            .init()

    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
        // Clearing isVisible here stops a page change made while paused from starting playback.
        isVisible = false
    }

    override fun onInvisible() {
        super.onInvisible()
        isVisible = false
        GSYVideoManager.onPause()
        EventBus.getDefault().post(VideoPauseEvent(1))
        ImmersionBar.with(this).statusBarDarkFont(true).hideBar(BarHide.FLAG_SHOW_BAR)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true).init()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        val item = mAdapter?.getItem(position)
        // ClickUtil.canClick drops rapid repeat taps before any action runs.
        if (!ClickUtil.canClick()) {
            return
        }
        when (view.id) {
            com.mm.momo2.R.id.iv_share -> {
                // Visitors are sent to the login screen instead of sharing or commenting.
                if (PlayerApplication.appContext.isVisitor)
                    ActivityHelper.jumpLoginActivity(mActivity)
                else getShareText(item?.video_id)
            }
            R.id.ll_comment -> {
                if (PlayerApplication.appContext.isVisitor)
                    ActivityHelper.jumpLoginActivity(mActivity)
                else {
                    // The dialog is reused only for the same position; a different position
                    // creates a new dialog with that item's id and comment count.
                    if (lastClickPosition != position) commentDialog = null
                    if (commentDialog == null) {
                        commentDialog =
                            CommentDialog(item?.video_id, item?.comment_num)
                    }
                    // The isAdded check stops the same dialog instance from being shown twice.
                    if (!commentDialog!!.isAdded) commentDialog!!.show(childFragmentManager, "inputDialog")
                    lastClickPosition = position
                }
            }

        }
    }

    /**
     * 获取分享文案
     */
    private fun getShareText(video_id: String?) {
        // On success, the returned share_desc is passed to StringUtil.copyFaq.
        RetrofitFactory.getInstance().shareText(video_id).compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<VideoShare?>(activity, true) {
                override fun onHandleSuccess(t: VideoShare?) {
                    StringUtil.copyFaq(t?.share_desc, mActivity)
                }
            })
    }

    /**
     * 点赞
     */
    private fun likeVideo(item: VideoBean?, likeButton: LikeButton) {
        // The LikeButton has already switched state when this runs. Success sets self_like to 1.
        // Failure switches the button back and, if like_num is numeric, sets it to like_total
        // minus 1, so a like_total of 10 gives "9".
        RetrofitFactory.getInstance().likeAddVideo(item?.video_id).compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any?>(activity, false) {
                public override fun onHandleSuccess(t: Any?) {
                    item?.self_like = 1
                }

                override fun onError(e: Throwable) {
                    likeButton.isLiked = false
                    if (StringUtil.isNumberStr(item?.like_num)) item?.like_num = item?.like_total?.minus(1).toString()
                }
            })
    }

    /**
     * 取消点赞
     */
    private fun cancelLike(item: VideoBean?, likeButton: LikeButton) {
        // This mirrors likeVideo: success sets self_like to 0. Failure sets the button back to
        // liked and, if like_num is numeric, sets it from like_total plus 1, so 10 gives "11".
        RetrofitFactory.getInstance().likeCancelAddVideo(item?.video_id).compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any?>(activity, false) {
                public override fun onHandleSuccess(t: Any?) {
                    item?.self_like = 0
                }

                override fun onError(e: Throwable) {
                    likeButton.isLiked = true
                    if (StringUtil.isNumberStr(item?.like_num)) {
                        item?.like_num = item?.like_total?.plus(1).toString()
                    }
                }
            })
    }

    /**
     * Increments the numeric comment_num of the item at lastClickPosition, for example "7" to "8".
     * If that row is laid out, its tv_comment text is updated too; otherwise the new count appears
     * when the row is bound again.
     */
    @Subscribe
    fun onSendCommentEvent(event: SendCommentEvent?) {
        val item = mAdapter?.getItem(lastClickPosition)
        if (StringUtil.isNumberStr(item?.comment_num)) {
            item?.comment_num = (item?.comment_num?.toInt()?.plus(1)).toString()
        }
        val recyclerView1: RecyclerView? = view?.findViewById(R.id.recyclerView)
        val viewHolder = recyclerView1?.findViewHolderForLayoutPosition(lastClickPosition)
        if (viewHolder != null) {
            val textView = viewHolder.itemView.findViewById<TextView>(R.id.tv_comment)
            textView.text = item?.comment_num ?: ""
        }
    }

    /**
     * Re-enables videoEnable and requests currentPage again; any items returned are appended.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserLocalDataEvent(localDataEvent: UpdateUserLocalDataEvent?) {
        videoEnable = true
        getData()
    }

    companion object {
        private const val TAG = "MyLikePlayVideoFragment"
    }

    /**
     * The adapter calls this through OnListLikeListener when a like button is turned on.
     */
    override fun liked(likeButton: LikeButton, position: Int) {
        likeVideo(mAdapter?.getItem(position), likeButton)
    }

    /**
     * The adapter calls this through OnListLikeListener when a like button is turned off.
     */
    override fun unLiked(likeButton: LikeButton, position: Int) {
        cancelLike(mAdapter?.getItem(position), likeButton)
    }

    override fun onReload(v: View) {
        // Reload repeats the page that failed.
        getData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Restarts paging from the first page before fetching.
        currentPage = 1
        getData()
    }

}
