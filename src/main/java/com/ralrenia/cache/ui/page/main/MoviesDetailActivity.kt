/*
 * Shows one movie's detail screen. It loads the movie by id and decides from its type, purchase
 * flag and the user's VIP flag whether it may play. If it may, it plays, sometimes after a
 * six-second banner countdown; if not, it shows a pay or failure overlay. Each successful load
 * rebuilds the player's quality list and three tabbed fragments. Starting playback reports a play,
 * and the server's remaining-daily-views answer can stop the player. Ads from the base class's
 * adList play before or after the movie. EventBus events update purchase, favourite, login and
 * seek state, and closing reports watch time and saves the position.
 */
package com.ralrenia.cache.ui.page.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.renmetor.frame.bean.ImageModel
import com.renmetor.frame.bean.UpdateUserLocalDataEvent
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.AppLogs
import com.renmetor.frame.utils.CommonUtil
import com.renmetor.frame.utils.RxHelper
import io.reactivex.schedulers.Schedulers
import com.renmetor.frame.utils.SpUtil
import com.renmetor.frame.utils.StatisticsUtils
import com.renmetor.frame.utils.ToastUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.BarProperties
import com.gyf.immersionbar.ImmersionBar
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.FragmentPagerAdapterList
import com.ralrenia.cache.base.GSYBaseADActivityDetail
import com.ralrenia.cache.bean.AdMsgEvent
import com.ralrenia.cache.bean.Definition
import com.ralrenia.cache.bean.MovieBuyEvent
import com.ralrenia.cache.bean.MovieBuyResult
import com.ralrenia.cache.bean.MoviesDetail
import com.ralrenia.cache.bean.Quality
import com.ralrenia.cache.bean.UpdateBuyEvent
import com.ralrenia.cache.bean.WatchCountChangesEvent
import com.ralrenia.cache.callback.ErrorCallback
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.common.CollectEvent
import com.ralrenia.cache.common.CommonUtils
import com.ralrenia.cache.common.MoviePreviewEvent
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.SoftKeyBoardUtils
import com.ralrenia.cache.tools.getCommonHeadMap
import com.ralrenia.cache.ui.fragment.VideoDetailFragment
import com.ralrenia.cache.ui.fragment.VideoDiscussFragment
import com.ralrenia.cache.ui.fragment.VideoIntroFragment
import com.ralrenia.cache.ui.widget.GSYADVideoPlayer
import com.ralrenia.cache.ui.widget.SmartPickVideo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.umeng.analytics.MobclickAgent

import java.util.ArrayList
import java.util.HashMap

import jp.wasabeef.glide.transformations.BlurTransformation

import kotlinx.android.synthetic.main.activity_movies_detail.*

import me.bakumon.library.view.BulletinView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Drives a SmartPickVideo as the main player and a GSYADVideoPlayer for ads. It handles its own
 * view clicks through onClick and LoadSir's error-page retries through onReload.
 */
class MoviesDetailActivity : GSYBaseADActivityDetail<SmartPickVideo, GSYADVideoPlayer>(), View.OnClickListener,
    Callback.OnReloadListener {

    /**
     * The three fragments are created again on every successful detail load in setUIData, so these
     * references always point at the current set.
     */
    private var videoDetailFragment: VideoDetailFragment? = null
    private var videoIntroFragment: VideoIntroFragment? = null
    /**
     * Public so the discussion tab can be refreshed after reply posts a comment.
     */
    var videoDiscussFragment: VideoDiscussFragment? = null
    /**
     * Tab titles are added once in initView in the order video, introduction, discussion, matching
     * the fragment order in setUIData; the comment icon relies on discussion being index 2.
     */
    private var titles: ArrayList<String> = ArrayList()
    private var fragments: ArrayList<Fragment> = ArrayList()
    /**
     * Set from addPlay's response. When false, onResume does not restart playback and onPrepared
     * pauses the video.
     */
    var isCanSee: Boolean = true //今日观看次数是否够用
    /**
     * Empty when the launching intent has no id; every request on this screen sends this value.
     */
    var moviesId: String = ""
    var mMoviesDetail: MoviesDetail? = null
    /**
     * Passed to BaseObserver for the detail and addPlay requests; it becomes true only after a
     * user-data update event, so later reloads use the dialog setting.
     */
    var isShowDialog = false
    var loadService: LoadService<*>? = null
    /**
     * Banner countdown started by playVideo; cancelled and cleared in setUIData and onDestroy so a
     * reload never leaves two countdowns running.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Wall-clock milliseconds at the last onPrepared; 0 means the video never got prepared, and
     * playEnd then reports nothing.
     */
    private var startTime: Long = 0L


    companion object {
        const val EXTRA_MOVIES_ID: String = "movies_id"
        /**
         * Status codes for showStatusView; any value other than these two, such as STATUS_HIDE,
         * hides the overlay.
         */
        const val STATUS_FAIL_VIEW = 0
        const val STATUS_PAY_VIEW = 1
        const val STATUS_HIDE = 3


        @JvmStatic
        fun startViewMovie(context: Context?, movieId: String?) {
            val bundle = Bundle()
            bundle.putString(EXTRA_MOVIES_ID, movieId)
            ActivityHelper.jumpToActivity(context, MoviesDetailActivity::class.java, bundle)
        }
    }

    /**
     * The order matters: initView reads the movie id before getData sends it. LoadSir wraps the
     * layout's root child so its error callback can replace the whole screen, and onReload retries
     * from there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movies_detail)
        // Keeps the display awake for as long as this window is shown, not only during playback.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initImmersionBar()
        initView()
        initEventListener()
        EventBus.getDefault().register(this)
        loadService = LoadSir.getDefault().register(findViewById<ViewGroup>(android.R.id.content).getChildAt(0), this)
        getData()
    }


    private fun initView() {
        initWinView()
        titles = arrayListOf()
        moviesId = intent.getStringExtra(EXTRA_MOVIES_ID) ?: ""
        titles.add(getString(R.string.video))
        titles.add(getString(R.string.introduce))
        titles.add(getString(R.string.discuss))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // When a running instance receives a new intent, the id is replaced and the detail
        // reloaded. The tab titles are kept, and setUIData rebuilds the fragments.
        moviesId = intent.getStringExtra(EXTRA_MOVIES_ID) ?: ""
        getData()
    }


    private fun initEventListener() {
        rl_top_adv?.setOnClickListener(this)
        btn_view_detail?.setOnClickListener(this)
        tv_retry?.setOnClickListener(this)
        iv_comment?.setOnClickListener(this)
        tv_charge?.setOnClickListener(this)
        tv_back?.setOnClickListener(this)
        // Returning false lets the text field handle the touch as usual; visitors are sent to
        // login and the field loses focus so no keyboard stays open.
        et_reply?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                //判断登录
                if (PlayerApplication.appContext.isVisitor) {
                    ActivityHelper.jumpLoginActivity(this)
                    et_reply?.clearFocus()
                }
            }
            false
        }
        // Touching the full-screen overlay hides the keyboard; returning false lets the touch
        // reach the views beneath.
        vw_full?.setOnTouchListener { _, _ ->
            SoftKeyBoardUtils.hideKeyBoard(this, video_player)
            false
        }
        et_reply?.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEND || keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                val content = et_reply?.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(this, getString(R.string.input_comment_content_tips))
                }
                else {
                    reply(content)
                }
                return@OnEditorActionListener true
            }
            return@OnEditorActionListener false
        })

        // When the movie finishes, every ad in adList with type 2 is loaded into the ad player and
        // started. Fullscreen is left first so the ad player is not hidden behind the full window.
        video_player.setPlayCompletionCallback(object : SmartPickVideo.PlayCompletionCallback {
            override fun onCompletion() {
                if (adList.isNotEmpty()) {
                    adList.forEach() {
                        if (it.type == 2) {
                            if (video_player.isIfCurrentIsFullscreen) {
                                video_player.removeFullWindowViewOnly()
                            }
                            gsyADVideoOptionBuilder.setUrl(it.url_path)
                                .build(gsyADVideoPlayer as StandardGSYVideoPlayer?)
                            startAdPlay()
                        }
                    }
                }

            }

        })
    }


    /**
     * VIP users never see the winner card; for everyone else CommonUtils fills the card and
     * bulletin.
     */
    private fun initWinView() {
        val bulletinView = findViewById<BulletinView>(R.id.bulletin_view)
        val cvViewWin = findViewById<CardView>(R.id.cv_view_win)
        if (PlayerApplication.appContext.isVip) {
            cvViewWin?.visibility = View.GONE
        }
        else {
            CommonUtils.setWinView(cvViewWin, bulletinView, "5")

        }
    }

    /**
     * Builds the quality list in the order low, mid, up, skipping empty URLs; for example only low
     * and up set gives two entries. A null definition falls back to one entry built from the
     * movie's plain url, even if that url is null.
     */
    private fun getUrlList(definition: Definition?): List<Quality> {
        val list = mutableListOf<Quality>()
        if (definition != null) {
            val low = definition.low
            val mid = definition.mid
            val up = definition.up
            if (!TextUtils.isEmpty(low)) {
                list.add(Quality(low, "标清", false))
            }
            if (!TextUtils.isEmpty(mid)) {
                list.add(Quality(mid, "高清", true))
            }
            if (!TextUtils.isEmpty(up)) {
                list.add(Quality(up, "超清", true))
            }
        }
        else {
            list.add(Quality(mMoviesDetail?.url, "高清", true))
        }
        return list
    }

    override fun getGSYVideoOptionBuilder() {
        // Resume position saved by onDestroy under "play_time" plus the movie id, for example
        // "play_time42". A missing detail gives the key "play_timenull". The cast to Int expects
        // the stored value to be an Int.
        val playTime = SpUtil.get("play_time" + mMoviesDetail?.id, 0)
        video_player?.apply {

            loadCoverImage(mMoviesDetail?.cover, R.drawable.empty_drawable)
            setRotateViewAuto(false)
            setShowFullAnimation(false)
            setNeedLockFull(true)
            setSeekOnStart((playTime as Int).toLong())

            seekRatio = 20f
            isLooping = false
            // getUrlList builds a new list on each call. isDefault is true when there is at most
            // one quality.
            if (getUrlList(mMoviesDetail?.definition).isNotEmpty()) {

                val isDefault = getUrlList(mMoviesDetail?.definition).size <= 1
                val headData = getCommonHeadMap()
                setUp(getUrlList(mMoviesDetail?.definition), isDefault, null, headData, mMoviesDetail?.title)
            }

            backButton.setOnClickListener {
                onBackPressed()
                finish()
            }

        }
    }

    /**
     * Hides the player, shows the failure overlay with the play-error text and records the failing
     * URL and title.
     */
    override fun onPlayError(url: String, vararg objects: Any?) {
        super.onPlayError(url, *objects)
        ToastUtil.show(this@MoviesDetailActivity, getString(R.string.video_play_error))
        showStatusView(STATUS_FAIL_VIEW)
        video_player?.visibility = View.GONE
        fail_tips?.setText(R.string.video_fail_tips)
        StatisticsUtils.statisticsEvent(
            "key_long_play_error",
            mMoviesDetail?.url,
            mMoviesDetail?.title
        )

    }

    /**
     * The overlay's back button is wired again on each call, so it works whichever status is shown
     * first.
     */
    fun showStatusView(status: Int) {
        iv_back.setOnClickListener {
            finish()
        }
        when (status) {
            STATUS_FAIL_VIEW -> {
                layoutOther?.visibility = View.VISIBLE
                rl_fail_view.visibility = View.VISIBLE
                rl_pay_view.visibility = View.GONE
                layoutOther?.setClickable(true)
            }
            STATUS_PAY_VIEW -> {
                layoutOther?.visibility = View.VISIBLE
                layoutOther?.setClickable(true)
                rl_pay_view.visibility = View.VISIBLE
                rl_fail_view.visibility = View.GONE
                // The pay overlay's background is a blurred copy of the cover, loaded only when a
                // cover URL exists.
                if (!TextUtils.isEmpty(mMoviesDetail?.cover)) {
                    Glide.with(this).load(
                        ImageModel(mMoviesDetail?.cover)
                    ).apply(
                        RequestOptions.bitmapTransform(
                            BlurTransformation(1, 3)
                        )
                    )
                        .placeholder(R.drawable.default_image_square)
                        .error(R.drawable.default_image_square)
                        .into(iv_blur_view)
                }

            }
            else -> layoutOther?.visibility = View.GONE
        }

    }


    /**
     * Reports that playback started. The response's "re_today_view_times" is concatenated with "",
     * so a missing key becomes "null", which is not "0", and viewing stays allowed.
     * WatchCountChangesEvent is posted whatever the count.
     */
    private fun addPlay() {
        RetrofitFactory.getInstance()
            .addPlay(moviesId)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Map<String,String>?>(this,isShowDialog) {
                override fun onHandleSuccess(re: Map<String,String>?) {
                    val re_today_view_times=re?.get("re_today_view_times")+""
                    isCanSee = re_today_view_times != "0"
                    EventBus.getDefault().post(WatchCountChangesEvent())
                    // A zero count stops playback only when the detail is loaded and the movie is
                    // not bought. It then stores the count globally, shows the limit dialog and
                    // the failure overlay without retry, and releases the player.
                    if (re_today_view_times == "0") {
                        if (mMoviesDetail != null && mMoviesDetail?.is_buy != 1) {
                            PlayerApplication.appContext.re_today_view_times = "0"
                            CommonUtils.showViewLimitDialog(this@MoviesDetailActivity)
                            showStatusView(STATUS_FAIL_VIEW)
                            tv_retry?.visibility = View.GONE
                            fail_tips?.text = getString(R.string.today_view_time_unavailable)
                            video_player?.release()
                        }
                    }
                    else {
                        // With views left, the banner is hidden and any queued ad starts before
                        // the movie.
                        rl_top_adv?.visibility = View.GONE
                        if (isNeedAdOnStart()) {
                            startAdPlay()
                        }
                    }
                }

                // A network error only records and reports the failing URL, id and messages; the
                // player and overlays are left as they are.
                override fun onHandleNetError(t: Throwable?, msg: String?) {
                    super.onHandleNetError(t, msg)
                    val exceptionMessage = """播放错误，接口报错：${AppSPUtils.getHostUrl()}/api/movie/addPlay,参数id=${moviesId}错误信息：${t?.message}+nmsg=+$msg""".trimIndent()
                    StatisticsUtils.statisticsEvent(
                        "key_long_interface_error",
                        mMoviesDetail?.url,
                        mMoviesDetail?.title + exceptionMessage
                    )
                    StatisticsUtils.reportError(this@MoviesDetailActivity, exceptionMessage)
                }
            })
    }


    /**
     * Loads the detail for moviesId. A success with a null body still clears the LoadSir page but
     * changes nothing else.
     */
    fun getData() {
        RetrofitFactory.getInstance()
            .moviesDetail(moviesId)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<MoviesDetail?>(this,isShowDialog) {
                override fun onHandleSuccess(re: MoviesDetail?) {
                    loadService?.showSuccess()
                    if (re != null) {
                        mMoviesDetail = re
                        showStatusView(STATUS_HIDE)
                        video_player?.visibility = View.VISIBLE
                        setUIData(re)
                        StatisticsUtils.statisticsEvent(
                            "video_long_detail",
                            re.url,
                            re.title,
                            moviesId
                        )
                    }
                }

                // Server-side errors show both the failure overlay and the LoadSir error page, and
                // hide the player.
                override fun onHandleError(msg: String?) {
                    super.onHandleError(msg)
                    showStatusView(STATUS_FAIL_VIEW)
                    video_player?.visibility = View.GONE
                    loadService?.showCallback(ErrorCallback::class.java)

                }

                override fun onHandleNetError(t: Throwable?, msg: String?) {
                    super.onHandleNetError(t, msg)
                    // Only this exact server message switches to the LoadSir error page; other
                    // network errors are only reported.
                    if (msg == "未找到相关数据") {

                        loadService?.showCallback(ErrorCallback::class.java)
                    }
                    val exceptionMessage = """播放错误，接口报错：${AppSPUtils.getHostUrl()}/api/movie/play,参数id=${moviesId}错误信息：${t?.message}+nmsg=+$msg""".trimIndent()
                    StatisticsUtils.statisticsEvent(
                        "key_long_interface_error",
                        mMoviesDetail?.url,
                        mMoviesDetail?.title + exceptionMessage
                    )
                    StatisticsUtils.reportError(this@MoviesDetailActivity, exceptionMessage)
                }
            })
    }

    /**
     * Posts a comment with a blocking dialog. On success it clears the input and refreshes the
     * discussion tab. It raises the cached count by one so the badge updates without another
     * detail request.
     */
    private fun reply(content: String) {
        RetrofitFactory.getInstance()
            .addComment(moviesId, content)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any?>(this, true) {
                override fun onHandleSuccess(re: Any?) {
                    ToastUtil.show(PlayerApplication.getAppContext(), getString(R.string.comment_success))
                    et_reply?.setText("")
                    videoDiscussFragment?.refreshComment()
                    if (mMoviesDetail != null) {
                        mMoviesDetail?.comment_num = mMoviesDetail?.comment_num?.plus(1)!!
                    }
                    showCommentNum(mMoviesDetail)
                }

            })
    }

    /**
     * Restarts playback on return only if nothing is playing and the daily view limit was not hit.
     */
    override fun onResume() {
        super.onResume()
        if (!isPlay && isCanSee) {
            video_player?.startPlayLogic()
        }
    }


    /**
     * Cancels any earlier banner countdown before playVideo may start a new one, then fills the
     * player and replaces the pager adapter with fresh fragments.
     */
    internal fun setUIData(data: MoviesDetail?) {
        video_player?.sourcePosition = 0

        if (countDownTimer != null) countDownTimer!!.cancel()
        countDownTimer = null
        showCommentNum(data)
        initVideoBuilderMode()
        playVideo()

        video_player?.titleTextView?.let {
            it.textSize = 14f
            it.maxLines = 1
            it.isSingleLine = true
            it.ellipsize = TextUtils.TruncateAt.END
        }
        video_player?.backButton?.setOnClickListener {
            finish()
        }

        videoDetailFragment = VideoDetailFragment.newInstance(mMoviesDetail) { buyMovie() }
        videoIntroFragment = VideoIntroFragment.newInstance(mMoviesDetail)
        videoDiscussFragment = VideoDiscussFragment.newInstance(mMoviesDetail)
        fragments = arrayListOf()
        fragments.add(videoDetailFragment!!)
        fragments.add(videoIntroFragment!!)
        fragments.add(videoDiscussFragment!!)

        val pagerAdapter = FragmentPagerAdapterList(
            supportFragmentManager,
            fragments,
            titles
        )
        viewPager?.adapter = pagerAdapter
        // A limit of 3 keeps all three tabs alive while switching between them.
        viewPager?.offscreenPageLimit = 3
        tabs?.setupWithViewPager(viewPager)
    }

    /**
     * isCanSeeMovie may show the pay overlay as a side effect. Without a banner picture, playback
     * and addPlay start at once. With one, they wait for the countdown. A blocked movie clears
     * isCanSee so onResume will not start it.
     */
    internal fun playVideo() {
        if (isCanSeeMovie) {
            val advertisment = mMoviesDetail?.top_adv
            rl_top_adv?.visibility = View.VISIBLE
            if (TextUtils.isEmpty(advertisment?.pic)) {
                rl_top_adv?.visibility = View.GONE
                video_player?.startPlayLogic()
                addPlay()
            }
            else {
                Glides.loadImage(
                    iv_top_adv,
                    advertisment?.pic,
                    0
                )
                // Counts down 6000 ms in 100 ms ticks and shows whole seconds left, for example
                // 5999 ms gives "5s". At the end it reports the play and starts the video unless
                // the screen is paused.
                countDownTimer = object : CountDownTimer(6000, 100) {
                    override fun onTick(millisUntilFinished: Long) {
                        tv_timer?.text = "${millisUntilFinished / 1000}s"
                    }

                    override fun onFinish() {
                        addPlay()
                        if (!isPause) {
                            video_player?.startPlayLogic()
                        }
                    }

                }

                (countDownTimer as CountDownTimer).start()
            }
        }
        else {
            isCanSee = false
        }

    }


    /**
     * Set by isCanSeeMovie: true sends tv_charge to purchase, false sends it to the VIP page.
     */
    private var isBuyMovie = false

    /**
     * A getter with side effects: each read wires the recharge button and sets the overlay texts
     * and visibility. Type 2 is paid, playable unless is_buy is 0. Type 3 is VIP-only, playable
     * for VIP users; otherwise it shows the pay overlay and returns the VIP flag read again. Every
     * other type plays.
     */
    private val isCanSeeMovie: Boolean
        private get() {
            val tvTips=findViewById<TextView>(R.id.tv_tips)
            val tvCharge=findViewById<TextView>(R.id.tv_charge)
            findViewById<View>(R.id.tv_recharge).setOnClickListener {ActivityHelper.jumpToRechargeActivity(this) }
            when (mMoviesDetail?.type) {
                2 -> {
                    isBuyMovie = true
                    tvTips?.setText(R.string.video_pay_tips)
                    tvCharge?.text="¥"+mMoviesDetail?.price.toString()+" "+getString(R.string.buy_now)
                    if (mMoviesDetail?.is_buy == 0) {
                        showStatusView(STATUS_PAY_VIEW)
                        layoutOther?.visibility = View.VISIBLE
                        return false
                    }
                    else {
                        layoutOther?.visibility = View.GONE
                        showStatusView(STATUS_HIDE)
                        return true
                    }
                }
                3 -> {
                    if (PlayerApplication.appContext.isVip) {
                        return true
                    }
                    isBuyMovie = false
                    tvTips?.setText(R.string.video_vip_tips)
                    tvCharge?.text=getString(R.string.open_now)
                    showStatusView(STATUS_PAY_VIEW)
                    return PlayerApplication.getAppContext().isVip
                }
                else -> {
                    layoutOther?.visibility = View.GONE
                    return true
                }
            }
        }

    /**
     * A nonzero count shows the badge. So does a null detail, since null is not 0, and the badge
     * then shows "null". A zero count leaves the badge's visibility as it was.
     */
    internal fun showCommentNum(data: MoviesDetail?) {
        if (data?.comment_num != 0) {
            tv_comment_num?.visibility = View.VISIBLE
            CommonUtil.tvSetText(data?.comment_num.toString() + "", tv_comment_num)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Both the banner and its detail button open the banner's advertised target, only when
            // the detail and banner exist.
            R.id.btn_view_detail,
            R.id.rl_top_adv -> {
                if (mMoviesDetail != null && mMoviesDetail?.top_adv != null) {
                    ActivityHelper.clickAdv(this, mMoviesDetail?.top_adv)
                }
            }
            R.id.iv_comment -> {
                // Index 2 is the discussion tab, as set by the titles order.
                viewPager?.currentItem = 2
                StatisticsUtils.statisticsEvent(
                    "video_long_detail_comment",
                    mMoviesDetail?.url,
                    mMoviesDetail?.title,
                    mMoviesDetail?.id
                )
            }
            R.id.tv_charge -> if (isBuyMovie) {
                buyMovie()
            }
            else {
                ActivityHelper.jumpMyVipActivity(this)
            }
            R.id.tv_retry -> getData()
            R.id.tv_back -> {
                onBackPressed()
                this.finish()
            }
        }
    }

    /**
     * Visitors go to login first. Result code 1 means insufficient balance and offers recharge.
     * Code 3 marks the movie bought, so playVideo now passes the type 2 check. The screen then
     * plays and broadcasts the purchase, and other codes are ignored.
     */
    private fun buyMovie() {
        if (PlayerApplication.getAppContext().isVisitor) {
            ActivityHelper.jumpLoginActivity(this)
        }
        else {
            RetrofitFactory.getInstance()
                .buyMovie(moviesId)
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(object : BaseObserver<MovieBuyResult?>(this, true) {
                    override fun onHandleSuccess(re: MovieBuyResult?) {
                        when (re?.movie_code) {
                            1 -> showBuyVipDialog("购买失败，余额不足")
                            3 -> {
                                mMoviesDetail?.is_buy = 1
                                playVideo()
                                EventBus.getDefault().post(MovieBuyEvent(moviesId))
                                ToastUtil.show(this@MoviesDetailActivity, "购买成功，开始播放")
                            }
                        }
                    }
                })
        }
    }

    /**
     * The dialog's action opens the recharge screen.
     */
    internal fun showBuyVipDialog(msg: String?) {
        CommonUtils.showBuyVipDialog(this, msg) { ActivityHelper.jumpToRechargeActivity(this) }
    }

    /**
     * Another screen's purchase only hides the pay overlay; the detail is not reloaded here.
     */
    @Subscribe
    fun onBuyEvent(event: UpdateBuyEvent?) {
        rl_pay_view?.visibility = View.GONE
    }


    override fun onBackPressed() {
        super.onBackPressed()
        video_player.stop()
    }


    /**
     * playEnd runs first, while startTime is still set. The play position is read and saved before
     * releaseAllVideos resets the player. The analytics event is sent only when a title was shown.
     */
    override fun onDestroy() {
        playEnd()
        video_player.stop()
        EventBus.getDefault().unregister(this)
        if (!TextUtils.isEmpty(gsyVideoPlayer.titleTextView.text.toString())) {
            val time = com.shuyu.gsyvideoplayer.utils.CommonUtil.stringForTime(gsyVideoPlayer.currentPositionWhenPlaying)
            val map: MutableMap<String, String?> = HashMap<String, String?>()
            map["name"] = gsyVideoPlayer.titleTextView.text.toString() + "(播放时长：$time)"
            MobclickAgent.onEventValue(PlayerApplication.getAppContext(), "1", map, gsyVideoPlayer.duration)
        }
        SpUtil.put(
            "play_time" + mMoviesDetail?.id,
            gsyVideoPlayer.currentPositionWhenPlaying
        )
        if (countDownTimer != null) countDownTimer!!.cancel()
        countDownTimer = null
        if (orientationUtils != null) {
            orientationUtils!!.releaseListener();
        }
        GSYVideoManager.releaseAllVideos();
        super.onDestroy()
    }


    /**
     * Hides the status bar, uses a white navigation bar with dark icons and resizes for the
     * keyboard; bar changes are passed to adjustView.
     */
    private fun initImmersionBar() {
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .navigationBarColor(R.color.white)
            .keyboardEnable(true)
            .fullScreen(false)
            .navigationBarDarkIcon(true)
            .setOnBarListener { barProperties ->
                adjustView(barProperties)
            }
            .init()
    }

    private fun adjustView(barProperties: BarProperties) {
        //刘海屏：按刘海高度给顶部布局加上内边距
        if (barProperties.isNotchScreen) {
            cstl.setPadding(0, barProperties.notchHeight, 0, 0)
        }
    }

    /**
     * After a login or user-data change, reloads the detail with the loading dialog enabled,
     * restarts the marquee and rechecks the winner card, since VIP state may have changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserInfo(e: UpdateUserLocalDataEvent) {
        isShowDialog = true
        fail_tips?.text = ""
        getData()
        video_player.initMarquee()
        initWinView()
    }

    /**
     * Marks the cached detail as favourited and tells both fragments to redraw their favourite
     * state.
     */
    @Subscribe
    fun onCollectEvent(event: CollectEvent) {
        if (mMoviesDetail != null) {
            mMoviesDetail?.is_like = 1
        }
        videoDetailFragment?.setCollect()
        videoIntroFragment?.setCollect()
    }

    @Subscribe
    fun onCollectEvent(event: AdMsgEvent) {
        video_player.onLoop(event)
    }

    /**
     * Seeks to a time chosen elsewhere, converted by CommonUtils. A time before the end seeks
     * there and starts playback if idle; otherwise it seeks to the end. If duration failed and is
     * 0, every non-negative time takes the second branch.
     */
    @Subscribe
    fun onPreViewEvent(moviesPreview: MoviePreviewEvent) {
        val time = moviesPreview.time
        val duration = duration
        val convertMovieTime = CommonUtils.convertMovieTime(time)
        if (convertMovieTime < duration) {
            video_player?.seekToProgress(convertMovieTime)
            if (!(video_player?.isInPlayingState ?: false)) {
                video_player?.startPlayLogic()
            }
        }
        else {
            video_player?.seekToProgress(duration)
        }
    }


    /**
     * Records when the video became ready, for playEnd. If the daily limit was hit, it pauses
     * right away.
     */
    override fun onPrepared(url: String, vararg objects: Any?) {
        super.onPrepared(url, *objects)
        startTime = System.currentTimeMillis()

        if (!isCanSee) {
            video_player?.onVideoPause()
        }
    }

    /**
     * Falls back to 0 when the video manager throws.
     */
    private val duration: Long
        private get() = try {
            GSYVideoManager.instance().duration
        }
        catch (e: Exception) {
            e.printStackTrace()
            0
        }


    /**
     * 刷新
     */
    override fun onReload(v: View) {
        getData()
    }


    /**
     * Sends start and end times in whole seconds, for example startTime 12345 ms sends "12". The
     * analytics event carries the elapsed milliseconds. Nothing is sent if the video never got
     * prepared.
     */
    fun playEnd() {
        if (startTime == 0L) {
            return
        }

        AppLogs.d("=========", moviesId + "--" + startTime)
        RetrofitFactory.getInstance().playEnd(
            moviesId,
            "" + startTime / 1000,
            "" + System.currentTimeMillis() / 1000
        )
            // Not bound to this screen: onDestroy sends it, and the screen's DESTROY would cancel it unsent.
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any?>(this, false) {
                override fun onHandleSuccess(re: Any?) {

                }

                override fun onHandleError(msg: String?) {

                }
            })
        StatisticsUtils.statisticsEvent(
            "video_long_detail_time",
            mMoviesDetail?.url,
            mMoviesDetail?.title,
            mMoviesDetail?.id.toString()+ "+时长毫秒=+"+(System.currentTimeMillis() - startTime)
        )

    }

    override fun getGSYVideoPlayer(): SmartPickVideo {
        return  video_player
    }

    override fun getGSYADVideoPlayer(): GSYADVideoPlayer {
        return adPlayer
    }

    /**
     * The ad player starts from the first ad with the common request headers; with no ads the URL
     * is empty.
     */
    override fun getGSYADVideoOptionBuilder(): GSYVideoOptionBuilder {
        return if (adList != null && adList.size > 0) {
            getCommonBuilder()
                .setUrl(adList[0].url_path)
                .setMapHeadData(getCommonHeadMap())
        }
        else {
            getCommonBuilder().setUrl("")
        }
    }

    /**
     * With no ads, it starts the marquee on the main player and reports that no pre-roll ad is
     * needed.
     */
    override fun isNeedAdOnStart(): Boolean {
        return if (adList.isEmpty()) {
            video_player.initMarquee()
            false
        }
        else {
            true
        }
    }


    /**
     * Shared ad-player settings: cached while playing, blank title, full screen hides bars, no
     * auto-rotate and seek ratio 1.
     */
    private fun getCommonBuilder(): GSYVideoOptionBuilder {
        return GSYVideoOptionBuilder()
            .setCacheWithPlay(true)
            .setVideoTitle(" ")
            .setFullHideActionBar(true)
            .setFullHideStatusBar(true)
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setSeekRatio(1f)
    }


    override fun clickForFullScreen() {

        //点击全屏
    }

    /**
     * Keeps the detail screen from rotating with the device.
     */
    override fun getDetailOrientationRotateAuto(): Boolean {
        return false
    }

    /**
     * The skip-ad button comes from the ad player found by its layout id.
     */
    override fun getJumpAdBtn(): View {
        return findViewById<GSYADVideoPlayer>(R.id.adPlayer).mJumpAd
    }
}
