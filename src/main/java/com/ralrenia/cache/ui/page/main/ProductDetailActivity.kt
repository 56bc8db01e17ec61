/*
 * Shows one product's page: a header with cover, blurred backdrop, picture and ad banners,
 * counters and a follow button, above a two-column grid of the product's movies that loads ten at
 * a time. onCreate builds the views and fills them from the intent extras, then starts the detail
 * request and the first movie page. The detail reply overwrites the extras' values and then places
 * the follow button, which from then on slides with the collapsing app bar. Follow state lives in
 * isSub and is shared with other screens through ProductFollowEvent on EventBus. This activity
 * both posts and receives that event, so its own post also updates the subscriber count.
 */
package com.ralrenia.cache.ui.page.main

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.bean.Advertisment
import com.renmetor.frame.bean.ImageModel
import com.renmetor.frame.bean.Movies
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.CommonUtil
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.utils.ViewUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gyf.immersionbar.ImmersionBar
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.MovieAdapter
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.ProductDetail
import com.ralrenia.cache.bean.ProductFollowEvent
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.dialog.ProductBottomDialog
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.stx.xhb.xbanner.XBanner

import jp.wasabeef.glide.transformations.BlurTransformation

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as click listener for the follow, more and description buttons and the ad banner; onClick
 * dispatches by view id.
 */
class ProductDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Follow flag: 1 means followed, and subStatus treats any other value as not followed.
     */
    var isSub: Int = 0
    /**
     * Subscriber count held as text; refreshSubNumber parses it to step it by one, so it must stay
     * a plain integer string.
     */
    var subscribs: String? = null
    var movieIndexGridAdapter: MovieAdapter? = null
    var productId: String? = null
    var titles: String? = null
    var des: String? = null

    /**
     * Video count from the detail reply; 0 hides the all-works button, and the value is passed on
     * to the list screen.
     */
    var videos: Int = 0

    /**
     * Movie page to request, starting at 1; load-more raises it and a failed later page lowers it
     * back.
     */
    var page = 1
    private var icon: String? = null
    private var image: String? = null
    /**
     * initView must run before the data steps so the adapter and banner loaders exist when data
     * arrives, and extrasParam must run before both requests because they read productId. EventBus
     * registration here pairs with unregister in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)
        initImmersionBar(findViewById(com.mm.momo2.R.id.toolbar))
        findViewById<View>(com.mm.momo2.R.id.iv_back).setOnClickListener { finish() }
        EventBus.getDefault().register(this)
        initView()
        extrasParam()
        initListener()
        requestProduct()
        getProductMovies()
    }

    // Moves the follow button between its place next to the name and the toolbar as the app bar collapses
    private fun setGlobalLayoutListener() {
        findViewById<AppBarLayout>(R.id.app_bar).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<AppBarLayout>(R.id.app_bar).viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Start point: 20dp right of the name's right edge, vertically centred on the name
                // within productView and nudged down 5dp. It needs laid-out sizes, hence the
                // one-shot global layout listener.
                val delX = findViewById<TextView>(R.id.tv_name).right + ViewUtils.dp2px(this@ProductDetailActivity, 20)
                val delY = findViewById<ConstraintLayout>(R.id.productView).top - (findViewById<TextView>(R.id.tv_follow).height / 2 - findViewById<TextView>(R.id.tv_name).height / 2) + ViewUtils.dp2px(this@ProductDetailActivity, 5)
                // End point: right-aligned 10dp from the screen edge and vertically centred on the
                // back button below the status bar.
                val endX = ScreenUtils.getScreenWidth() - findViewById<TextView>(R.id.tv_follow).width - ViewUtils.dp2px(this@ProductDetailActivity, 10)
                val endY = ImmersionBar.getStatusBarHeight(this@ProductDetailActivity) + findViewById<ImageView>(R.id.iv_back).height / 2 - findViewById<TextView>(R.id.tv_follow).height / 2
                val startX = delX
                val startY = delY
                // Total travel; each offset change moves the button by a fraction of it.
                val moveX = endX - startX
                val moveY = endY - startY


                // Puts the button at its start point before any scrolling happens.
                val params = findViewById<TextView>(R.id.tv_follow).layoutParams as CollapsingToolbarLayout.LayoutParams
                params.marginStart = startX.toInt()
                params.topMargin = delY.toInt()
                findViewById<TextView>(R.id.tv_follow).layoutParams = params

                findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                    if (verticalOffset == 0) {
                        findViewById<ConstraintLayout>(R.id.productView).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.mTitle).visibility = View.INVISIBLE
                    } else if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                        findViewById<TextView>(R.id.mTitle).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.productView).visibility = View.INVISIBLE
                    }
                    val params = findViewById<TextView>(R.id.tv_follow).layoutParams as CollapsingToolbarLayout.LayoutParams
                    // Fraction collapsed, from 0 to 1. E.g. a range of 600 and an offset of -300
                    // give 0.5, so with startX 200 and moveX 700 the margin becomes 550.
                    val offsetAlpha = abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
                    val from = params.marginStart to params.topMargin
                    params.marginStart = (startX + moveX * offsetAlpha).toInt()
                    params.topMargin = delY + (moveY * offsetAlpha).toInt()
                    // Applied only when the button moved: every layout dispatches the offset
                    // again, so applying it always would lay the screen out on every frame.
                    if (from != (params.marginStart to params.topMargin)) findViewById<TextView>(R.id.tv_follow).layoutParams = params
                    findViewById<TextView>(R.id.tv_follow).visibility = View.VISIBLE
                })
            }
        })
    }

    private fun extrasParam() {
        val extras = intent.extras
        // Without extras every field stays null and isSub stays 0, so the header shows as not
        // followed until the detail reply.
        if (null != extras) {
            productId = extras.getString("id")
            titles = extras.getString("title")
            icon = extras.getString("icon")
            image = extras.getString("image")
            subscribs = extras.getString("subscribes")
            // getInt gives 0 when the key is absent, which reads as not followed.
            isSub = extras.getInt("isSub")
            // These counters are provisional; requestProduct rewrites them from the server reply.
            findViewById<TextView>(R.id.tv_subscriber).text = subscribs + "人"
            findViewById<TextView>(R.id.tv_hot).text = extras.getString("hots") + "播放量"
            findViewById<TextView>(R.id.tv_works).text = extras.getString("videos") + "部"
            findViewById<TextView>(R.id.tv_tag).text = extras.getString("nation")
        }
        subStatus()
        // Cover prefers icon and falls back to image when icon is null or empty.
        Glides.loadImage(findViewById(R.id.iv_cover), if (TextUtils.isEmpty(icon)) image else icon)

        // Blurred backdrop comes only from icon here; the detail reply redraws it with the
        // server's icon.
        if (!TextUtils.isEmpty(icon)) {
            Glide.with(this).load(ImageModel(icon)).apply(RequestOptions.bitmapTransform(BlurTransformation(25, 1))).into(findViewById<ImageView>(R.id.iv_bg))
        }
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_follow).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_more).setOnClickListener(this)
        findViewById<TextView>(R.id.tvMore).setOnClickListener(this)
        findViewById<XBanner>(R.id.iv_adv).setOnClickListener(this)

        // Each load-more requests the next page; pull-to-refresh is switched off in initView, and
        // nothing here sets page back to 1.
        findViewById<SmartRefreshLayout>(R.id.mRefresh).setOnLoadMoreListener {
            page++
            getProductMovies()
        }
    }

    private fun getProductMovies() {
        // Asks for ten movies of this product on the current page.
        RetrofitFactory.getInstance().movieIndex("", "", "", productId, page, 10).compose(RxHelper.observableIO2Main(this)).subscribe(object : BaseObserver<ListEntity<Movies>>(this@ProductDetailActivity, false) {
            override fun onHandleSuccess(moviesListEntity: ListEntity<Movies>) {
                findViewById<SmartRefreshLayout>(R.id.mRefresh).finishLoadMore()
                if (moviesListEntity.list != null) {
                    // Page 1 replaces the list, later pages append to it.
                    if (page == 1) {
                        movieIndexGridAdapter?.setNewData(moviesListEntity.list)
                    } else {
                        movieIndexGridAdapter?.addData(moviesListEntity.list)
                    }
                    movieIndexGridAdapter?.notifyDataSetChanged()
                    // A short page, e.g. 7 items of 10, marks the end, so load-more stops offering
                    // more.
                    if (moviesListEntity.list!!.size < 10) {
                        findViewById<SmartRefreshLayout>(R.id.mRefresh).finishLoadMoreWithNoMoreData()
                    }
                } else {
                    // A null list shows the empty view, on later pages as well as the first.
                    movieIndexGridAdapter?.setEmptyView(CommonUtil.getEmptyView(this@ProductDetailActivity, findViewById(R.id.recyclerView)))
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                findViewById<SmartRefreshLayout>(R.id.mRefresh).finishLoadMore()
                // Stepping back makes the next load-more retry the same page; page 1 is never
                // lowered.
                if (page > 1) page--
                movieIndexGridAdapter?.setEmptyView(CommonUtil.getEmptyView(this@ProductDetailActivity, findViewById(R.id.recyclerView)))
            }
        })
    }

    private fun requestProduct() {
        RetrofitFactory.getInstance().productDetail(productId).compose(RxHelper.observableIO2Main(this)).subscribe(object : BaseObserver<ProductDetail?>(this@ProductDetailActivity, false) {
            override fun onHandleSuccess(productDetail: ProductDetail?) {
                // A null reply keeps the extras' values but still runs subStatus and the layout
                // step below.
                if (productDetail != null) {
                    titles = productDetail.title
                    des = productDetail.description
                    findViewById<TextView>(R.id.tv_des).text = productDetail.description
                    findViewById<TextView>(R.id.tv_name).text = productDetail.title
                    // Server state replaces the flag from the extras; subStatus below redraws the
                    // button with it.
                    isSub = productDetail.is_subscrib
                    subscribs = productDetail.subscribs
                    findViewById<TextView>(R.id.mTitle).text = productDetail.title
                    findViewById<TextView>(R.id.tv_subscriber).text = productDetail.subscribs + "人"
                    findViewById<TextView>(R.id.tv_hot).text = productDetail.plays + "播放量"
                    findViewById<TextView>(R.id.tv_works).text = "${productDetail.videos}部"
                    findViewById<TextView>(R.id.tv_tag).text = productDetail.nation
                    videos = productDetail.videos
                    // No videos hides the all button; otherwise it reads the all label with the
                    // count appended, e.g. 12 for twelve videos.
                    if (productDetail.videos == 0) {
                        findViewById<TextView>(R.id.tv_more).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_more).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_more).text = getString(R.string.all) + videos.toString()
                    }

                    // Replaces the backdrop drawn in extrasParam with the server's icon.
                    Glide.with(this@ProductDetailActivity).load(ImageModel(productDetail.icon)).apply(RequestOptions.bitmapTransform(BlurTransformation(25, 2))).into(findViewById<ImageView>(R.id.iv_bg))

                    val mutableList: MutableList<Advertisment> = productDetail.middle_adv
                    // The ad banner is hidden when there are no ads and autoplays only with two or
                    // more.
                    if (mutableList.isNotEmpty()) {
                        findViewById<XBanner>(R.id.iv_adv).visibility = View.VISIBLE
                        findViewById<XBanner>(R.id.iv_adv).setAutoPlayAble(mutableList.size > 1)
                        findViewById<XBanner>(R.id.iv_adv).setBannerData(R.layout.star_product_ad, mutableList)
                    } else {
                        findViewById<XBanner>(R.id.iv_adv).visibility = View.GONE
                    }

                    // Same autoplay rule for the picture banner; the index label shows only with
                    // more than one picture.
                    findViewById<XBanner>(R.id.iv_top).setAutoPlayAble(productDetail.pics.size > 1)
                    findViewById<XBanner>(R.id.iv_top).setBannerData(R.layout.xbanner_item_image, productDetail.pics)

                    if (productDetail.pics.size > 1) findViewById<TextView>(R.id.tvPicIndex).visibility = View.VISIBLE else findViewById<TextView>(R.id.tvPicIndex).visibility = View.GONE
                }

                subStatus()

                // Runs after the texts are set so the layout pass measures the real name width;
                // the error path runs it too so the button is still placed.
                setGlobalLayoutListener()


            }

            override fun onError(e: Throwable) {
                super.onError(e)
                setGlobalLayoutListener()
            }
        })
    }

    /**
     * Redraws the follow button from isSub; only 1 counts as followed.
     */
    fun subStatus() {
        setFollowStatus(isSub == 1)
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).setText(R.string.all_product)
        findViewById<TextView>(R.id.tv_more).text = getString(R.string.all)

        findViewById<SmartRefreshLayout>(R.id.mRefresh).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.mRefresh).setEnableLoadMore(true)

        val gridLayoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = gridLayoutManager
        movieIndexGridAdapter = MovieAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        movieIndexGridAdapter?.bindToRecyclerView(findViewById(R.id.recyclerView))

        // Banner items are cast to Pic here and to Advertisment below, matching the lists passed
        // to setBannerData in requestProduct.
        findViewById<XBanner>(R.id.iv_top).loadImage { banner, model, view, position ->
            Glides.loadCoverImage(view as ImageView, (model as ProductDetail.Pic).pic_url, CenterCrop())
        }

        findViewById<XBanner>(R.id.iv_adv).loadImage { banner, model, view, position ->
            Glides.loadCoverImage(view.findViewById<ImageView>(R.id.iv_ads), (model as Advertisment).pic, CenterCrop())
        }

        // Ad taps go to ActivityHelper.clickAdv; a null item is ignored.
        findViewById<XBanner>(R.id.iv_adv).setOnItemClickListener { banner, model, view, position ->
            val adv = model as Advertisment?
            if (null != adv) {
                ActivityHelper.clickAdv(this, adv)
            }
        }

        findViewById<XBanner>(R.id.iv_top).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Shows a 1-based index over the real picture count, e.g. the second of three
                // pictures reads 2/3.
                findViewById<TextView>(R.id.tvPicIndex).text = "${position + 1}/" + findViewById<XBanner>(R.id.iv_top).realCount
            }
        })

        // Opens the movie at the tapped grid position by its id.
        movieIndexGridAdapter?.setOnItemClickListener { adapter, view, position ->
            MoviesDetailActivity.startViewMovie(this, movieIndexGridAdapter!!.getItem(position)!!.id)
        }
    }

    /**
     * Following needs a logged-in user; visitors are sent to login instead.
     */
    override fun onClick(v: View) {
        when (v.id) {
            com.mm.momo2.R.id.tv_follow -> {
                if (PlayerApplication.appContext.isVisitor()) {
                    ActivityHelper.jumpLoginActivity(this)
                } else {
                    addSubscribe()
                }
            }
            // Opens the full list with the id, current name, follow flag and video count.
            com.mm.momo2.R.id.tv_more -> {
                val bundle = Bundle()
                bundle.putString("id", productId)
                // Passes the name from the extras until the detail request replaces it.
                bundle.putString("name", titles)
                bundle.putInt("isSub", isSub)
                bundle.putInt("productNum", videos)
                ActivityHelper.jumpToActivity(this, ProductDetailListActivity::class.java, bundle)
            }
            com.mm.momo2.R.id.tvMore -> {
                // des stays null until the detail reply arrives, so the dialog gets whatever is
                // held at tap time.
                val productBottomDialog = ProductBottomDialog.instance(des)
                productBottomDialog.show(supportFragmentManager, "productBottomDialog")
            }
        }
    }

    private fun addSubscribe() {
        // One call serves both follow and unfollow; the local flag flips only on success, based on
        // its value before the call.
        RetrofitFactory.getInstance().followProduct(productId).compose(RxHelper.observableIO2Main(this)).subscribe(object : BaseObserver<Any>(this@ProductDetailActivity, true) {
            override fun onHandleSuccess(t: Any) {
                isSub = if (isSub == 0) {
                    setFollowStatus(true)
                    ToastUtil.show(this@ProductDetailActivity, getString(R.string.product_subscribe))
                    1
                } else {
                    setFollowStatus(false)
                    ToastUtil.show(this@ProductDetailActivity, getString(R.string.cancel_product_subscribe))
                    0
                }
                // EventBus also delivers this post to this registered activity, whose
                // onProductFollowEvent then steps the subscriber count. productId must be non-null
                // here.
                EventBus.getDefault().post(ProductFollowEvent(productId!!, isSub, ProductDetailListActivity::class.java.name))
            }
        })
    }

    private fun refreshSubNumber() {
        try {
            // E.g. "12" becomes 13 with isSub 1 and 11 with isSub 0; a null or non-numeric count
            // is caught and logged, leaving the text unchanged.
            var number = subscribs!!.toInt()
            number = if (isSub == 1) number + 1 else number - 1
            subscribs = number.toString()
            findViewById<TextView>(R.id.tv_subscriber).text = "${subscribs}人"
        } catch (e: Exception) {
            LogUtils.d(e)
        }
    }

    private fun setFollowStatus(isFollow: Boolean) {
        // Followed shows the gray background, check icon and followed label; otherwise the
        // selector background, add icon and subscribe label.
        val right = getDrawable(R.drawable.bg_subscribe_check)
        val left = getDrawable(R.drawable.bg_subscribe_add)
        if (isFollow) {
            findViewById<TextView>(R.id.tv_follow).setBackgroundResource(R.drawable.normal_btn_gray)
            findViewById<TextView>(R.id.tv_follow).setCompoundDrawablesWithIntrinsicBounds(right, null, null, null)
            findViewById<TextView>(R.id.tv_follow).setText(R.string.has_subscribe)
        } else {
            findViewById<TextView>(R.id.tv_follow).setBackgroundResource(R.drawable.normal_btn_selector)
            findViewById<TextView>(R.id.tv_follow).setCompoundDrawablesWithIntrinsicBounds(left, null, null, null)
            findViewById<TextView>(R.id.tv_follow).setText(R.string.subscribe)
        }
    }

    @Subscribe
    fun onProductFollowEvent(event: ProductFollowEvent) {
        if (event.productId == productId) {
            if (event.isSubs == 1) {
                isSub = 1
                setFollowStatus(true)
            } else {
                isSub = 0
                setFollowStatus(false)
            }
            refreshSubNumber()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with register in onCreate so the bus stops delivering to this activity.
        EventBus.getDefault().unregister(this)
    }
}
