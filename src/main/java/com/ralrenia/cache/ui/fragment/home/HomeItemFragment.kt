/*
 * Shows one home-page category as a pull-to-refresh list of mixed sections. The category id goes
 * in through the arguments Bundle in instance(). onCreateView wraps the layout in a LoadSir load
 * service, and initView wires the refresh layout and adapter. On first load the fragment reads the
 * id and requests the page. The response goes through genData into the adapter. Pull-to-refresh
 * and the error view's reload both call getList again, and needRefreshDialog decides the second
 * argument each new BaseObserver receives.
 */
package com.ralrenia.cache.ui.fragment.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.base.LazyFragment
import com.renmetor.frame.bean.Movies
import com.renmetor.frame.utils.RxHelper
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.home.MultiItemAdapter
import com.ralrenia.cache.bean.Banner
import com.ralrenia.cache.bean.HomeItemDataEntity
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.ObGameData
import com.ralrenia.cache.bean.StarRecommend
import com.ralrenia.cache.bean.home.HomeItemEntity
import com.ralrenia.cache.callback.ErrorCallback
import com.ralrenia.cache.common.RequestHomeCategoryEvent
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.ui.fragment.home.data.BaseMultiData
import com.ralrenia.cache.ui.fragment.home.data.HomeItemTypeDef
import com.ralrenia.cache.ui.fragment.home.data.MultiData1Banner
import com.ralrenia.cache.ui.fragment.home.data.MultiData2Ad
import com.ralrenia.cache.ui.fragment.home.data.MultiData3Video
import com.ralrenia.cache.ui.fragment.home.data.MultiData4Video
import com.ralrenia.cache.ui.fragment.home.data.MultiData6Start
import com.ralrenia.cache.ui.fragment.home.data.MultiData7Game
import com.ralrenia.cache.ui.fragment.home.data.MultiData8Notify
import com.ralrenia.shortvideo.dc.MarqueeDataItem
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus

class HomeItemFragment : LazyFragment(), OnRefreshListener, Callback.OnReloadListener {


    /**
     * Assigned in initView; the success handler in getList writes to it, so initView must have run
     * before any response arrives.
     */
    lateinit var movieAdapter: MultiItemAdapter
    /**
     * Set in onCreateView; both response handlers dereference it with !!, so it must be non-null
     * when a request finishes.
     */
    var loadService: LoadService<*>? = null
    var smartRefreshLayout: SmartRefreshLayout? = null
    private var mViewRoot: View? = null
    /**
     * Read only when getList builds its BaseObserver, so a change affects the next request, not
     * one already in flight.
     */
    private var needRefreshDialog = false
    /**
     * Stays 0 until initData copies it from the arguments.
     */
    private var categoryId = 0

    companion object {
        @JvmStatic
        fun instance(categoryId: Int): HomeItemFragment {
            val fragment = HomeItemFragment()
            val bundle = Bundle()
            bundle.putInt("categoryId", categoryId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated root is kept because the view returned below is LoadSir's wrapper, and
        // initView looks up children from this root.
        mViewRoot = inflater.inflate(R.layout.layout_refresh_list, container, false)
        loadService = LoadSir.getDefault().register(mViewRoot, this)
        return loadService?.loadLayout
    }

    override fun initView() {
        // The !! relies on onCreateView having stored the root before initView runs.
        val recyclerView = mViewRoot!!.findViewById<RecyclerView>(com.mm.momo2.R.id.recyclerView)
        smartRefreshLayout = mViewRoot!!.findViewById<SmartRefreshLayout>(com.mm.momo2.R.id.mRefresh)
        // Load-more is switched off both when content is short and in general, so pull-to-refresh
        // is the only gesture that triggers getList.
        smartRefreshLayout?.setEnableLoadMoreWhenContentNotFull(false)
        smartRefreshLayout?.setEnableLoadMore(false)
        smartRefreshLayout?.setOnRefreshListener(this)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager =
            LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        recyclerView.setHasFixedSize(true)
        movieAdapter = MultiItemAdapter(this)
        recyclerView.adapter = movieAdapter
    }

    private fun initData() {
        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments, for example without instance().
        categoryId = requireArguments().getInt("categoryId")
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        // initData must come first because getList sends categoryId with the request.
        initData()
        getList()
    }

    private fun getList() {
        // The request runs through RxHelper's transformer, and its result is handled by a
        // BaseObserver built with the current needRefreshDialog.
        RetrofitFactory.getInstance()
            .homePageInfo(categoryId)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<HomeItemEntity>>(activity, needRefreshDialog) {
                override fun onHandleSuccess(t: ListEntity<HomeItemEntity>?) {
                    // Shows content, stops the refresh spinner and replaces the adapter's whole
                    // list; t!! throws if the success callback delivers null.
                    loadService!!.showSuccess()
                    smartRefreshLayout!!.finishRefresh()
                    smartRefreshLayout!!.setEnableLoadMore(false)
                    movieAdapter.setDataList(genData(t!!.list))
                }

                override fun onHandleError(msg: String) {
                    // The base handling runs first, then both indicators stop and the error view
                    // is shown; tapping it calls onReload because this fragment was registered as
                    // the LoadSir listener.
                    super.onHandleError(msg)
                    smartRefreshLayout!!.finishRefresh()
                    smartRefreshLayout!!.finishLoadMore()
                    smartRefreshLayout!!.setEnableLoadMore(false)
                    loadService!!.showCallback(ErrorCallback::class.java)
                }
            })
    }

    // Converts each home section, by its type, into the adapter's item data
    fun genData(listEntity: List<HomeItemEntity?>): List<BaseMultiData> {
        // Sections keep the response order, and each recognised type adds exactly one entry. A
        // type matching no branch adds nothing, and a null data list still adds that section with
        // empty contents.
        val baseMultiDataList: MutableList<BaseMultiData> = ArrayList()
        for (itemEntity in listEntity) {
            if (itemEntity == null) continue
            val data = itemEntity.data
            when (itemEntity.type) {
                HomeItemTypeDef.ITEM_TYPE_1_BANNER -> {
                    val banners: MutableList<Banner> = ArrayList()
                    if (data != null) {
                        for (data1 in data) {
                            // Banner, ad and video branches force each element with !!, so a null
                            // element throws instead of being skipped.
                            banners.add(entityToBanner(data1!!))
                        }
                    }
                    baseMultiDataList.add(MultiData1Banner(banners))
                }
                HomeItemTypeDef.ITEM_TYPE_2_AD -> {
                    val banners: MutableList<Banner> = ArrayList()
                    if (data != null) {
                        for (data1 in data) {
                            banners.add(entityToBanner(data1!!))
                        }
                    }
                    baseMultiDataList.add(MultiData2Ad(banners))
                }
                HomeItemTypeDef.ITEM_TYPE_3_VIDEO -> {
                    val mvBeans = ArrayList<Movies>()
                    val vodBeans: MutableList<Movies> = ArrayList()
                    if (data != null) {
                        // The first element becomes the lead item and the rest follow it; with 4
                        // elements, mvBeans gets index 0 and vodBeans gets indices 1 to 3, and
                        // with one element vodBeans stays empty.
                        data.forEachIndexed { index, homeItemDataEntity ->
                            val movie = entityToMovies(homeItemDataEntity!!)
                            if (index == 0) {
                                mvBeans.add(movie)
                            } else {
                                vodBeans.add(movie)
                            }
                        }
                    }
                    baseMultiDataList.add(
                        MultiData3Video(
                            mvBeans,
                            vodBeans,
                            itemEntity.pic_type,
                            itemEntity.title,
                            itemEntity.id
                        )
                    )
                }
                // Types 4 and 5 build the same MultiData4Video, so the data alone does not tell
                // them apart.
                HomeItemTypeDef.ITEM_TYPE_4_VIDEO, HomeItemTypeDef.ITEM_TYPE_5_VIDEO -> {
                    val mvBeans: MutableList<Movies> = ArrayList()
                    if (data != null) {
                        for (data1 in data) {
                            mvBeans.add(entityToMovies(data1!!))
                        }
                    }
                    baseMultiDataList.add(
                        MultiData4Video(
                            mvBeans,
                            itemEntity.pic_type,
                            itemEntity.title,
                            itemEntity.id
                        )
                    )
                }

                HomeItemTypeDef.ITEM_TYPE_6_START -> {
                    val starRecommendModel: MutableList<StarRecommend> = ArrayList()
                    if (data != null) {
                        for (data1 in data) {
                            // Star and game sections copy fields straight from each element into
                            // their own beans without going through the Movies or Banner mappers.
                            starRecommendModel.add(StarRecommend(data1.id, data1.uname, data1.avatar))
                        }
                    }
                    baseMultiDataList.add(
                        MultiData6Start(
                            itemEntity.title,
                            itemEntity.mx_showmore,
                            starRecommendModel
                        )
                    )
                }
                HomeItemTypeDef.ITEM_TYPE_7_GAME -> {
                    val obGameDataList: MutableList<ObGameData> = ArrayList()
                    if (data != null) {
                        for (data1 in data) {
                            obGameDataList.add(
                                ObGameData(
                                    data1.name, data1.img_index,
                                    data1.img_res, data1.img_res_pick, data1.img_logo,
                                    data1.img_logo_pick, data1.type, data1.code,
                                    data1.sub
                                )
                            )
                        }
                    }
                    baseMultiDataList.add(MultiData7Game(obGameDataList))
                }
                HomeItemTypeDef.ITEM_TYPE_8_NOTIFY -> {
                    val marqueeDataItems: MutableList<MarqueeDataItem> = ArrayList()
                    if (data != null) {
                        for (data1 in data) {
                            val id = data1.id
                            val msg = data1.msg
                            val url = data1.url
                            // The third and fifth arguments are fixed at "" and 0 for every notify
                            // entry; only id, msg and url come from the response.
                            marqueeDataItems.add(MarqueeDataItem(id, msg, "", url, 0))
                        }
                    }
                    baseMultiDataList.add(MultiData8Notify(marqueeDataItems))
                }
            }
        }
        return baseMultiDataList
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // getList starts before the flag is cleared, so this request still uses whatever
        // needRefreshDialog held, for example true after a reload.
        getList()
        needRefreshDialog = false
        // Each pull-to-refresh also posts a RequestHomeCategoryEvent on the default EventBus, in
        // addition to reloading this category's list.
        EventBus.getDefault().post(RequestHomeCategoryEvent())
    }

    override fun onReload(v: View) {
        // Set before getList so the observer built for this reload receives true.
        needRefreshDialog = true
        getList()
    }

    /**
     * Copies the video fields one by one into a new Movies; the id is assigned as-is, while
     * entityToBanner converts it.
     */
    private fun entityToMovies(bean: HomeItemDataEntity): Movies {
        val entity = Movies()
        entity.id = bean.id
        entity.cover = bean.cover
        // The purchase flag is copied from the entity.
        entity.is_buy = bean.is_buy
        entity.price = bean.price
        entity.title = bean.title
        entity.type = bean.type
        entity.score = bean.score
        entity.duration = bean.duration
        entity.cover_vertical = bean.cover_vertical
        return entity
    }

    private fun entityToBanner(bean: HomeItemDataEntity): Banner {
        val entity = Banner()
        // Banner's id is filled through toInt(), unlike Movies, which takes the entity's id
        // directly.
        entity.id = bean.id.toInt()
        entity.pic = bean.pic
        entity.url = bean.url
        entity.title = bean.title
        return entity
    }
}
