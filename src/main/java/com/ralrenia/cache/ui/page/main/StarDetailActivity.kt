/*
 * Shows one star's detail screen. The star id comes from the launching intent and drives three
 * server calls: the detail request fills the header, picture pager, middle ad banner and top-work
 * list, the paged request fills the full movie grid, and the follow call toggles the subscription.
 * The shared fields data, isSubscribed and page carry state between these callbacks and the click
 * handlers. The activity registers with EventBus in onCreate and unregisters in onDestroy, so
 * follow changes posted from this or other screens keep the button in sync.
 */
package com.ralrenia.cache.ui.page.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.bean.Advertisment
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.utils.ViewUtils
import com.blankj.utilcode.util.ScreenUtils
import com.gyf.immersionbar.ImmersionBar
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.FragmentPagerAdapterList
import com.ralrenia.cache.adapter.MovieAdapter
import com.ralrenia.cache.adapter.StarTopMovieAdapter
import com.ralrenia.cache.bean.ActorMovie
import com.renmetor.frame.bean.Movies
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.StarDetailData
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.StarTopImageBlurPercentEvent
import com.ralrenia.cache.common.SubscribeChangeEvent
import com.ralrenia.cache.dialog.BottomStarInfoDialog
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.addOnPageChangeListener
import com.ralrenia.cache.ui.fragment.StarTopPicFragment
import com.stx.xhb.xbanner.XBanner

import kotlinx.android.synthetic.main.activity_star_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.abs

/**
 * 演员详情
 */
class StarDetailActivity : BaseActivity() {

    /**
     * Holds the last detail response and stays null until requestData succeeds; tvMore hands it to
     * the dialog even while still null.
     */
    var data: StarDetailData? = null
    /**
     * Star id from the intent, or an empty string when absent; every request uses it, and
     * eventReceiver matches on it.
     */
    var id = ""
    private var avatar = ""

    /**
     * 1 means followed; setBtnActionStyle treats any other value as not followed, and followStar
     * flips it between 0 and 1.
     */
    var isSubscribed = 0
    var topMovieAdapter: StarTopMovieAdapter? = null
    var allMovieAdapter: MovieAdapter? = null
    /**
     * One-based page of the movie grid; load-more increments it before requesting, and a failed
     * load steps it back.
     */
    var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_star_detail)
        // Also receives the SubscribeChangeEvent that followStar posts itself.
        EventBus.getDefault().register(this)
        initImmersionBar(toolbar)
        btnBack.setOnClickListener { finish() }
        id = intent?.getStringExtra("id") ?: ""
        avatar = intent?.getStringExtra("avatar") ?: ""
        // initView runs before the requests so the adapters and listeners exist when responses
        // arrive.
        initView()
        requestData()
        requestStarMovieList()
    }

    private fun initView() {
        btnFollow.setOnClickListener {
            // Visitors are sent to login instead of toggling the follow state.
            if (PlayerApplication.appContext.isVisitor()) {
                ActivityHelper.jumpLoginActivity(this)
                return@setOnClickListener
            }

            followStar()
        }

        ivAds.setOnClickListener {
            // Opens a browser only when a tag has been set on the banner, using the tag's string
            // form.
            ivAds.tag?.let {
                ActivityHelper.jumpBrowser(this, it.toString())
            }
        }

        tvMore.setOnClickListener {
            BottomStarInfoDialog.newInstance(data)
                .show(supportFragmentManager, "BottomStarInfoDialog")
        }

        tvAllVideosCount.setOnClickListener {
            // Forwards the current values; before the detail loads, name is empty and movieNum is
            // 0.
            ActivityHelper.jumpToActivity(this, StarMoviesActivity::class.java, Bundle().apply {
                putString("id", id)
                putString("name", data?.uname ?: "")
                putInt("movieNum", data?.movie_num ?: 0)
                putInt("isSubscribed", isSubscribed)
            })
        }

        //starTopMovie 顶配列表初始化
        rvVideos.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        topMovieAdapter = StarTopMovieAdapter()
        topMovieAdapter?.bindToRecyclerView(rvVideos)
        // The clicked item's movie_id is turned into a string, giving null if the item is missing.
        topMovieAdapter?.setOnItemClickListener { _, _, position ->
            MoviesDetailActivity.startViewMovie(
                this,
                topMovieAdapter?.getItem(position)?.movie_id?.toString()
            )
        }

        //star全部影片列表
        rvAllVideos.layoutManager = GridLayoutManager(this, 2)
        allMovieAdapter = MovieAdapter()
        allMovieAdapter?.bindToRecyclerView(rvAllVideos)
        // The adapter's own load-more is disabled for short lists; paging is driven by mRefresh
        // instead.
        allMovieAdapter?.disableLoadMoreIfNotFullPage()
        mRefresh.setEnableRefresh(false)
        // Pull-to-refresh is off, so load-more is the only gesture, and it requests the next page.
        mRefresh.setOnLoadMoreListener {
            page++
            requestStarMovieList()
        }

        allMovieAdapter?.setOnItemClickListener { _, _, position ->
            MoviesDetailActivity.startViewMovie(this, allMovieAdapter?.getItem(position)?.id)
        }

        // Shows the one-based position over the page count; position 0 of 3 pictures reads "1/3".
        topImageViewPager.addOnPageChangeListener {
            onPageSelected { position ->
                tvPicIndex.text = "${position + 1}/${topImageViewPager.adapter?.count ?: 0}"
            }
        }

        // Each banner item is inflated from star_product_ad, and its model is cast to Advertisment
        // to load the picture.
        ivAds.loadImage { _: XBanner, model: Any, view: View, _: Int ->
            val image: ImageView = view.findViewById(R.id.iv_ads)
            Glides.loadImage(image, (model as Advertisment).pic)
        }

        ivAds.setOnItemClickListener { _: XBanner?, model: Any, _: View?, _: Int ->
            ActivityHelper.clickAdv(this, model as Advertisment)
        }
    }

    /**
     * The background, text colour and label all follow isSubscribed == 1.
     */
    fun setBtnActionStyle() {
        btnFollow.setBackgroundResource(if (isSubscribed == 1) R.drawable.holo_btn_selector else R.drawable.normal_btn_selector)
        btnFollow.setTextColor(
            ContextCompat.getColor(
                this,
                if (isSubscribed == 1) R.color.color_33 else R.color.white
            )
        )
        btnFollow.text = if (isSubscribed == 1) "已关注" else "+ 关注"
    }

    private fun requestData() {
        RetrofitFactory.getInstance()
            .starDetail(id)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<StarDetailData>(this, true) {
                @SuppressLint("SetTextI18n")
                override fun onHandleSuccess(t: StarDetailData?) {
                    // A null response still overwrites data, but the views are updated only for a
                    // non-null one.
                    data = t
                    t?.let {
                        isSubscribed = it.is_subscrib
                        setBtnActionStyle()
                        setToolBarTitle(it.uname)

                        // Keeps every picture page alive so none are rebuilt while swiping.
                        topImageViewPager.offscreenPageLimit = it.pics.size
                        topImageViewPager.adapter = FragmentPagerAdapterList(
                            supportFragmentManager,
                            it.pics.map { pic -> StarTopPicFragment.newInstance(pic.pic_url) },
                            listOf()
                        )
                        tvPicIndex.visibility = if (it.pics.isEmpty()) View.GONE else View.VISIBLE
                        // Starts at "1/N" to match the first page; the label is hidden when there
                        // are no pictures.
                        tvPicIndex.text = "1/${it.pics.size}"

                        tvInfo.text = it.detail

                        //中部广告
                        ivAds.visibility = if (it.middle_adv != null) View.VISIBLE else View.GONE
                        // Auto-play is enabled only when more than one ad is present.
                        it.middle_adv?.let { ads ->
                            ivAds.setAutoPlayAble(ads.size > 1)
                            ivAds.setBannerData(R.layout.star_product_ad, ads)
                        }

                        tvAllVideosCount.text = "全部${it.movie_num} >"
                        tvVideosCount.text = "代表作品（${it.top5.size}部）"
                        topMovieAdapter?.setNewData(it.top5)

                        tvStarName.text = it.uname
                        // A null boobs value prints as an empty string inside the parentheses.
                        tvStaTopics.text = "(${it.country} ${it.job} ${it.boobs ?: ""})"
                        tvPlay.text = "${it.click_num ?: 0}播放量"
                        tvFollow.text = "${it.follow_num ?: 0}人"
                        tvVideoAmount.text = "${it.movie_num ?: 0}部"

                        // Added after the texts are filled so the measurements below reflect the
                        // loaded name width.
                        setGlobalLayoutListener()
                    }
                }
            })
    }

    /**
     * The follow button's start position sits 10dp right of the star name and is vertically
     * centred on it. Its end position sits 10dp from the screen's right edge, centred on the back
     * button below the status bar. Collapsing the app bar interpolates linearly between the two;
     * with start x 200, end x 900 and half collapsed, the margin becomes 200 + 0.5 × 700 = 550.
     */
    fun setGlobalLayoutListener() {
        appbar.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on first call so the positions are computed from one settled layout.
                appbar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val initButtonX: Int = tvStarName.right + ViewUtils.dp2px(this@StarDetailActivity, 10)
                val initButtonY: Int = layoutTopInfo.top - (btnFollow.height / 2 - tvStarName.height / 2)
                val screenWidth = ScreenUtils.getScreenWidth()
                val alertX = screenWidth - btnFollow.width - ViewUtils.dp2px(this@StarDetailActivity, 10)
                val alertY = ImmersionBar.getStatusBarHeight(this@StarDetailActivity) + btnBack.height / 2 - btnFollow.height / 2
                val difX = alertX - initButtonX
                val difY = alertY - initButtonY

                (btnFollow.layoutParams as FrameLayout.LayoutParams).run {
                    marginStart = initButtonX
                    topMargin = initButtonY
                }

                // Reassigning the same params object makes the view lay out again with the new
                // margins.
                btnFollow.layoutParams = btnFollow.layoutParams
                appbar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
                    val percent = abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
                    val curOverlapPercent = 1 - percent
                    //滚动百分比
                    EventBus.getDefault().post(StarTopImageBlurPercentEvent(curOverlapPercent))

                    // The cover fades in as the header info and picture index fade out.
                    vCover.alpha = percent
                    layoutTopInfo.alpha = curOverlapPercent
                    tvPicIndex.alpha = curOverlapPercent

                    // The run block returns whether either margin changed from its previous value.
                    val moved = (btnFollow.layoutParams as FrameLayout.LayoutParams).run {
                        val from = marginStart to topMargin
                        marginStart = (initButtonX + (percent * difX)).toInt()
                        topMargin = (initButtonY + (percent * difY)).toInt()
                        from != (marginStart to topMargin)
                    }

                    // Applied only when the button moved: every layout dispatches the offset
                    // again, so applying it always would lay the screen out on every frame.
                    if (moved) btnFollow.layoutParams = btnFollow.layoutParams
                    btnFollow.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun requestStarMovieList() {
        RetrofitFactory.getInstance()
            .starMoviesList(id, page.toString(), "1")
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<ActorMovie>>(this, false) {
                // Closes the load-more state as failed, so the footer can retry the same page.
                override fun onHandleNetError(e: Throwable?, msg: String?) {
                    // A failed load-more steps the page back so the same page is requested again.
                    if (page > 1) page--
                    mRefresh.finishLoadMore(false)
                }

                override fun onHandleSuccess(t: ListEntity<ActorMovie>?) {
                    mRefresh.finishLoadMore()
                    // The first page replaces the list, and an empty first page shows the empty
                    // layout; later pages are appended.
                    if (page == 1) {
                        t?.list?.let { allMovieAdapter?.setNewData(ArrayList<Movies>(it)) }
                        if (t!!.list.isEmpty()) allMovieAdapter?.setEmptyView(
                            R.layout.empty_activity_two,
                            rvAllVideos
                        )
                    } else t?.list?.let { it1 -> allMovieAdapter?.addData(it1) }

                    // Fewer than 12 items ends paging; 12 items leave load-more enabled, while 11
                    // stop it.
                    if (t!!.list.size < 12) {
                        mRefresh.finishLoadMoreWithNoMoreData()
                    }
                }
            })
    }

    private fun followStar() {
        RetrofitFactory.getInstance()
            .followStar(id)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any>(this, true) {
                override fun onHandleSuccess(t: Any?) {
                    // The state flips only after the server call succeeds: 1 becomes 0, and
                    // anything else becomes 1.
                    isSubscribed = if (isSubscribed == 1) 0 else 1
                    data?.is_subscrib = isSubscribed
                    if (isSubscribed == 1) {
                        ToastUtil.show(this@StarDetailActivity, getString(R.string.star_subscribed))
                        // The follower count is adjusted by one locally instead of being
                        // refetched; a null count stays null.
                        data?.let { data?.follow_num = data?.follow_num?.plus(1) }
                    } else {
                        ToastUtil.show(
                            this@StarDetailActivity,
                            getString(R.string.cancel_star_subscribed)
                        )
                        data?.let { data?.follow_num = data?.follow_num?.minus(1) }
                    }
                    tvFollow.text = "${data?.follow_num ?: 0}人"
                    // Other screens showing this star update from this event, and this activity's
                    // own receiver sets the same value again.
                    EventBus.getDefault().post(SubscribeChangeEvent(id, isSubscribed))
                    setBtnActionStyle()
                }
            })
    }

    /**
     * Runs on the main thread and accepts any event, acting only on SubscribeChangeEvent for the
     * same star id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventReceiver(event: Any) {
        if (event is SubscribeChangeEvent) {
            if (id == event.starId) {
                isSubscribed = event.subscribed
                setBtnActionStyle()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
