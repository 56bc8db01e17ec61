/*
 * Drives a vertically paged short-video feed. A ViewPagerLayoutManager reports page init,
 * selection and release. The fragment then plays the first attached player, releases the one
 * scrolled away, prefetches the next clip through a separate Exo player and asks for more pages
 * near the end of the list. Server results from RetrofitVideoFactory update the adapter's beans in
 * place and redraw single rows with payload constants, while EventBus events carry like, comment,
 * follow and user-data changes in and out. onViewCreated must call initView before initListener
 * and getDataList, because both use mAdapter and mLayoutManager; a "data" argument switches the
 * feed to a fixed list with paging and refresh turned off.
 */
package com.ralrenia.cache.ui.page.shortVideo

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.renmetor.frame.activity.SingleFragmentActivity
import com.renmetor.frame.base.BaseApplication
import com.renmetor.frame.bean.ShortVideoBean
import com.renmetor.frame.bean.ShortVideoHomeEvent
import com.renmetor.frame.bean.UpdateUserLocalDataEvent
import com.renmetor.frame.bean.VideoLocalBean
import com.renmetor.frame.common.Constants
import com.renmetor.frame.common.Glides
import com.renmetor.frame.dc.SendCommentEvent
import com.renmetor.frame.utils.AppLogs
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.StatisticsUtils
import com.renmetor.frame.utils.StringUtil
import com.renmetor.frame.widget.ClickUtil
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.like.LikeButton
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.ShortVideoAdapter
import com.ralrenia.cache.bean.VideoPauseEvent
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.common.CommonUtils
import com.ralrenia.cache.common.OnListLikeListener
import com.ralrenia.cache.dialog.ShortVideoCommentDialog
import com.ralrenia.cache.dialog.VipPayTipsDialog
import com.ralrenia.cache.net.CommonRequestsUtils
import com.ralrenia.cache.tools.ClickUtils
import com.ralrenia.cache.tools.MarqueeManager
import com.ralrenia.cache.tools.UploadUtil
import com.ralrenia.cache.tools.commonHeadMap
import com.ralrenia.cache.ui.fragment.ImmersionFragment
import com.ralrenia.cache.ui.page.main.MainActivity
import com.ralrenia.cache.ui.widget.CustomGSYVideoPlayer
import com.ralrenia.cache.ui.widget.MarqueeView
import com.ralrenia.cache.ui.widget.OnViewPagerListener
import com.ralrenia.cache.ui.widget.ViewPagerLayoutManager
import com.ralrenia.shortvideo.dc.ActionStatus
import com.ralrenia.shortvideo.dc.FansEvent
import com.ralrenia.shortvideo.dc.LikeVideo
import com.ralrenia.shortvideo.dc.PersonFollowEvent
import com.ralrenia.shortvideo.dc.ShortVideoIsPlay
import com.ralrenia.shortvideo.dc.ShortVideoShare
import com.ralrenia.shortvideo.dc.UpLoadConfig
import com.ralrenia.shortvideo.dc.UpLoadLimit
import com.ralrenia.shortvideo.dc.VideoInfo
import com.ralrenia.shortvideo.dc.VideoShortAd
import com.ralrenia.shortvideo.net.RetrofitVideoFactory
import com.ralrenia.shortvideo.net.ShortVideoObserver
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory

import me.bakumon.library.view.BulletinView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager
import tv.danmaku.ijk.media.exo2.IjkExo2MediaPlayer
import tv.danmaku.ijk.media.player.IMediaPlayer

class ShortVideoFragment : ImmersionFragment(), BaseQuickAdapter.OnItemChildClickListener, OnListLikeListener {
    /**
     * Index last reported by onPageSelected. onPageRelease uses it to skip one release,
     * refreshFollowStatus uses it to pick the row to redraw, and the like error path reads its
     * count from it.
     */
    private var selectPosition = 0
    /**
     * 1-based page number for getVideoList. Page 1 replaces the adapter data and any higher page
     * appends to it.
     */
    internal var page = 1
    /**
     * Guards against overlapping page requests: it is set true before a paged request and cleared
     * when that request succeeds or fails. In argument mode it stays true, so onPageSelected never
     * starts paging.
     */
    internal var isLoadMore = false
    /**
     * Nullable flag compared with == true, so null counts as not visible. Playback in the pager
     * callbacks and the marquee in initScrollAd only start while it is true.
     */
    private var isVisible: Boolean? = true
    companion object {

        /**
         * Payloads passed to notifyItemChanged so the adapter can tell whether the follow, like or
         * comment part of a row changed.
         */
        const val FOLLOW_PAYLOADS = 0
        const val LIKE_PAYLOADS = 1
        const val COMMENT_PAYLOADS = 2
        private const val TAG = "ShortVideoFragment"

        /**
         * Value that liked stores in likeStatus; unLiked stores 0, and likeVideo treats anything
         * other than LIKE as an unlike.
         */
        private const val LIKE: Int = 1
    }

    internal var mAdapter: ShortVideoAdapter ?= null
    private var mLayoutManager: ViewPagerLayoutManager ?= null

    private var mView: View? = null
    private var mediaPlayer: IjkExo2MediaPlayer? = null
    /**
     * Direction of the latest like tap. likeVideo copies it the moment the request is sent.
     */
    internal var likeStatus = 0
    /**
     * Comment dialog reused while the same row is tapped, and replaced when another row's comment
     * button is tapped.
     */
    private var commentDialog: ShortVideoCommentDialog ? = null

    /**
     * Row whose comment button was last tapped. onSendCommentEvent adds its comment to this row,
     * and onItemChildClick compares against it to decide whether to rebuild the dialog.
     */
    private var lastClickPosition: Int = 0

    @Subscribe
    fun onSendCommentEvent(event: SendCommentEvent?) {
        // Adds one to the last-tapped row's comment count and redraws only its comment part.
        // Nothing happens when that row or its clickNum is missing.
        mAdapter?.getItem(lastClickPosition)?.clickNum?.apply {
            comment += 1
            mAdapter?.notifyItemChanged(lastClickPosition, COMMENT_PAYLOADS)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserInfo(event: UpdateUserLocalDataEvent?) {
        // initScrollAd and initWinView branch on VIP and visitor state, so re-running them after
        // user data changes shows or hides ads, the marquee and the banner to match.
        // requestUploadConfig refetches the publish-button limits.
        requestUploadConfig()
        initScrollAd()
        initWinView()
    }
    /***
     * 关注事件
     */
    @Subscribe
    fun onPersonFollowEvent(status: PersonFollowEvent) {
        // Applies the new follow status to every row by that user, not only the selected one.
        refreshFollowStatus(status.userId, status.status)
    }

    /***
     * 首页点赞和评论事件刷新
     */
    @Subscribe()
    fun onHomeLikeEvent(event: ShortVideoHomeEvent) {

        //当前界面是否是MainActivity
        val activity = activity
        // Only the instance hosted in MainActivity reacts. The instance in SingleFragmentActivity
        // posts this event from likeVideo, so the home feed mirrors likes made on the other
        // screen; every row with a matching video_id is updated.
        if (activity is MainActivity) {
            val data = mAdapter?.data
            if (mAdapter != null && data != null) {
                var position = 0
                for (item in data) {
                    if (item.video_id == event.videoId) {
                        item.is_like = event.is_like
                        item.clickNum?.like = event.likeCount
                        item.clickNum?.comment = event.comment
                        mAdapter?.notifyItemChanged(position, LIKE_PAYLOADS)
                    }
                    // Incremented for every item, matching or not, so it stays equal to the
                    // adapter index that notifyItemChanged needs.
                    position++
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_video, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initView creates the adapter and layout manager, initListener attaches
        // page callbacks to that manager, and getDataList fills the adapter.
        initView()
        initListener()
        getDataList()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every GSY player and the separate prefetch player. The EventBus unregister
        // pairs with the register done in initView.
        GSYVideoManager.releaseAllVideos()
        mediaPlayer?.release()
        mediaPlayer = null
        EventBus.getDefault().unregister(this)
    }

    override fun onVisible() {
        super.onVisible()
        isVisible=true
        // Posts 0 when the fragment becomes visible and 1 when it becomes invisible, so
        // subscribers can pause or resume other playback.
        EventBus.getDefault().post(VideoPauseEvent(0))
    }

    override fun onPause() {
        super.onPause()
        // Pausing also clears isVisible, so page callbacks that fire while paused do not start
        // playback.
        GSYVideoManager.onPause()
        isVisible=false
    }

    override fun onInvisible() {
        super.onInvisible()
        isVisible=false
        GSYVideoManager.onPause()
        EventBus.getDefault().post(VideoPauseEvent(1))
    }


    /**
     * The click throttle runs before anything else, and visitors are sent to login whatever they
     * tapped. bean is null when no item exists at position, and each branch passes that null on in
     * its own way.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        val bean = mAdapter?.getItem(position)

        //防止快速点击
        if (!ClickUtil.canClick()) return

        if (PlayerApplication.appContext.isVisitor()) {
            ActivityHelper.jumpLoginActivity(mActivity)
            return
        }

        when (view.id) {
            R.id.iv_avatar -> {
                if (bean != null) {
                    ActivityHelper.jumpShortVideoHomeActivity(requireContext(), bean.user_id)
                }

            }
            R.id.ivAdd -> {


                // A second throttle from ClickUtils on top of ClickUtil, so follow requests are
                // not sent twice.
                if (ClickUtils.isNoFastClick()) {
                    follow(bean)

                }

            }

            R.id.ll_comment -> {
                //点击不同的时候刷新dialog数据
                if (lastClickPosition != position) {
                    // Example: tapping comment on row 3 builds a dialog, tapping row 3 again
                    // reuses it, and tapping row 5 drops it and builds a new one for row 5's video
                    // and count.
                    commentDialog = null
                }
                if (commentDialog == null) {
                    commentDialog = ShortVideoCommentDialog(
                        bean?.video_id,
                        bean?.video_name,
                        bean?.clickNum?.comment?.toString() ?: "0"
                    )
                }

                //是否是已经展现
                if (commentDialog?.isAdded != true) {
                    commentDialog?.show(childFragmentManager, "inputDialog");

                }


                // Recorded after showing, so a later SendCommentEvent increments this row.
                lastClickPosition = position

                StatisticsUtils.statisticsEvent("video_short_comment", bean?.video_path, bean?.video_name, bean?.video_id)


            }
            R.id.iv_share -> {
                // On success the server's share text is copied to the clipboard; nothing is shared
                // directly.
                getShareText(bean?.video_id)

                StatisticsUtils.statisticsEvent("video_short_share", bean?.video_path, bean?.video_name, bean?.video_id)
            }

        }


    }

    /**
     * likeStatus must be set before likeVideo, which reads it as the direction of this request. An
     * item must exist at position.
     */
    override fun liked(likeButton: LikeButton, position: Int) {
        likeStatus = LIKE
        likeVideo(mAdapter?.getItem(position)!!, likeButton, position)
    }

    override fun unLiked(likeButton: LikeButton, position: Int) {
        likeStatus = 0
        likeVideo(mAdapter?.getItem(position)!!, likeButton, position)
    }

    /**
     * Non-VIP users get the banner configured by CommonUtils.setWinView, while VIP users have the
     * card hidden. It needs the view to exist, because requireView throws otherwise.
     */
    private fun initWinView() {
        val view = requireView().findViewById<BulletinView>(R.id.bulletin_view)
        val cardView = requireView().findViewById<CardView>(R.id.cv_view_win)
        if (!PlayerApplication.appContext.isVip()) {
            CommonUtils.setWinView(cardView,view, "4")
        } else {
            cardView?.visibility = View.GONE
        }
    }

    private fun getDataList() {
        val arguments = arguments
        val parcelable = arguments?.getParcelable<VideoLocalBean>("data")

        // Without a VideoLocalBean argument the feed loads from the server. With one, it shows the
        // passed list, hides the publish, collect and hot buttons, shows the close button,
        // disables pull-to-refresh and jumps to the passed position.
        if (parcelable == null) {
            //获取视频列表
            getView()?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
            getVideoList()
            initWinView()

        } else {
            getView()?.findViewById<TextView>(R.id.tvPublish)?.visibility = View.GONE
            getView()?.findViewById<TextView>(R.id.tvBtnCollect)?.visibility = View.GONE
            getView()?.findViewById<TextView>(R.id.tvBtnHotVideo)?.visibility = View.GONE
            getView()?.findViewById<ImageView>(R.id.iv_close)?.visibility = View.VISIBLE
            val mRefresh = getView()?.findViewById<SmartRefreshLayout>(R.id.mRefresh)
            mRefresh?.setEnableRefresh(false)
            val mVideoList = parcelable.videoList
            mAdapter?.setNewData(mVideoList)
            //隐藏掉界面按钮

            isLoadMore=true
            getView()?.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(parcelable.position)
        }

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // The marquee is stopped while the fragment is hidden and rebuilt when it is shown
            // again.
            MarqueeManager.cancel()
        } else {
            initMarquee()
        }
    }

    /**
     * Non-VIP users get the marquee shown and started through MarqueeManager, while VIP users get
     * it cancelled.
     */
    fun initMarquee() {
        //跑马灯
        if (!PlayerApplication.appContext.isVip()) {
            getView()?.findViewById<MarqueeView>(R.id.mMarquee)?.visibility = View.VISIBLE
            val mMarquee = getView()?.findViewById<View>(R.id.mMarquee)
            MarqueeManager.initDanmu(mMarquee as MarqueeView, false)
        } else {
            MarqueeManager.cancel()
        }
    }


    /**
     * Refreshes ads, then requests 20 videos for the current page. Because page 1 replaces the
     * list, pull-to-refresh and retry only need to reset page before calling this.
     */
    internal fun getVideoList() {
        initScrollAd()
        RetrofitVideoFactory.getInstance().getVideoList(page, 20)
            .compose(
                RxHelper.observableIO2Main(this)
            )
            .subscribe(object : ShortVideoObserver<VideoInfo>(activity, false) {
                override fun onHandleSuccess(info: VideoInfo) {
                    isLoadMore = false
                    // Cover images for the new batch are preloaded off the main thread before the
                    // list is shown.
                    preloadImg(info.video)
                    getView()?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE

                    val video = info.video
                    getView()?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishRefresh()
                    if (page == 1) {
                        mAdapter?.setNewData(video)
                        // The empty view is only toggled on page 1; an empty later page just
                        // appends nothing.
                        if (video.isEmpty()) {
                            getView()?.findViewById<View>(R.id.emptyView)?.visibility = View.VISIBLE
                        } else {
                            getView()?.findViewById<View>(R.id.emptyView)?.visibility = View.GONE
                        }
                    } else {
                        mAdapter?.addData(video)

                    }


                }

                override fun onHandleError(msg: String?) {
                    // Example: if page 3 fails, page drops back to 2, so the next scroll trigger
                    // increments it to 3 again and retries the same page. A failed page 1 stays at
                    // 1.
                    if (page > 1) page -= 1
                    isLoadMore = false
                    getView()?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishRefresh()
                    getView()?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                    val emptyView1 = R.layout.layout_empty2

                    mAdapter?.setEmptyView(emptyView1, getView()?.findViewById<ViewGroup>(R.id.recyclerView))
                    val emptyView = mAdapter?.emptyView
                    val errorView = emptyView?.findViewById<LinearLayout>(R.id.ll_error)
                    // The retry in the error layout restarts from page 1, so its result replaces
                    // the whole list.
                    errorView?.setOnClickListener { view ->
                        page = 1
                        getVideoList()
                    }


                }
            })
    }
    /**
     * Each ad entry's place picks one slot: "1" goes to ivAdShortTop2, "2" to ivAdShortTop3, "3"
     * to ivAdShortTop1 and "4" to ivAdShortRight. return@forEach only skips an entry with any
     * other place.
     */
    private fun getVideoAd() {
        RetrofitVideoFactory.getInstance().getVideoAd()
            .compose(
                RxHelper.observableIO2Main(this)
            )
            .subscribe(object : ShortVideoObserver<VideoShortAd>(activity, false) {
                override fun onHandleSuccess(t: VideoShortAd?) {

                    t?.apply {

                        list?.forEach {

                            val imageView: ImageView? = when {
                                "1".equals(it.place, ignoreCase = true) -> getView()?.findViewById<ImageView>(R.id.ivAdShortTop2)
                                "2".equals(it.place, ignoreCase = true) -> getView()?.findViewById<ImageView>(R.id.ivAdShortTop3)
                                "3".equals(it.place, ignoreCase = true) -> {
                                     getView()?.findViewById(R.id.ivAdShortTop1)

                                }
                                "4".equals(it.place, ignoreCase = true) -> getView()?.findViewById<ImageView>(R.id.ivAdShortRight)
                                else ->  return@forEach
                            }

                                      setAdView(imageView,it.restriction,it.img_url,it.link,it.id)


                        }
                    }

                }

            })
    }

    /**
     * Shows the slot when the restriction matches the user: "1" for anyone, "2" only for visitors,
     * "3" only for non-visitors and "4" only for non-VIP users. Example: a VIP user with "4" or a
     * visitor with "3" gets the slot hidden, and a null or unknown code always hides it.
     */
    internal fun setAdView(it: ImageView?,
        restriction: String?,
        urlImg:String?,
        link: String?,
        id:String?) {

        val vipPermission = !PlayerApplication.appContext.isVip() && "4".equals(restriction, ignoreCase = true)
        val loginPermission =  !PlayerApplication.appContext.isVisitor() && "3".equals(restriction, ignoreCase = true)
        val loginPermission2 =  PlayerApplication.appContext.isVisitor() && "2".equals(restriction, ignoreCase = true) //游客可见
        val visitorPermission = "1".equals(restriction, ignoreCase = true)   //所有用户可见


        if (loginPermission || vipPermission || loginPermission2 || visitorPermission) {
            it?.visibility = View.VISIBLE
            Glides.loadCoverImage(it, urlImg, R.drawable.default_image_oval, FitCenter())

            it?.setOnClickListener {


                // Every click reports the ad id first. The ivAdShortTop1 slot, found by comparing
                // view ids at click time, then opens the VIP page; any other slot opens its link
                // in the web view, and only when a link is present.
                CommonRequestsUtils.clickShortAdv(context as Activity?, id)
                when (it.id) {
                    (getView()?.findViewById<ImageView>(R.id.ivAdShortTop1)?.id!!) -> ActivityHelper.jumpMyVipActivity(context)

                    else -> if (link != null) {
                        ActivityHelper.jumpAppWebViewActivity(
                            requireContext(),
                            link,
                            "ExampleTV"
                        )
                    }
                }


            }

        } else {
            it?.visibility = View.GONE
        }
    }

    /**
     * Starts a new thread on each call. Entries with an empty cover are skipped, and preloading
     * stops once the fragment has no context.
     */
    internal fun preloadImg(mVideoList: List<ShortVideoBean?>?) {
        Thread(Runnable {
            if (mVideoList != null) {
                for (bean in mVideoList) {
                    val urlCover = bean?.video_img
                    if (!TextUtils.isEmpty(urlCover)) context?.let { Glides.preload(it, urlCover) }
                }
            }
        }).start()
    }




    /**
     * Reports a play to the server. If videoNum is 0, the player is released and disabled and a
     * limit dialog offers the VIP page; otherwise the bean is marked so playVideo does not report
     * it again. Either way the comment permission is stored globally from is_comment.
     */
    private fun addPlay(videoView: CustomGSYVideoPlayer,
        shortVideoBean: ShortVideoBean?) {
        RetrofitVideoFactory.getInstance().addPlay(shortVideoBean?.video_id.toString())
            .compose(
                RxHelper.observableIO2Main(this)
            )
            .subscribe(object : ShortVideoObserver<ShortVideoIsPlay>(activity, false) {
                override fun onHandleSuccess(t: ShortVideoIsPlay) {
                    if (t.videoNum == 0) {
                        videoView.release()
                        videoView.setVideoEnable(false)
                        CommonUtils.showViewLimitDialog(this@ShortVideoFragment.mActivity, object : VipPayTipsDialog.OnConfirmCallback {
                            override fun onConfirm() {
                                ActivityHelper.jumpMyVipActivity(this@ShortVideoFragment.context)
                            }
                        })
                    }else {
                        shortVideoBean?.isNotAddPlay = true;
                    }
                    Constants.canComment=t.is_comment==1

                }

                // A failed report also disables the player, and the host, video id, message and
                // user id are sent as an error event and error report.
                override fun onHandleError(msg: String) {
                    // 接口请求失败发送错误日志
                    videoView.release()
                    videoView.setVideoEnable(false)
                    val errorMsg: String = """短视频播放错误，接口报错：${AppSPUtils.getHostUrl()}/api/movie/addPlay,参数id=${shortVideoBean?.video_id}  msg=+$msg userId=+${BaseApplication.appContext?.auth?.user_id}""".trimIndent()
                    StatisticsUtils.statisticsEvent("key_long_interface_error", shortVideoBean?.video_path, shortVideoBean?.video_name.toString() + errorMsg)
                    StatisticsUtils.reportError(BaseApplication.appContext, errorMsg)
                }

            })
    }


    private fun initView() {

        // The vertical pager layout snaps one video per screen and reports the page callbacks that
        // initListener handles.
        mLayoutManager = ViewPagerLayoutManager(mActivity, RecyclerView.VERTICAL)
        mAdapter = ShortVideoAdapter()
        getView()?.findViewById<RecyclerView>(R.id.recyclerView)?.setLayoutManager(mLayoutManager)
        if (mAdapter != null) {
            mAdapter?.bindToRecyclerView(getView()?.findViewById(R.id.recyclerView))
            mAdapter?.onItemChildClickListener = this
            mAdapter?.setOnLikeListener(this)
        }

        // Sets the player engine globally to Exo2; this must happen before any player in this feed
        // starts.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        EventBus.getDefault().register(this)
        // The publish button is first set from the cached upload config; requestUploadConfig can
        // update it later.
        setShowPublishBtn(UploadUtil.uploadConfig)
        getView()?.findViewById<TextView>(R.id.tvBtnHotVideo)?.setOnClickListener { v->
            ActivityHelper.jumpHotShortVideoFragment(context)
        }
        getView()?.findViewById<TextView>(R.id.tvBtnCollect)?.setOnClickListener {v ->
            ActivityHelper.jumpMySheetFolderActivity(context)
        }
    }

    /**
     * VIP users get all four ad slots hidden and no ad request. Others get the marquee, only while
     * visible, and a fresh ad request.
     */
    private fun initScrollAd() {
        if (PlayerApplication.appContext.isVip()) {
            getView()?.findViewById<ImageView>(R.id.ivAdShortTop1)?.visibility = View.GONE
            getView()?.findViewById<ImageView>(R.id.ivAdShortTop2)?.visibility = View.GONE
            getView()?.findViewById<ImageView>(R.id.ivAdShortTop3)?.visibility = View.GONE
            getView()?.findViewById<ImageView>(R.id.ivAdShortRight)?.visibility = View.GONE
        } else   {
            if (isVisible==true){
                initMarquee()
            }
            getVideoAd()
        }
    }


    /**
     * The button is shown only when config status is 1 and is_uploading is 1, and hidden when the
     * limit or config is missing or status is not 1. With status 1 but is_uploading other than 1,
     * its visibility is left unchanged.
     */
    internal fun setShowPublishBtn(limit: UpLoadLimit?) {
        val config: UpLoadConfig? = limit?.uploading_config
        if (limit != null && config != null && config.status == 1) {
            if (limit.is_uploading == 1) {
                getView()?.findViewById<TextView>(R.id.tvPublish)?.visibility = View.VISIBLE
            }
        } else {
            getView()?.findViewById<TextView>(R.id.tvPublish)?.visibility = View.GONE
        }
    }

    private fun initListener() {

        mLayoutManager?.setOnViewPagerListener(object : OnViewPagerListener {
            // Fires after the first layout and plays index 0, but only while the fragment is
            // visible.
            override fun onInitComplete() {
                AppLogs.e(TAG, "onInitComplete")
                if (isVisible==true)
                    playVideo(0)
            }

            // A release moving forward targets child 0 and any other release targets child 1. It
            // is skipped when the released position equals selectPosition + 1.
            override fun onPageRelease(isNext: Boolean, position: Int) {
                var index = 0
                if (isNext) {
                    index = 0
                } else {
                    index = 1
                }
                if (selectPosition+1 != position) {
                    AppLogs.e(TAG, "释放位置:$position 下一页:$isNext")
                    releaseVideo(index);
                }

            }

            // Each selection plays the page while visible and drops any running prefetch, then may
            // load more. Example: with 20 items, selecting index 10 (20 - 10) requests page 2;
            // after the append to 40 items, index 30 requests page 3. Reaching the bottom also
            // triggers a load if none is running.
            override fun onPageSelected(position: Int, isBottom: Boolean, isTop: Boolean) {
                AppLogs.e(TAG, "选中位置:$position  是否是滑动到底部:$isBottom   是否是滑动到顶部$isTop")
                selectPosition = position
                if (isVisible==true)
                    playVideo(position)
                mediaPlayer?.release()
                val count = mAdapter?.itemCount!!
                if (position == count - 10 && !isLoadMore) {
                    AppLogs.e(TAG, "加载下一页数据")
                    page++
                    isLoadMore = true
                    getVideoList()
                } else if (isBottom  && !isLoadMore) {
                    page++
                    isLoadMore = true
                    getVideoList()
                }


            }

        })


        //下拉刷新
        getView()?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.setOnRefreshListener {
            // Resetting to page 1 makes the success path replace the list instead of appending to
            // it.
            page = 1
            getVideoList()
        }
        getView()?.findViewById<TextView>(R.id.tvPublish)?.setOnClickListener{
            ActivityHelper.jumpShortVideoPublishActivity(mActivity)
        }
        // Close only acts when hosted in SingleFragmentActivity, the mode in which getDataList
        // makes it visible.
        getView()?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener{
            if (activity is SingleFragmentActivity) {
                activity?.onBackPressed()
            }
        }

    }


    /**
     * Plays the RecyclerView's first attached child, not a view looked up by position; position is
     * only used for the bean, stats and prefetch. It returns early if the player is already
     * playing, or after showing a limit dialog for a disabled player and a non-VIP user. A bean
     * already reported returns before addPlay and callback setup. Any exception from missing views
     * is caught and printed.
     */
    private fun playVideo(position: Int) {
        try {
            val view = view!!.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
            val videoView = view.findViewById<CustomGSYVideoPlayer>(R.id.video_player)
            if (videoView.isInPlayingState) return
            if (!videoView.isVideoEnable() &&  !PlayerApplication.appContext.isVip()) {
                videoView.release()
                CommonUtils.showViewLimitDialog(context)
                return
            }
            videoView.startPlayLogic()
            val shortVideoBean = mAdapter?.getItem(position)
            StatisticsUtils.statisticsEvent("video_short", shortVideoBean?.video_path, shortVideoBean?.video_name, shortVideoBean?.video_id)
            if (shortVideoBean != null && shortVideoBean.isNotAddPlay) {
                return
            }
            addPlay(videoView, shortVideoBean)


            videoView.setVideoAllCallBack(object : GSYSampleCallBack() {

                // Saves the prepared video's id as the last played, then prefetches the next
                // video. Example: with 20 items, position 18 prefetches index 19, but position 19,
                // the last, prefetches nothing.
                override fun onPrepared(url: String, vararg objects: Any) {
                    val id: String? = mAdapter?.getItem(position)?.video_id
                    //保存最后获得焦点的
                    AppSPUtils.setLastPlayId(id)
                    if (position < (mAdapter?.data?.size?.minus(1) ?: 0)) {

                        //预缓存下一条
                        val preload = mAdapter?.getItem(position + 1)?.video_path
                        preLoad(preload);

                    }
                }

                override fun onPlayError(url: String?, vararg objects: Any?) {
                    super.onPlayError(url, *objects)
                    StatisticsUtils.statisticsEvent("key_short_play_error", mAdapter?.getItem(position)?.video_path, mAdapter?.getItem(position)?.video_name)
                }

            })


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Keeps at most one prefetch player: the previous one is released before a new one caches the
     * given URL with commonHeadMap headers. Empty URLs are ignored, and errors are caught.
     */
    private fun preLoad(video_m3u8:String?) {
        try {
            AppLogs.e(TAG, "缓存:$video_m3u8")
            if (TextUtils.isEmpty(video_m3u8))   return


            val manager = ExoPlayerCacheManager()
            mediaPlayer?.release()

            mediaPlayer = IjkExo2MediaPlayer(mActivity)
            manager.doCacheLogic(mActivity, mediaPlayer, video_m3u8, commonHeadMap, null)
            mediaPlayer?.prepareAsync()
            mediaPlayer?.setOnInfoListener { mp, what, extra ->

                when(what){
                    IMediaPlayer.MEDIA_INFO_BUFFERING_START->{
                        AppLogs.e(TAG, "缓存开始:$extra" )

                    }
                    IMediaPlayer.MEDIA_INFO_BUFFERING_END->{
                        AppLogs.e(TAG, "缓存结束:$extra" )

                    }
                }
                // Returning false leaves buffering info unhandled here; it is only logged.
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private  fun releaseVideo(index: Int) {

       // Releases the player inside the attached child at index; nothing happens if that child or
       // player is absent.
       getView()?.findViewById<RecyclerView>(R.id.recyclerView)?.getChildAt(index)?.findViewById<CustomGSYVideoPlayer>(R.id.video_player)?.release()


    }

    private fun follow(item: ShortVideoBean?) {
        // A missing bean or user id sends an empty user id. On success every row by that user gets
        // the returned status, and errors are ignored.
        RetrofitVideoFactory.getInstance().follow(item?.user_id ?: "")
            .compose(
                RxHelper.observableIO2Main(this)
            )
            .subscribe(object : ShortVideoObserver<ActionStatus>(activity, true) {
                override fun onHandleSuccess(status: ActionStatus) {
                    refreshFollowStatus(item?.user_id, status.status)

                }

                override fun onHandleError(msg: String?) {}
            })
    }

    private fun getShareText(video_id: String?) {
        RetrofitVideoFactory.getInstance()
            .shareText(video_id!!)
            .compose(
                RxHelper.observableIO2Main(this)
            )
            .subscribe(object : ShortVideoObserver<ShortVideoShare>(activity, true) {
                override fun onHandleSuccess(t: ShortVideoShare) {
                    // Copies share_desc and share_describe, joined by one space, to the clipboard.
                    StringUtil.copyFaq(t.share_desc + " " + t.share_describe, this@ShortVideoFragment.mActivity);


                }
            })

    }



    /**
     * One endpoint serves both like and unlike; the direction comes from likeStatus when the
     * request is sent. A like sets is_like to 1 and adds one to a non-negative count, and an
     * unlike sets 0 and subtracts only above 0, so 5 becomes 6 and 0 stays 0. The row is redrawn,
     * and the SingleFragmentActivity instance also posts the new state to the home feed.
     */
    private  fun likeVideo(item: ShortVideoBean, likeButton: LikeButton, position: Int) {
        val requestLikeStatus = likeStatus
        RetrofitVideoFactory.getInstance().likeVideo(item.video_id)
            .compose(
                RxHelper.observableIO2Main(this)
            )
            .subscribe(object : ShortVideoObserver<LikeVideo>(activity, false) {
                override fun onHandleSuccess(t: LikeVideo) {
                    // requestLikeStatus is copied from likeStatus when the request starts, so it
                    // reflects the tap that sent this request.
                    if (requestLikeStatus == LIKE) {
                        item.is_like = 1
                        val clickNum = item.clickNum
                        if (clickNum != null) {
                            val likeCount: String = (clickNum.like + 1).toString()
                            if (clickNum.like >= 0) {
                                clickNum.like = clickNum.like + 1
                            }
                        }

                    } else {
                        item.is_like = 0
                        val clickNum = item.clickNum
                        if (clickNum != null && clickNum.like > 0) clickNum.like = clickNum.like - 1
                    }
                    mAdapter?.notifyItemChanged(position, LIKE_PAYLOADS)
                    if (this@ShortVideoFragment.activity is SingleFragmentActivity) {
                        EventBus.getDefault()
                            .post(ShortVideoHomeEvent(item.video_id, item.clickNum?.like ?: 0, item.clickNum?.comment ?: 0, item.is_like))
                    }

                }

                // On failure the button is set back to its state before the tap: a failed like
                // shows unliked and a failed unlike shows liked. The count is copied from the row
                // at selectPosition.
                override fun onHandleError(msg: String) {
                    super.onHandleError(msg)
                    if (item.clickNum != null) {
                        // 重置点赞数
                        item.clickNum?.like = mAdapter?.getItem(selectPosition)?.clickNum?.like ?: 0
                    }
                   likeButton.setLiked(requestLikeStatus != LIKE)
                }
            })
    }

    /**
     * 刷新关注信息
     *
     * @param userId
     * @param status
     */
   internal fun refreshFollowStatus(userId: String?, status: Int) {
        // Status 1 marks every row by that user as followed, and any other value clears it.
        // FansEvent is posted even when no row matches, and only the row at selectPosition is
        // redrawn.
        val data = mAdapter?.data
        if (mAdapter != null && data != null) {
            for (item in data) {
                if (userId == item.user_id) {
                    if (status == 1) {
                        item.is_attention = 1
                    } else {
                        item.is_attention = 0
                    }
                }
            }

        }

        EventBus.getDefault().post(FansEvent())
        mAdapter?.notifyItemChanged(selectPosition, FOLLOW_PAYLOADS)


    }

    //上传配置文件控制是否显示按钮
    private fun requestUploadConfig() {

        // A successful response is saved and applied to the publish button; a failure leaves the
        // button as it was.
        RetrofitVideoFactory.getInstance()
            .getUploadLimit()
            .compose(
                RxHelper.observableIO2Main(this)
            )
            .subscribe(object : ShortVideoObserver<UpLoadLimit>(activity, false) {
                override fun onHandleSuccess(limit: UpLoadLimit?) {
                    //保存配置
                    AppSPUtils.saveUploadConfig(limit)
                    //设置是否显示上传
                    setShowPublishBtn(limit)

                }

                override fun onHandleError(msg: String) {

                }
            })

    }


}
