/*
 * Builds the home recommend screen: a banner plus game, star, product, tag, newest, hot and
 * editor-recommend sections, each a RecyclerView with its own adapter and a skeleton placeholder
 * shown until data arrives. onViewCreated registers with EventBus, wires every section through
 * iniView, replays any cached Recommend.RecommendList and asks mPresenter for fresh data. Each
 * list that arrives goes through initRecommend, which hides the placeholders, caches the list and
 * feeds the adapters. Pull-to-refresh repeats the request, and EventBus events change the is_buy
 * flag on movie items or trigger a reload.
 */
package com.ralrenia.cache.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.bean.Advertisment
import com.renmetor.frame.bean.Movies
import com.renmetor.frame.bean.UpdateUserClearInfoEvent
import com.renmetor.frame.bean.UpdateUserLocalDataEvent
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.StatisticsUtils
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.FlowTagAdapter
import com.ralrenia.cache.adapter.GameAdapter
import com.ralrenia.cache.adapter.HomeActressAdapter
import com.ralrenia.cache.adapter.HomeProductAdapter
import com.ralrenia.cache.adapter.MovieAdapter
import com.ralrenia.cache.bean.MovieBuyEvent
import com.ralrenia.cache.bean.ObGameData
import com.ralrenia.cache.bean.Recommend
import com.ralrenia.cache.bean.StarRecommend
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.common.RequestHomeCategoryEvent
import com.ralrenia.cache.dialog.GameDialogFragment
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity
import com.ralrenia.cache.ui.page.main.ProductDetailActivity
import com.ralrenia.cache.ui.page.main.ProductListActivity
import com.ralrenia.cache.ui.page.main.StarDetailActivity
import com.ralrenia.cache.ui.page.main.StarsActivity
import com.ralrenia.cache.ui.page.main.TagFilterActivity
import com.ralrenia.cache.ui.page.main.TagFragmentDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.stx.xhb.xbanner.XBanner
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommendFragment : BaseHomeFragment(), OnRefreshListener {
    private var mHotMvAdapter: MovieAdapter? = null
    private var mNewestMvAdapter: MovieAdapter? = null
    /**
     * The last game list received, kept so a tapped game can open its dialog with the whole list
     * and not just the tapped item.
     */
    private var obGameList: List<ObGameData>? = null
    private var recommendAdapter: MovieAdapter? = null
    private var mzBannerView: XBanner? = null
    private var mRefresh: SmartRefreshLayout? = null
    private var gameAdapter: GameAdapter? = null
    private var flowTagAdapter: FlowTagAdapter? = null
    private var homeProductAdapter: HomeProductAdapter? = null

    /**
     * Skeleton handles for each section, created as each section is set up and hidden together in
     * hideSkeleton once real data arrives.
     */
    private var skeletonNews: RecyclerViewSkeletonScreen? = null
    private var skeletonHot: RecyclerViewSkeletonScreen? = null
    private var skeletonGames: RecyclerViewSkeletonScreen? = null
    private var skeletonActress: RecyclerViewSkeletonScreen? = null
    private var skeletonTags: RecyclerViewSkeletonScreen? = null
    private var skeletonProduct: RecyclerViewSkeletonScreen? = null
    private var skeletonRecommend: RecyclerViewSkeletonScreen? = null

    /**
     * Flips to true on the first preloadThumb call and stays true for the life of this fragment
     * instance.
     */
    private var isPreload: Boolean = false
    private var starAdapter: HomeActressAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_recommend, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onViewCreated on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Views and adapters must exist before initData, because a fast presenter reply goes
        // straight into the adapters built here.
        iniView()
        initData()
    }

    fun initData() {
        mPresenter?.getRecommend()
    }

    /**
     * The section setup calls come first so that every adapter field is set before cached data is
     * applied at the end of this method.
     */
    private fun iniView() {
        initGames()
        initActressView()
        initProduct()
        initTagView()
        initNewest()
        initHotView()
        initRecommend()
        mRefresh = requireView().findViewById(com.mm.momo2.R.id.mRefresh);
        mzBannerView = requireView().findViewById(com.mm.momo2.R.id.banner)
        mRefresh?.setEnableLoadMore(false)
        mRefresh?.setOnRefreshListener(this)
        // The banner hands back the model as Any, so it is cast to Advertisment; the nullable cast
        // lets a null model reach clickAdv and the "home_ad" statistics event as null instead of
        // failing.
        mzBannerView?.setOnItemClickListener { _, adv, _, _ ->
            val advertisment = adv as Advertisment?
            ActivityHelper.clickAdv(mActivity, advertisment)
            StatisticsUtils.statisticsEvent("home_ad", advertisment?.url)
        }
        mzBannerView?.loadImage { _, model, view, _ ->
            val imageView = view as ImageView
            // The placeholder background stays visible behind the image until Glides fills it in.
            imageView.setBackgroundResource(R.drawable.default_image_oval)
            Glides.loadImage(imageView, (model as Advertisment).pic)
        }
        // Cached data from an earlier session is shown at once, which also hides the skeletons,
        // and the presenter reply later replaces it.
        if (AppSPUtils.getRecommendList() != null) {
            val recommend = AppSPUtils.getRecommendList()
            initRecommend(recommend!!)
        }
    }

    /**
     * Takes one full recommend payload, stores it through AppSPUtils so the next launch can show
     * it at once, then pushes each sub-list into its section; replaying the cached list here saves
     * it back unchanged.
     */
    override fun initRecommend(recommend: Recommend.RecommendList) {
        hideSkeleton()
        AppSPUtils.saveRecommendList(recommend)
        val ads = recommend.ad
        val stars = recommend.stars
        val products = recommend.products
        val labels = recommend.labels
        val newests = recommend.latest_movies
        val hots = recommend.hot_movies
        val recommends = recommend.recommend_movies
        // Auto-play only makes sense with more than one slide: with ads.size of 1 the banner stays
        // still, and with 3 it cycles.
        mzBannerView?.setAutoPlayAble(ads.size > 1)
        mzBannerView?.setBannerData(R.layout.xbanner_item_image, ads)
        starAdapter?.setNewData(stars)
        homeProductAdapter?.setNewData(products)
        mNewestMvAdapter?.setNewData(newests)
        mHotMvAdapter?.setNewData(hots)
        recommendAdapter?.setNewData(recommends)
        flowTagAdapter?.setNewData(labels)
        // The game list may be null, so the field is updated first and the adapter is only given a
        // list when one is present, keeping the previous games on screen otherwise.
        obGameList = recommend.ob_game_list
        preloadThumb(obGameList)
        obGameList?.let {
            gameAdapter?.setNewData(it)
        }

    }

    // Game thumbnails are only preloaded the first time data arrives
    private fun preloadThumb(obGameList: List<ObGameData>?) {
        // The flag is set before the list is checked, so a first call with a null list still uses
        // up the one preload.
        if (!isPreload) {
            isPreload = true
        } else {
            return
        }
        obGameList?.let {
            for (game in it) {
                game.sub.let { gameList ->
                    for (data in gameList) {
                        Glides.preload(mActivity, data.img)
                    }
                }
            }
        }
    }

    private fun hideSkeleton() {
        skeletonNews?.hide()
        skeletonActress?.hide()
        skeletonGames?.hide()
        skeletonHot?.hide()
        skeletonNews?.hide()
        skeletonTags?.hide()
        skeletonProduct?.hide()
        skeletonRecommend?.hide()
    }

    private fun initGames() {
        val rvItem = requireView().findViewById<RecyclerView>(R.id.rv_games)
        rvItem.isNestedScrollingEnabled = false
        rvItem.setHasFixedSize(true)
        // Three columns with six skeleton items gives two placeholder rows of games.
        rvItem.layoutManager = GridLayoutManager(mActivity, 3)
        gameAdapter = GameAdapter()
        rvItem.adapter = gameAdapter
        skeletonGames = Skeleton.bind(rvItem)
            .adapter(gameAdapter)
            .load(R.layout.item_game)
            .color(R.color.color_dadbda)
            .count(6)
            .show()
        gameAdapter?.setOnItemClickListener { _, _, position ->
            val data = gameAdapter?.getItem(position)
            // The dialog gets the tapped game's code plus the full list held in obGameList, and a
            // click statistic is then sent through the presenter.
            GameDialogFragment.newInstance(data?.code!!, (obGameList as ArrayList<ObGameData>?)!!)
                .show(childFragmentManager, "gameDialog")
            mPresenter?.clickObGameStatistics()
        }
    }

    private fun initTagView() {
        val tagLayout = requireView().findViewById<View>(R.id.tagLayout)
        val rvItem = tagLayout.findViewById<RecyclerView>(com.mm.momo2.R.id.recyclerView)
        val tv_more = tagLayout.findViewById<TextView>(com.mm.momo2.R.id.tv_more)
        tagLayout.findViewById<TextView>(com.mm.momo2.R.id.tv_title).setText(R.string.hot_tag)
        // Four columns with twelve skeleton items gives three placeholder rows of tags.
        val flex = GridLayoutManager(mActivity, 4)
        flowTagAdapter = FlowTagAdapter(R.layout.item_home_tag, arrayListOf())
        rvItem.layoutManager = flex
        rvItem.adapter = flowTagAdapter
        skeletonTags = Skeleton.bind(rvItem)
            .adapter(flowTagAdapter)
            .load(R.layout.item_home_tag)
            .count(12)
            .show()
        // "More" opens a tag dialog as a child fragment, while tapping a single tag opens the
        // filter screen with that tag's title and id.
        tv_more.setOnClickListener {
            val dialogFragment = TagFragmentDialog()
            dialogFragment.show(childFragmentManager, "tag")
        }
        flowTagAdapter?.setOnItemClickListener { _, _, position ->
            val data = flowTagAdapter?.getItem(position)
            TagFilterActivity.instance(mActivity, data?.title, data?.id)
        }
    }

    private fun initRecommend() {
        val tagLayout = requireView().findViewById<View>(R.id.recommendLayout)
        val tvMore = tagLayout.findViewById<TextView>(com.mm.momo2.R.id.tv_more)
        val tvTitle = tagLayout.findViewById<TextView>(com.mm.momo2.R.id.tv_title)
        val rvItem = tagLayout.findViewById<RecyclerView>(com.mm.momo2.R.id.recyclerView)
        tvTitle.setText(R.string.editor_recommend)
        // Two columns with six skeleton items gives three placeholder rows; the hot and newest
        // sections use the same grid.
        rvItem.layoutManager = GridLayoutManager(activity, 2)

        recommendAdapter = MovieAdapter()
        rvItem.isNestedScrollingEnabled = false
        rvItem.setHasFixedSize(true)
        rvItem.adapter = recommendAdapter

        skeletonRecommend = Skeleton.bind(rvItem)
            .adapter(recommendAdapter)
            .load(R.layout.item_skeleton_news)
            .count(6)
            .show()
        tvMore.setOnClickListener {
            // The editor section opens the classify screen with 3; the hot section passes 1 and
            // the newest section passes 2.
            ActivityHelper.jumpClassifyActivity(mActivity, "", 3)
        }
        recommendAdapter?.setOnItemClickListener { _, _, position ->
            val movies = recommendAdapter?.data?.get(position)
            MoviesDetailActivity.startViewMovie(mActivity, movies?.id)
        }
    }

    private fun initHotView() {
        val tagLayout = requireView().findViewById<View>(R.id.hotLayout)
        val tvMore = tagLayout.findViewById<TextView>(com.mm.momo2.R.id.tv_more)
        val tvTitle = tagLayout.findViewById<TextView>(com.mm.momo2.R.id.tv_title)
        val rvItem = tagLayout.findViewById<RecyclerView>(com.mm.momo2.R.id.recyclerView)
        tvTitle.setText(R.string.hot_move)
        rvItem.layoutManager = GridLayoutManager(activity, 2)

        mHotMvAdapter = MovieAdapter()
        rvItem.isNestedScrollingEnabled = false
        rvItem.setHasFixedSize(true)
        rvItem.adapter = mHotMvAdapter
        skeletonHot = Skeleton.bind(rvItem)
            .adapter(mHotMvAdapter)
            .load(R.layout.item_skeleton_news)
            .count(6)
            .show()
        mHotMvAdapter?.setOnItemClickListener { _, _, position ->
            val movies = mHotMvAdapter?.data?.get(position)
            MoviesDetailActivity.startViewMovie(mActivity, movies?.id)
        }
        tvMore.setOnClickListener {
            ActivityHelper.jumpClassifyActivity(mActivity, "", 1)
        }
    }

    private fun initNewest() {
        val tagLayout = requireView().findViewById<View>(R.id.newestLayout)
        val tvMore = tagLayout.findViewById<TextView>(com.mm.momo2.R.id.tv_more)
        val tvTitle = tagLayout.findViewById<TextView>(com.mm.momo2.R.id.tv_title)
        val rvItem = tagLayout.findViewById<RecyclerView>(com.mm.momo2.R.id.recyclerView)
        tvTitle.setText(R.string.newest_move)
        tvMore.setOnClickListener { ActivityHelper.jumpClassifyActivity(mActivity, "", 2) }
        rvItem.layoutManager = GridLayoutManager(activity, 2)

        mNewestMvAdapter = MovieAdapter()
        rvItem.isNestedScrollingEnabled = false
        // The skeleton screen puts the real adapter on the list once it is hidden
        skeletonNews = Skeleton.bind(rvItem)
            .adapter(mNewestMvAdapter)
            .load(R.layout.item_skeleton_news)
            .count(6)
            .show()
        // Unlike the hot and recommend lists, newest opens the detail screen through a Bundle,
        // with the id turned into a String under "movies_id", and nothing opens when the item is
        // null.
        mNewestMvAdapter?.setOnItemClickListener { _, _, position ->
            val movies = mNewestMvAdapter?.data?.get(position)
            val bundle = Bundle()
            if (movies != null) {
                bundle.putString("movies_id", "${movies.id}")
                ActivityHelper.jumpToActivity(activity, MoviesDetailActivity::class.java, bundle)
            }
        }
    }

    private fun initActressView() {
        val tagLayout = requireView().findViewById<View>(R.id.startLayout)
        val tvMore = tagLayout.findViewById<TextView>(com.mm.momo2.R.id.tv_more)
        val tvTitle = tagLayout.findViewById<TextView>(com.mm.momo2.R.id.tv_title)
        val rvItem = tagLayout.findViewById<RecyclerView>(com.mm.momo2.R.id.recyclerView)
        tvTitle.setText(R.string.active_star)

        rvItem.isNestedScrollingEnabled = false
        rvItem.setHasFixedSize(true)
        rvItem.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        starAdapter = HomeActressAdapter(R.layout.item_actress_hor, ArrayList())
        rvItem.adapter = starAdapter
        tvMore.setOnClickListener {
            ActivityHelper.jumpToActivity(mActivity, StarsActivity::class.java)
        }
        skeletonActress = Skeleton.bind(rvItem)
            .adapter(starAdapter)
            .load(R.layout.item_actress_hor)
            .count(6)
            .show()
        // The item comes from the adapter passed to the callback and is cast to StarRecommend, and
        // its id and avatar go to the detail screen as Bundle strings.
        starAdapter?.setOnItemClickListener { adapter, _, position ->
            val data = adapter.getItem(position) as StarRecommend?
            val bundle = Bundle()
            bundle.putString("id", data?.id)
            bundle.putString("avatar", data?.avatar)
            ActivityHelper.jumpToActivity(activity, StarDetailActivity::class.java, bundle)
        }
    }

    private fun initProduct() {
        val tagLayout = requireView().findViewById<View>(R.id.ogLayout)
        val tvMore = tagLayout.findViewById<TextView>(com.mm.momo2.R.id.tv_more)
        val titleView = tagLayout.findViewById<TextView>(com.mm.momo2.R.id.tv_title)
        titleView.setText(R.string.product_group)
        val rvItem = tagLayout.findViewById<RecyclerView>(com.mm.momo2.R.id.recyclerView)
        rvItem.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        // The row scrolls horizontally, so four skeleton items are enough to fill the visible
        // width.
        homeProductAdapter = HomeProductAdapter(R.layout.item_preview_movie)
        rvItem.setHasFixedSize(true)
        rvItem.adapter = homeProductAdapter
        skeletonProduct = Skeleton.bind(rvItem)
            .adapter(homeProductAdapter)
            .load(R.layout.item_preview_movie)
            .count(4)
            .show()
        tvMore.setOnClickListener {
            ActivityHelper.jumpToActivity(mActivity, ProductListActivity::class.java)
        }
        // The product's id, icon and image go to the detail screen as Bundle strings, so that
        // screen can draw the header before it loads more.
        homeProductAdapter?.setOnItemClickListener { _, _, position ->
            val product = homeProductAdapter?.getItem(position)
            val bundle = Bundle()
            bundle.putString("id", product?.id)
            bundle.putString("icon", product?.icon)
            bundle.putString("image", product?.image)
            ActivityHelper.jumpToActivity(mActivity, ProductDetailActivity::class.java, bundle)
        }
    }

    /**
     * Only pull-down refresh is possible since load-more is off; it re-requests the recommend data
     * and posts RequestHomeCategoryEvent so other subscribers reload their categories too.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initData()
        EventBus.getDefault().post(RequestHomeCategoryEvent())
    }

    /**
     * The spinner started by a pull-down is stopped on success here and on failure in onError, so
     * neither outcome leaves it running.
     */
    override fun onFinishRefresh() {
        mRefresh?.finishRefresh()
    }

    override fun onError() {
        mRefresh?.finishRefresh()
    }

    /**
     * With no threadMode given, EventBus calls this on the thread that posted the MovieBuyEvent.
     */
    @Subscribe
    fun OnMovieBuyEvent(event: MovieBuyEvent) {
        val id = event.id
        // Each of the three movie lists is scanned in full, and every item with the bought id is
        // marked is_buy = 1 and redrawn alone; a movie shown in both newest and hot is updated in
        // both.
        for (i in mNewestMvAdapter?.data?.indices!!) {
            val movies = mNewestMvAdapter?.data!![i]
            if (id == movies.id) {
                movies.is_buy = 1
                mNewestMvAdapter?.notifyItemChanged(i)
            }
        }

        for (i in mHotMvAdapter?.data?.indices!!) {
            val movies = mHotMvAdapter?.data!![i]
            if (id == movies.id) {
                movies.is_buy = 1
                mHotMvAdapter?.notifyItemChanged(i)
            }
        }

        for (i in recommendAdapter?.data?.indices!!) {
            val movies = recommendAdapter?.data!![i]
            if (id == movies.id) {
                movies.is_buy = 1
                recommendAdapter?.notifyItemChanged(i)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserInfo(e: UpdateUserClearInfoEvent) {
        // Only the newest list is scanned; items with is_buy 1 go back to 0 and are redrawn, and
        // items with any other value are left as they are.
        for (i in mNewestMvAdapter?.data?.indices!!) {
            val movies = mNewestMvAdapter?.data!![i]
            if (movies.is_buy == 1) {
                movies.is_buy = 0
                mNewestMvAdapter?.notifyItemChanged(i)
            }
        }
    }

    /**
     * Reloads the recommend data after the local user data changed.
     *
     * @param e event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserInfo(e: UpdateUserLocalDataEvent) {
        // Goes through the same presenter request as first load and pull-to-refresh, so the new
        // data arrives through initRecommend.
        initData()
    }
}
