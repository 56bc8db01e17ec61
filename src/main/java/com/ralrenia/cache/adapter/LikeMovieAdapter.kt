/*
 * Binds each Movies item to a list row that holds an inline video player, like and favorite
 * controls, and download buttons, and gates playback by the item's type: type 2 needs a purchase,
 * type 3 needs VIP, and any other type plays directly. Tapping the cover or the start button runs
 * addWatch. On a repeat tap it toggles the player that is already set up. Otherwise it reports a
 * view to the server and starts playback only if the returned count is not "0". The attached
 * player callback keeps shared state in isPlay, isFull, curPlayer, itemPlayer and
 * orientationUtils, and the host screen must forward onConfigurationChanged, onBackPressed and
 * onDestroy so that state is used and released.
 */
package com.ralrenia.cache.adapter

import android.app.Activity
import android.content.res.Configuration
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renmetor.frame.bean.Movies
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.StringUtil
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.ConfirmDialog
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.like.LikeButton
import com.like.OnLikeListener
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.MovieBuyResult
import com.ralrenia.cache.bean.WatchCountChangesEvent
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.CommonUtils
import com.ralrenia.cache.common.OnListLikeListener
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.DownloadStatusUtils
import com.ralrenia.cache.tools.commonHeadMap
import com.ralrenia.cache.ui.page.mine.MySheetFolderActivity
import com.ralrenia.cache.ui.widget.CoverVideoPlayer
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import org.greenrobot.eventbus.EventBus

/**
 * Rows use the item_discover layout, and the adapter keeps at most one prepared player's state at
 * a time in the fields below.
 */
class LikeMovieAdapter : BaseQuickAdapter<Movies, BaseViewHolder>(R.layout.item_discover) {

    /**
     * True from a video's onPrepared until its onAutoComplete; onConfigurationChanged and
     * onDestroy do nothing while it is false.
     */
    internal var isPlay: Boolean = false
    /**
     * Set true when the player enters fullscreen and false when it quits fullscreen or completes.
     */
    internal var isFull: Boolean = false
    /**
     * Like clicks are forwarded only while this is non-null; it is set through
     * setOnLikeListListener.
     */
    private var listener: OnListLikeListener? = null
    /**
     * Recreated for every prepared video, enabled in onPrepared, and disabled, released and nulled
     * on completion or onDestroy; outside code can read it but not assign it.
     */
    var orientationUtils: OrientationUtils? = null
        private set
    /**
     * The player passed as objects[1] to onPrepared; onDestroy releases its current player.
     */
    internal var curPlayer: StandardGSYVideoPlayer? = null
    /**
     * The row's own CoverVideoPlayer for the prepared video, used to forward configuration
     * changes.
     */
    internal var itemPlayer: StandardGSYVideoPlayer? = null

    /**
     * Views are recycled, so every listener and visibility that depends on the item is reassigned
     * on each bind.
     */
    override fun convert(helper: BaseViewHolder, item: Movies) {
        val videoPlayer = helper.getView<CoverVideoPlayer>(R.id.videoPlayer)

        videoPlayer.backButton.visibility = View.GONE
        //防止错位设置
        videoPlayer.setPlayTag(TAG)
        videoPlayer.setSeekRatio(20f)
        videoPlayer.setPlayPosition(helper.layoutPosition)
        //设置播放url
        if (!videoPlayer.currentPlayer.isInPlayingState) {
            videoPlayer.setUpLazy(item.url, true, null, commonHeadMap, "")
        }

        //是否根据视频尺寸，自动选择竖屏全屏或者横屏全屏
        videoPlayer.isAutoFullWithSize = true
        //音频焦点冲突时是否释放
        videoPlayer.isReleaseWhenLossAudio = false
        //全屏动画
        videoPlayer.isShowFullAnimation = false


        val ivZan = helper.getView<LikeButton>(R.id.iv_zan)
        val iv_favor = helper.getView<ImageView>(R.id.iv_favor)
        //缓存图标按钮
        val iv_cache = helper.getView<ImageView>(R.id.iv_cache)
        //下载文本
        val tv_down = helper.getView<TextView>(R.id.tv_down)

        val vodId = item.id
        // The cache icon and download text reflect the item's id and its allow_download flag.
        DownloadStatusUtils.setBtnStatus(vodId, item.allow_download, iv_cache, tv_down)

        // Cover and start button share one handler, so pay and VIP gating always runs before any
        // playback starts.
        videoPlayer.coverImage.setOnClickListener { addWatch(vodId, videoPlayer, item, helper) }
        videoPlayer.startButton.setOnClickListener { addWatch(vodId, videoPlayer, item, helper) }
        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_like_num, StringUtil.formatBigNum(item.up_num))

        //增加旋转按钮
        videoPlayer.setRotateViewAuto(!listNeedAutoLand)
        videoPlayer.setLockLand(!listNeedAutoLand)
        videoPlayer.fullscreenButton.setOnClickListener { resolveFullBtn(videoPlayer) }
        // The pay overlay is hidden on every bind; addWatch shows it again only for a gated item.
        helper.setGone(R.id.rl_pay_view, false)

        // is_folder == 1 marks the favorite icon selected and opens the sheet folder screen on
        // click.
        if (item.is_folder == 1) {
            iv_favor.isSelected = true
            iv_favor.setOnClickListener { ActivityHelper.jumpToActivity(mContext as Activity, MySheetFolderActivity::class.java) }
        } else {
            iv_favor.isSelected = false
        }

        // The liked state comes only from is_like == 1.
        ivZan.setLiked(item.is_like == 1)

        CommonUtils.showBuyStatus(helper, mContext, item.price, item.type, item.is_buy)
        // Tapping the like area sends visitors to login and resets the button. A logged-in user is
        // forwarded to the listener only if the item is not liked yet, and otherwise gets a toast.
        // Nothing happens if no listener is set.
        helper.getView<View>(R.id.ll_like).setOnClickListener {
            if (listener != null) {
                if (PlayerApplication.appContext.isVisitor) {
                    ActivityHelper.jumpLoginActivity(mContext as Activity)
                    ivZan.setLiked(false)
                } else {

                    if (item.is_like != 1) {
                        listener!!.liked(ivZan, helper.layoutPosition)
                    } else {
                        ToastUtil.show(mContext, mContext.getString(R.string.already_liked))
                    }
                }
            }
        }

        // Liking through the button follows the same visitor check. Unliking is refused with a
        // toast and the button is forced back to liked, so a like cannot be undone from the list.
        ivZan.setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeButton) {
                if (listener != null) {
                    if (PlayerApplication.appContext.isVisitor) {
                        ActivityHelper.jumpLoginActivity(mContext as Activity)
                        likeButton.setLiked(false)
                    } else {
                        listener!!.liked(likeButton, helper.layoutPosition)
                    }
                }
            }

            override fun unLiked(likeButton: LikeButton) {
                ToastUtil.show(mContext, mContext.getString(R.string.already_liked))
                likeButton.setLiked(true)
            }
        })

        //增加封面
        Glides.loadCoverImage(videoPlayer.coverImage, item.cover, CenterCrop())

        // Each of these ids is routed to the adapter's item-child click listener, which the
        // hosting screen handles.
        helper.addOnClickListener(R.id.iv_favor)
        helper.addOnClickListener(R.id.iv_cache)
        helper.addOnClickListener(R.id.tv_down)
        helper.addOnClickListener(R.id.iv_shares)
        helper.addOnClickListener(R.id.ll_collect)
        helper.addOnClickListener(R.id.ll_share)
        helper.addOnClickListener(R.id.cl_content)
    }

    /**
     * Passing null turns off all like forwarding from rows.
     */
    fun setOnLikeListListener(likeListListener: OnListLikeListener?) {
        this.listener = likeListListener
    }

    //addHistory
    private fun addWatch(vodId: String, videoPlayer: CoverVideoPlayer, movies: Movies, helper: BaseViewHolder) {
        val type = movies.type
        val otherView = helper.getView<View>(R.id.otherView)
        // The overlay's back controls are hidden because the player is inline in a list.
        otherView.findViewById<View>(R.id.tv_back).visibility = View.GONE
        otherView.findViewById<View>(R.id.iv_back).visibility = View.GONE
        val rlPayView = otherView.findViewById<View>(R.id.rl_pay_view)
        val rlFailView = otherView.findViewById<View>(R.id.rl_fail_view)
        val ivBlurView = otherView.findViewById<ImageView>(R.id.iv_blur_view)
        val tvTips = otherView.findViewById<TextView>(R.id.tv_tips)
        val tvCharge = otherView.findViewById<TextView>(R.id.tv_charge)
        val tvRecharge = otherView.findViewById<TextView>(R.id.tv_recharge)
        // The recharge link always opens recharge, whatever the item type.
        tvRecharge.setOnClickListener { ActivityHelper.jumpToRechargeActivity(mContext) }
        // Example: type 2 with is_buy 0 shows the overlay with "¥" + price + buy text and returns
        // without playing. Type 2 with is_buy 1 and type 3 for a VIP fall through without changing
        // the overlay's visibility.
        when (type) {
            2 -> {
                if (movies.is_buy != 1) {
                    otherView.visibility = View.VISIBLE
                    rlPayView.visibility = View.VISIBLE
                    rlFailView.visibility = View.GONE
                    tvTips.setText(R.string.video_pay_tips)
                    tvCharge.text = "¥" + movies.price + " " + mContext.getString(R.string.buy_now)
                    Glides.loadBlurImage(mContext, movies.cover, ivBlurView, 1, 3)
                    // Visitors are sent to login before any purchase request is made.
                    tvCharge.setOnClickListener {
                        if (PlayerApplication.appContext.isVisitor) {
                            ActivityHelper.jumpLoginActivity(mContext)
                            return@setOnClickListener
                        }
                        buyMovie(vodId, movies, helper)
                    }
                    return
                }
            }
            // For non-VIP users the button checks VIP again at click time. A user who is still not
            // VIP goes to the VIP screen. A user who is VIP by then gets a confirmation showing
            // the price, and confirming calls buyMovie.
            3 -> {


                if (!PlayerApplication.appContext.isVip) {
                    otherView.visibility = View.VISIBLE
                    rlPayView.visibility = View.VISIBLE
                    rlFailView.visibility = View.GONE
                    tvTips.setText(R.string.video_vip_tips)
                    tvCharge.setText(R.string.open_now)
                    Glides.loadBlurImage(mContext, movies.cover, ivBlurView, 1, 3)
                    tvCharge.setOnClickListener {
                        if (!PlayerApplication.appContext.isVip) {
                            ActivityHelper.jumpMyVipActivity(mContext)
                            return@setOnClickListener
                        }

                        val tips = "确认支付<font color='#FF940E'>" + movies.price + "</font>元?"
                        val confirmDialog = ConfirmDialog(mContext, Html.fromHtml(tips))
                        confirmDialog.setOnConfirmListener { buyMovie(vodId, movies, helper) }
                        confirmDialog.show()
                    }
                    return
                }
            }
            else -> otherView.visibility = View.GONE
        }
        helper.setGone(R.id.iv_start, false)
        videoPlayer.visibility = View.VISIBLE

        // The tag is set to the movie id only in onPrepared. A second tap on the same row
        // therefore pauses a playing video, resumes a paused one, or restarts it in any other
        // state, and does not report another view.
        if (videoPlayer.tag != null && videoPlayer.tag.toString() == movies.id) {//onStart onPause onResume
            val state = videoPlayer.currentState
            if (state == GSYVideoView.CURRENT_STATE_PLAYING) {
                videoPlayer.onVideoPause()
            } else if (state == GSYVideoView.CURRENT_STATE_PAUSE) {
                videoPlayer.onVideoResume(false)
            } else {
                videoPlayer.startPlayLogic()
            }
            return
        }

        RetrofitFactory.getInstance().apply {
            // A view is reported before each first play, and the result is handled on the
            // activity's main thread.
            addPlay(vodId).compose(RxHelper.observableIO2Main(mContext as RxAppCompatActivity))
                    .subscribe(object : BaseObserver<Map<String, String>>(mContext as Activity, false) {
                        override fun onHandleSuccess(t: Map<String, String>?) {
                            // The daily count is read as text. Only the exact value "0" blocks
                            // playback, and any other value, including a missing key, starts it.
                            val nums = t?.get("re_today_view_times").toString()
                            // The watch-count event is posted on every successful response, before
                            // the count is checked.
                            EventBus.getDefault().post(WatchCountChangesEvent())
                            if ("0" != nums) {
                                videoPlayer.startPlayLogic()
                                videoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {

                                    override fun onPrepared(url: String, vararg objects: Any) {
                                        super.onPrepared(url, *objects)
                                        videoPlayer.tag = movies.id
                                        helper.setGone(R.id.tvType, false)
                                        // Captured once so the orientation helper starts in the
                                        // matching landscape or portrait state.
                                        val isIfCurrentIsFullscreen = videoPlayer.currentPlayer.isIfCurrentIsFullscreen
                                        if (!videoPlayer.currentPlayer.isIfCurrentIsFullscreen) { //静音
                                            GSYVideoManager.instance().isNeedMute = true
                                        }
                                        //未全屏情况下辅助全屏的rotate不生效，这里辅助全屏退出后也静音
                                        if (videoPlayer.currentPlayer.isIfCurrentIsFullscreen) {
                                            GSYVideoManager.instance().setLastListener(videoPlayer)
                                        }
                                        // Both players are remembered so configuration changes and
                                        // onDestroy can reach them later.
                                        curPlayer = objects[1] as StandardGSYVideoPlayer
                                        itemPlayer = videoPlayer
                                        isPlay = true
                                        // Because listNeedAutoLand is always true, each prepared
                                        // video gets a fresh orientation helper that is then
                                        // enabled.
                                        if (listNeedAutoLand) {
                                            initOrientationUtils(videoPlayer, isIfCurrentIsFullscreen)
                                            this@LikeMovieAdapter.onPrepared()
                                        }
                                    }

                                    override fun onQuitFullscreen(url: String, vararg objects: Any) {
                                        super.onQuitFullscreen(url, *objects)
                                        isFull = false
                                        // Quitting fullscreen mutes again and entering fullscreen
                                        // unmutes, so sound plays only in fullscreen.
                                        GSYVideoManager.instance().isNeedMute = true
                                        if (listNeedAutoLand) {
                                            this@LikeMovieAdapter.onQuitFullscreen()
                                        }
                                    }

                                    override fun onEnterFullscreen(url: String?, vararg objects: Any) {
                                        super.onEnterFullscreen(url, *objects)
                                        GSYVideoManager.instance().isNeedMute = false
                                        isFull = true
                                        // The fullscreen title is taken from objects[0] of the
                                        // callback.
                                        videoPlayer.currentPlayer.titleTextView.text = objects[0] as String
                                    }

                                    override fun onAutoComplete(url: String?, vararg objects: Any) {
                                        super.onAutoComplete(url, *objects)
                                        // Clearing the shared state makes onConfigurationChanged
                                        // and onDestroy do nothing until another video is
                                        // prepared.
                                        curPlayer = null
                                        itemPlayer = null
                                        isPlay = false
                                        isFull = false
                                        if (listNeedAutoLand) {
                                            this@LikeMovieAdapter.onAutoComplete()
                                        }
                                    }

                                    override fun onPlayError(url: String, vararg objects: Any) {
                                        super.onPlayError(url, *objects)
                                        // A playback error only shows a toast; isPlay and the
                                        // stored players stay as they were.
                                        ToastUtil.show(mContext, mContext.getString(R.string.video_play_error))
                                    }
                                })

                            } else {
                                // A "0" count releases the player and shows the view-limit dialog
                                // instead of playing.
                                videoPlayer.release()
                                CommonUtils.showViewLimitDialog(mContext)
                            }
                        }
                    })
        }
    }

    //buyMovie
    private fun buyMovie(vodId: String, movies: Movies, helper: BaseViewHolder) {
        // movie_code 1 means insufficient balance and opens the VIP/recharge dialog. Code 3 means
        // bought: it marks the item bought, hides the overlay and rebinds the row, so the next tap
        // plays directly. Any other code changes nothing.
        RetrofitFactory.getInstance().buyMovie(vodId).compose(RxHelper.observableIO2Main(mContext as RxAppCompatActivity))
                .subscribe(object : BaseObserver<MovieBuyResult>(mContext as Activity, true) {
                    override fun onHandleSuccess(result: MovieBuyResult?) {
                        val playCode = result?.movie_code
                        if (playCode != null && playCode == 1) {
                            showBuyVipDialog("陌币余额不足")
                            return
                        }
                        if (playCode != null && playCode == 3) {
                            movies.is_buy = 1
                            helper.setGone(R.id.rl_pay_view, false)
                            notifyItemChanged(helper.layoutPosition)
                            ToastUtil.show(mContext, "购买成功")
                        }
                    }
                })
    }

    //show Buy Vip dialog  and jump activity
    internal fun showBuyVipDialog(message: String) {
        // Confirming the dialog always opens the recharge screen.
        CommonUtils.showBuyVipDialog(mContext, message) { ActivityHelper.jumpToRechargeActivity(mContext) }
    }

    /**
     * Only the first payload is inspected. "down" refreshes the download controls, "like"
     * refreshes the like count, and any other value does nothing beyond the base handling.
     */
    override fun convertPayloads(helper: BaseViewHolder, item: Movies, payloads: List<Any>) {
        super.convertPayloads(helper, item, payloads)
        if (payloads[0].toString() == "down") {

            val iv_cache = helper.getView<ImageView>(R.id.iv_cache)
            //下载文本
            val tv_down = helper.getView<TextView>(R.id.tv_down)
            //获取视频ID
            val vodId = item.id
            DownloadStatusUtils.setBtnStatus(vodId, item.allow_download, iv_cache, tv_down)
        } else if (payloads[0].toString() == "like") {
            //点赞
            helper.setText(R.id.tv_like_num, StringUtil.formatBigNum(item.up_num))
        }
    }

    /**
     * 全屏幕按键处理
     */
    private fun resolveFullBtn(standardGSYVideoPlayer: StandardGSYVideoPlayer) {
        // Once a video has been prepared, the orientation helper rotates first; the window
        // fullscreen then opens in every case.
        if (listNeedAutoLand && orientationUtils != null) {
            resolveFull()
        }
        standardGSYVideoPlayer.startWindowFullscreen(mContext, false, true)
    }

    /**
     * The previous helper's listener is released before it is replaced, so only one orientation
     * listener stays active. The new helper starts disabled until onPrepared, with isLand 1 when
     * already fullscreen and 0 otherwise.
     */
    internal fun initOrientationUtils(standardGSYVideoPlayer: StandardGSYVideoPlayer, isLand: Boolean) {
        orientationUtils?.releaseListener()
        orientationUtils = OrientationUtils(mContext as Activity, standardGSYVideoPlayer)
        orientationUtils!!.isEnable = false
        orientationUtils!!.isLand = if (isLand) 1 else 0
    }

    /**
     * 处理旋转
     */
    private fun resolveFull() {
        if (listNeedAutoLand) {
            orientationUtils?.resolveByClick()
        }
    }

    internal fun onQuitFullscreen() {
        // Returns to portrait; does nothing before the first prepared video or after completion.
        orientationUtils?.backToProtVideo()
    }

    /**
     * 列表返回的样式判断。
     */
    val listNeedAutoLand: Boolean
        get() = true


    /**
     * Disables, releases and drops the helper so the sensor stops after playback ends, and marks
     * nothing as playing.
     */
    fun onAutoComplete() {
        if (orientationUtils != null) {
            orientationUtils!!.isEnable = false
            orientationUtils!!.releaseListener()
            orientationUtils = null
        }
        isPlay = false
    }

    /**
     * Enables orientation handling only when initOrientationUtils has already created the helper.
     */
    fun onPrepared() {
        if (orientationUtils == null) {
            return
        }
        orientationUtils!!.isEnable = true
    }

    /**
     * The host forwards its configuration changes here; they reach the player only while a video
     * is playing and a helper exists.
     */
    fun onConfigurationChanged(activity: Activity?, newConfig: Configuration?) {
        if (isPlay && itemPlayer != null && orientationUtils != null) {
            itemPlayer!!.onConfigurationChanged(activity, newConfig, orientationUtils!!, false, true)
        }
    }

    /**
     * Only turns the video back to portrait and does not report whether the back press was
     * handled.
     */
    fun onBackPressed() {
        orientationUtils?.backToProtVideo()
    }

    /**
     * Releases the current player only while something is playing, then always releases and drops
     * the orientation helper.
     */
    fun onDestroy() {
        if (isPlay && curPlayer != null){
            curPlayer!!.currentPlayer?.release()
        }
        orientationUtils?.let {
            it.releaseListener()
            orientationUtils = null
        }

    }

    companion object {

        /**
         * Used as the play tag shared by every row's player.
         */
        const val TAG = "LikeMovieAdapter"
    }
}
