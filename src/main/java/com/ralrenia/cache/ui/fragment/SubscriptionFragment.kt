/*
 * Runs the subscription tab: three stacked sections for followed stars, subscribed products and a
 * paged two-column grid of recent movies, plus two cached banner ads. Data flows from initData
 * into three independent Retrofit requests whose observers replace adapter contents on the main
 * thread and each end the pull-to-refresh spinner. The star and product lists always end with an
 * extra entry built by the no-argument constructor, and clicks on an entry without an id open the
 * full list screen instead of a detail screen. The visitor flag decides whether the subscription
 * requests run at all and whether the movie section is shown. EventBus events, pull-to-refresh,
 * load-more and activity results all re-enter the same loading methods.
 */
package com.ralrenia.cache.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmetor.frame.base.LazyFragment
import com.renmetor.frame.bean.Movies
import com.renmetor.frame.bean.UpdateUserLocalDataEvent
import com.renmetor.frame.utils.RxHelper
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.HomeMovieAdapter
import com.ralrenia.cache.adapter.SubscriptionProAdapter
import com.ralrenia.cache.adapter.SubscriptionStartAdapter
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.ProductFollowEvent
import com.ralrenia.cache.bean.SubscriptionProduct
import com.ralrenia.cache.bean.SubscriptionStart
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.AdUtils
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.common.SubscribeChangeEvent
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity
import com.ralrenia.cache.ui.page.main.ProductDetailActivity
import com.ralrenia.cache.ui.page.main.StarDetailActivity
import com.ralrenia.cache.ui.widget.CommonFooterView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SubscriptionFragment : LazyFragment(), OnRefreshListener, OnLoadMoreListener {

    /**
     * Root inflated in onCreateView; every findViewById in this class goes through it, so view
     * setup and banner loading depend on it being set first.
     */
    private var mViewRoot: View? = null
    var mRefresh: SmartRefreshLayout? = null
    var mSubNewLayout: View? = null
    var mRvVideo: RecyclerView? = null
    var mScrollView: NestedScrollView? = null
    var mAdapterStart: SubscriptionStartAdapter? = null
    var mAdapterPro: SubscriptionProAdapter? = null
    var mAdapterVideo: HomeMovieAdapter? = null
    /**
     * These backing lists are handed to the adapters, but the success handlers may replace the
     * field with the list from the response, so the field and the adapter's list are not
     * guaranteed to be the same object.
     */
    var mListDataStar: MutableList<SubscriptionStart> = mutableListOf()
    var mListDataPro: MutableList<SubscriptionProduct> = mutableListOf()
    /**
     * One-based page of the movie grid; onLoadMore advances it before requesting, and a failed
     * load-more request rolls it back.
     */
    var mPage = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewRoot = inflater.inflate(R.layout.fragment_home_subscription, null)
        // The isRegistered guard matters because unregistering happens only in onDestroy, so a
        // recreated view would otherwise register this fragment a second time, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        return mViewRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only looks up the scroll view, which getMovieList later passes into the footer it adds
        // to the grid.
        initListener()
    }

    /**
     * Builds the three sections before wiring the refresh layout, so the adapters exist by the
     * time a refresh or load-more callback can reach them.
     */
    override fun initView() {
        initSubStartView()
        initSubProView()
        initSubVideoView()

        mRefresh = mViewRoot?.findViewById(com.mm.momo2.R.id.mRefresh)
        mRefresh?.setEnableLoadMore(true)
        mRefresh?.setOnRefreshListener(this)
        mRefresh?.setOnLoadMoreListener(this)
    }

    /**
     * The first data load happens here rather than in view setup, deferring all network calls to
     * this callback.
     */
    override fun onFirstLoad() {
        super.onFirstLoad()
        initData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPage = 1
        // Footers are cleared because getMovieList adds a fresh one whenever a short page arrives,
        // and a new first page may be full.
        mAdapterVideo?.removeAllFooterView()
        initData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request so getMovieList reads the new page; for example, after
        // page 2 the request asks for page 3.
        mPage += 1
        getMovieList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 reloads the star list, product list and first movie page, but not the
        // banners.
        if (requestCode == 1) {
            getStartData()
            getProLikeData()
            mPage = 1
            getMovieList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; it resets to visitor placeholders or reloads everything,
     * depending on the visitor flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserInfo(e: UpdateUserLocalDataEvent){
        refreshData()
    }

    /**
     * Without a thread mode, EventBus calls this on the posting thread, and initData then starts
     * three requests and updates the banner views.
     */
    @Subscribe
    fun onSubscribeChangeEvent(event: SubscribeChangeEvent) {
        initData()
    }

    @Subscribe
    fun onProductFollowEvent(event: ProductFollowEvent) {
        initData()
    }

    /**
     * The three requests run independently, so their callbacks may arrive in any order, and the
     * first to succeed or fail ends the refresh spinner.
     */
    private fun initData(){
        initBanner()
        mPage = 1
        getStartData()
        getProLikeData()
        getMovieList()
    }

    /**
     * 刷新用户数据
     */
    private fun refreshData(){
        // Visitors get no network calls here; each list is reset to a single constructor-built
        // entry, which clicks treat as a link to the full list when its id is empty.
        if (PlayerApplication.getAppContext().isVisitor) {
            mListDataStar.clear()
            val subscriptionStart = SubscriptionStart()
            mListDataStar.add(subscriptionStart)
            mAdapterStart?.setNewData(mListDataStar)

            mListDataPro.clear()
            val subscriptionPro = SubscriptionProduct()
            mListDataPro.add(subscriptionPro)
            mAdapterPro?.setNewData(mListDataPro)
        } else {
            initData()
        }
        setProLayoutShow()
    }

    /**
     * Reads ad data from shared preferences; when none is stored, null slot values are passed
     * through to AdUtils.
     */
    private fun initBanner(){
        val adData = AppSPUtils.getAdData()
        AdUtils.showSmallAd(mViewRoot?.findViewById(R.id.banner1), adData?.dy_top)
        AdUtils.showSmallAd(mViewRoot?.findViewById(com.mm.momo2.R.id.banner2), adData?.dy_under)
    }

    /**明星列表*/
    private fun initSubStartView(){
        val subStartLayout = mViewRoot?.findViewById<View>(R.id.subStartLayout)
        val moreView: TextView? = subStartLayout?.findViewById(com.mm.momo2.R.id.tv_more)
        val titleView: TextView? = subStartLayout?.findViewById(com.mm.momo2.R.id.tv_title)
        val mRvStart: RecyclerView? = subStartLayout?.findViewById(com.mm.momo2.R.id.recyclerView)
        titleView?.setText(R.string.my_start)
        mRvStart?.isNestedScrollingEnabled = false
        mRvStart?.setHasFixedSize(true)
        // Horizontal, non-nested-scrolling list inside the outer NestedScrollView, so the page
        // scrolls as one unit.
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        mRvStart?.layoutManager = layoutManager
        // Starts with a single trailing entry so the section has something to click before any
        // data arrives.
        mListDataStar.clear()
        val subscriptionStart = SubscriptionStart()
        mListDataStar.add(subscriptionStart)
        mAdapterStart = SubscriptionStartAdapter(R.layout.item_sub_start, mListDataStar)
        mRvStart?.adapter = mAdapterStart
        moreView?.setOnClickListener {
            // Passes 1 for visitors and 0 for signed-in users.
            ActivityHelper.jumpToStarsActivity(this, if (PlayerApplication.getAppContext().isVisitor) 1 else 0)
        }
        mAdapterStart?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as SubscriptionStart? ?: return@setOnItemClickListener
            // An empty star_id routes to the full star list; any other entry opens
            // StarDetailActivity with its id and avatar.
            if (TextUtils.isEmpty(item.star_id)) {
                ActivityHelper.jumpToStarsActivity(this, if (PlayerApplication.getAppContext().isVisitor) 1 else 0)
            } else {
                val b = Bundle()
                b.putString("id", item.star_id)
                b.putString("avatar", item.avatar)
                // Star detail is launched with this fragment through jumpActivityForResult, while
                // product detail below goes through jumpToActivity on the host activity.
                ActivityHelper.jumpActivityForResult(this@SubscriptionFragment, StarDetailActivity::class.java, b)
            }
        }
    }

    /**订阅剧集列表*/
    private fun initSubProView(){
        val subProLayout = mViewRoot?.findViewById<View>(R.id.subProLayout)
        val moreView: TextView? = subProLayout?.findViewById(com.mm.momo2.R.id.tv_more)
        val titleView: TextView? = subProLayout?.findViewById(com.mm.momo2.R.id.tv_title)
        val mRvStart: RecyclerView? = subProLayout?.findViewById(com.mm.momo2.R.id.recyclerView)
        titleView?.setText(R.string.my_subscribe)
        mRvStart?.isNestedScrollingEnabled = false
        mRvStart?.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        mRvStart?.layoutManager = layoutManager
        mListDataPro.clear()
        val subscriptionPro = SubscriptionProduct()
        mListDataPro.add(subscriptionPro)
        mAdapterPro = SubscriptionProAdapter(R.layout.item_sub_video, mListDataPro)
        mRvStart?.adapter = mAdapterPro
        moreView?.setOnClickListener {
            ActivityHelper.jumpToProductListActivity(this, if (PlayerApplication.getAppContext().isVisitor) 1 else 0)
        }
        mAdapterPro?.setOnItemClickListener { adapter, view, position ->
            val item = mAdapterPro?.getItem(position) ?: return@setOnItemClickListener
            // Only an entry with product_id 0 and an empty icon counts as the trailing link; an
            // entry with either value set opens its detail page.
            if (item.product_id == 0 && TextUtils.isEmpty(item.icon)) {
                ActivityHelper.jumpToProductListActivity(this, if (PlayerApplication.getAppContext().isVisitor) 1 else 0)
            } else {
                val b = Bundle()
                // The Int id is converted to a String because the detail screen reads every extra
                // from this bundle as a string.
                b.putString("id", item.product_id.toString() + "")
                b.putString("title", item.title)
                b.putString("icon", item.icon)
                b.putString("image", item.image)
                ActivityHelper.jumpToActivity(mActivity, ProductDetailActivity::class.java, b)
            }
        }
    }

    /**
     * Also called after each visitor reset; getMovieList overwrites this same visibility from the
     * item count, so the last writer wins.
     */
    private fun setProLayoutShow(){
        mSubNewLayout?.visibility = if (PlayerApplication.getAppContext().isVisitor) View.GONE else View.VISIBLE
    }

    /**最新视频列表*/
    private fun initSubVideoView(){
        mSubNewLayout = mViewRoot?.findViewById(R.id.subNewLayout)
        val moreView: TextView? = mSubNewLayout?.findViewById(com.mm.momo2.R.id.tv_more)
        val titleView: TextView? = mSubNewLayout?.findViewById(com.mm.momo2.R.id.tv_title)
        mRvVideo = mSubNewLayout?.findViewById(com.mm.momo2.R.id.recyclerView)
        // INVISIBLE rather than GONE keeps the header layout's space, so the title stays in place.
        moreView?.visibility = View.INVISIBLE
        titleView?.setText(R.string.new_activity)
        val gridLayoutManager = GridLayoutManager(activity, 2)
        mRvVideo?.layoutManager = gridLayoutManager
        mAdapterVideo = HomeMovieAdapter()
        mRvVideo?.isNestedScrollingEnabled = false
        mRvVideo?.setHasFixedSize(true)
        mRvVideo?.adapter = mAdapterVideo
        // Looks up the tapped movie by position in the adapter's current data and opens its detail
        // page.
        mAdapterVideo?.setOnItemClickListener { adapter, view, position ->
            val item = mAdapterVideo?.data?.get(position)
            MoviesDetailActivity.startViewMovie(mActivity, item?.id)
        }
        moreView?.setOnClickListener { ActivityHelper.jumpClassifyActivity(mActivity, "", 1) }
        setProLayoutShow()
    }

    private fun initListener(){
        mScrollView = mViewRoot?.findViewById(R.id.scrollView)
    }

    /**获取明星列表*/
    private fun getStartData(){
        // Signed-in users only; without this request the star list keeps whatever it last held.
        if (PlayerApplication.getAppContext().isVisitor) return
        RetrofitFactory.getInstance().starLike
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<SubscriptionStart?>?>(activity, false){
                override fun onHandleSuccess(t: ListEntity<SubscriptionStart?>?) {
                    // Ends the refresh spinner on success and on error, so a pull never stays
                    // stuck waiting on this request.
                    mRefresh?.finishRefresh()
                    mListDataStar.clear()
                    if (t != null && t.list != null) {
                        // When the response has a list, it replaces the field; otherwise the
                        // cleared old list is reused, leaving just the trailing entry added below.
                        val list = t.list as MutableList<SubscriptionStart>
                        mListDataStar = list
                    }
                    val subscriptionStart = SubscriptionStart()
                    mListDataStar.add(subscriptionStart)
                    mAdapterStart?.setNewData(mListDataStar)
                }

                override fun onError(e: Throwable) {
                    mRefresh?.finishRefresh()
                }
            })
    }

    /**订阅剧集列表*/
    private fun getProLikeData(){
        // Same flow as getStartData, for subscribed products, and likewise skipped for visitors.
        if (PlayerApplication.getAppContext().isVisitor) return
        RetrofitFactory.getInstance().proLike
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<SubscriptionProduct?>?>(activity, false){
                override fun onHandleSuccess(t: ListEntity<SubscriptionProduct?>?) {
                    mListDataPro.clear()
                    if (t != null && t.list != null) {
                        val list = t.list as MutableList<SubscriptionProduct>
                        mListDataPro = list
                    }
                    val subscriptionPro = SubscriptionProduct()
                    mListDataPro.add(subscriptionPro)
                    mAdapterPro?.setNewData(mListDataPro)
                    mRefresh?.finishRefresh()
                }

                override fun onError(e: Throwable) {
                    mRefresh?.finishRefresh()
                }
            })
    }

    /**获取视频列表*/
    private fun getMovieList(){
        // Captures the page at request time so the callbacks still know which page they answered
        // even if mPage has moved on meanwhile.
        val page = mPage
        RetrofitFactory.getInstance()
            .getMovieList(mPage, 20)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<Movies?>?>(activity, false){
                override fun onHandleSuccess(t: ListEntity<Movies?>?) {
                    mRefresh?.finishRefresh()
                    // A null body is treated as an empty ListEntity, so the page logic below still
                    // runs.
                    val response = t ?: ListEntity()
                    if (page == 1) {
                        mRefresh?.setEnableLoadMore(true)
                        mAdapterVideo?.setNewData(response.list)
                    } else {
                        mRefresh?.finishLoadMore()
                        // Later pages are appended only when they hold items; an empty page adds
                        // nothing, though the size check below still ends paging.
                        if (response.list.size > 0) {
                            mAdapterVideo?.addData(response.list)
                            mAdapterVideo?.notifyDataSetChanged()
                        }
                    }
                    // The newest-video section is hidden whenever the grid holds no items.
                    mSubNewLayout?.visibility = if ((mAdapterVideo?.data?.size ?: 0) > 0) View.VISIBLE else View.GONE
                    // A page of fewer than 20 items is taken as the last one: for 45 movies the
                    // pages are 20, 20 and 5, and the third disables load-more and adds the end
                    // footer.
                    if (response.list.size < 20) {
                        mRefresh?.setEnableLoadMore(false)
                        mAdapterVideo?.removeAllFooterView()
                        // The footer is built only after the next layout pass, when the grid has
                        // been measured with its new items.
                        mRvVideo?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                // Removed first so the listener fires exactly once; otherwise each
                                // later layout would add another footer.
                                mRvVideo?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                                val commonFooterView = CommonFooterView(mActivity, mRvVideo, mRefresh, mScrollView)
                                mAdapterVideo?.addFooterView(commonFooterView)
                            }
                        })
                    }
                }

                override fun onError(e: Throwable) {
                    // Rolls back a failed load-more only if no newer call changed mPage; for
                    // example, a failed page 3 resets it to 2 so the next pull retries page 3,
                    // while a refresh that set it to 1 is kept.
                    if (page > 1 && mPage == page) mPage = page - 1
                    mRefresh?.finishRefresh()
                    mRefresh?.finishLoadMore()
                }
            })
    }

}
