/*
 * Shows a paged product list that loads on first display, on pull-to-refresh, on load-more and on
 * reload from the LoadSir error or empty view, all through requestData, which reads the shared
 * page, tab and nationId fields. A page-1 response replaces the adapter data and later pages
 * append to it, while the refresh layout's load-more state and the LoadSir empty or error views
 * are set from the result. EventBus events either apply a nation filter and refresh from page 1,
 * or keep each item's follow flag in step across list instances. A successful follow posts such an
 * event, which this fragment also receives because it stays registered from onCreate to onDestroy.
 */
package com.ralrenia.cache.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmetor.frame.base.LazyFragment
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.ProductAdapter
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.ProductData
import com.ralrenia.cache.bean.SubscribeEvent
import com.ralrenia.cache.callback.EmptyCallback
import com.ralrenia.cache.callback.ErrorCallback
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.CollectEvent
import com.ralrenia.cache.common.GridItemDecoration
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.ui.page.main.ProductDetailActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.commonsdk.UMConfigure

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ProductListFragment : LazyFragment(),OnRefreshLoadMoreListener,
    BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.OnItemClickListener,
    Callback.OnReloadListener {

    /**
     * Set in onCreateView; initView and requestData read it, so they must not run before the view
     * is inflated.
     */
    private lateinit var mView: View
    private lateinit var mRefresh : SmartRefreshLayout

    /**
     * 当前页
     */
    private var page=1

    /**
     * 国籍ID
     */
    private var nationId = 0

    /**
     * 当前Tab
     */
    private val tab: Int by lazy {
      requireArguments().getInt("tab")
    }

    /**
     * 列表适配器
     */
    private lateinit var productAdapter: ProductAdapter

    /**
     * 加载异常，空展示框架
     */
    private var loadService: LoadService<*>? = null


    companion object{
        @JvmStatic
        fun instance(tab:Int):ProductListFragment{
            val args = Bundle()
            return ProductListFragment().apply {
                // Stored under the same "tab" key that the lazy tab property reads.
                args.putInt("tab",tab)
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView =  inflater.inflate(R.layout.layout_refresh_list,container,false)
        // The wrapping loadLayout, not mView, becomes the fragment root so LoadSir can swap in
        // callback views; passing this makes onReload run when those views are tapped.
        loadService = LoadSir.getDefault().register(mView, this)
        return loadService?.loadLayout
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        requestData()
        UMConfigure.isInit
    }

    override fun initView() {
        mRefresh = mView.findViewById(com.mm.momo2.R.id.mRefresh)
        val recyclerView = mView.findViewById<RecyclerView>(com.mm.momo2.R.id.recyclerView)
        val layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager

        val decoration = GridItemDecoration.Builder(mActivity)
            .setColorResource(R.color.colorDiver)
            .setHorizontalSpan(1f)
            .setShowLastLine(true)
            .build()
        recyclerView.addItemDecoration(decoration)

        //列表适配器
        productAdapter = ProductAdapter(R.layout.item_product_list)
        productAdapter.bindToRecyclerView(recyclerView)
        // Stops load-more from triggering while the items do not yet fill the screen.
        mRefresh.setEnableLoadMoreWhenContentNotFull(false)
        mRefresh.setOnRefreshLoadMoreListener(this)
        productAdapter.onItemChildClickListener = this
        productAdapter.onItemClickListener = this
    }

    /**
     * 获取列表数据
     */
    fun requestData(){
        RetrofitFactory.getInstance()
            .getProductSearchList(page,tab, nationId)
            .compose(RxHelper.observableIO2Main(this)).subscribe(object :BaseObserver<ListEntity<ProductData>>(mActivity,false){
                override fun onHandleSuccess(product: ListEntity<ProductData>) {

                    mRefresh.finishRefresh()
                    mRefresh.finishLoadMore()
                    loadService!!.showSuccess()

                    val list = product.list

                    // Re-enabled on every success so that a refresh after the end of the list was
                    // reached can page again.
                    mRefresh.setEnableLoadMore(true)

                    //绑定数据
                    if(page==1){
                        productAdapter.setNewData(list)
                    }else{
                        productAdapter.addData(list)
                    }

                    // A page with fewer than 10 items is taken as the last; for example, page 2
                    // returning 7 items is appended and load-more is turned off.
                    if(list.size<10){
                        mRefresh.setEnableLoadMore(false)
                    }

                    // Checked after binding, so a page-1 response with no items shows the empty
                    // view.
                    if(productAdapter.data.isEmpty()){
                        loadService!!.showCallback(EmptyCallback::class.java)
                    }
                }

                override fun onHandleError(msg: String) {
                    super.onHandleError(msg)
                    mRefresh.finishRefresh()
                    mRefresh.finishLoadMore()

                    // The error view replaces the list only when the first page fails with nothing
                    // shown; otherwise the existing items stay visible.
                    if(page==1 && productAdapter.data.isEmpty()){
                        loadService!!.showCallback(ErrorCallback::class.java)
                    }
                    if(page>1){
                        // Undoes the increment from onLoadMore, so a failed page 3 returns page to
                        // 2 and the next load-more asks for page 3 again.
                        page--
                    }
                }
            })
    }

    /**
     * 筛选公司事件接收
     */
    @Subscribe
    fun onSelectEvent(event: CollectEvent){
        // Returns early unless isFragmentVisible is true, so the filter and refresh only reach a
        // visible instance.
        if(!isFragmentVisible)return
        nationId = event.id
        page=1
        // autoRefresh drives onRefresh, which resets page and calls requestData with the new
        // nationId.
        mRefresh.autoRefresh()
    }

    /**
     * 关注公司事件接收
     */
    @Subscribe
    fun onProductFollowEvent(event:SubscribeEvent){
        val data = productAdapter.data
        val item = event.item

        // On tab 0 a follow appends the item straight away and clears any empty view, skipping the
        // matching loop below.
        if(tab==0 && item.is_subscrib==1){
            loadService?.showSuccess()
            productAdapter?.addData(item)
            return
        }

        //添加关注事件，遍历副本以便在循环中移除
        for(product in data.toList()){
            if (item.id == product.id) {
                if (item.is_subscrib == 1) {
                    product.is_subscrib = 1
                }else{
                    product.is_subscrib = 0
                    if(tab==0){
                        data.remove(product)
                        //列表为空后，赋值空View
                        if (data.isEmpty()) {
                            loadService!!.showCallback(EmptyCallback::class.java)
                        }
                    }
                }
                productAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout){
        // Incremented before the request; onHandleError rolls it back if the request fails.
        page++;
        requestData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page=1
        requestData()
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View,
        position: Int
    ) {
        val item = productAdapter.getItem(position)
        when(view.id){
            com.mm.momo2.R.id.tv_follow-> {
                // Visitors are sent to the login screen instead of following.
                if(PlayerApplication.appContext.isVisitor){
                    ActivityHelper.jumpLoginActivity(mActivity)
                }else{
                    followProduct(item!!,position)
                }
            }
        }
    }

    /**
     * 关注/取消公司
     */
    private fun followProduct(item:ProductData, position: Int) {
        RetrofitFactory.getInstance()
            .followProduct(item.id)
            .compose(RxHelper.observableIO2Main(this)).subscribe(object :BaseObserver<Any>(mActivity,true){
                // Toggles from the current flag and moves the count by one, so is_subscrib 0 with
                // subscribs 5 becomes 1 and 6. The posted event lets other list instances update,
                // and notifyItemChanged redraws this row.
                override fun onHandleSuccess(value: Any?) {
                    val subs = item.subscribs
                    if(item.is_subscrib==0){
                        item.is_subscrib =1
                        item.subscribs = (subs+1)
                        ToastUtil.show(requireContext(),getString(R.string.product_subscribe))
                    }else{
                        item.is_subscrib =0
                        item.subscribs = (subs-1)
                        ToastUtil.show(requireContext(),getString(R.string.cancel_product_subscribe))
                    }
                    EventBus.getDefault().post(SubscribeEvent(item))
                    productAdapter.notifyItemChanged(position)
                }
            })
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View,
        position: Int
    ) {
        // Item fields are passed to ProductDetailActivity as strings, except the follow flag,
        // which goes as an int under "isSub".
        val item = productAdapter.getItem(position)!!
        val bundle = Bundle().apply {
            this.putString("id"         ,item.id)
            this.putString("title"      ,item.title)
            this.putString("icon"       ,item.icon)
            this.putString("image"      ,item.image)
            this.putString("subscribes" ,item.subscribs.toString() + "")
            this.putString("hots"       ,item.plays)
            this.putString("videos"     ,item.videos)
            this.putString("nation"     ,item.nation)
            this.putInt   ("isSub"      ,item.is_subscrib)
        }
        ActivityHelper.jumpToActivity(mActivity,ProductDetailActivity::class.java,bundle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this)
    }

    override fun onReload(v: View) {
        // Retries with the current page, tab and nationId unchanged.
        requestData()
    }
}
