/*
 * Shows paged search results for the keyword passed in the fragment arguments, inside a lazily
 * loaded fragment. newInstance packs the keyword and a count into a Bundle, and initView reads
 * them back, writes the hint line and wires up the list, the refresh layout and the click
 * handlers. onFirstLoad fetches page one. After that, the refresh and load-more listeners reset or
 * advance the shared page counter and call getProduct, whose observer replaces or appends rows, or
 * steps the counter back on error. Tapping an item opens the detail screen, and tapping its follow
 * view flips that item's subscription state once the server call succeeds.
 */
package com.ralrenia.cache.ui.page.search

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.renmetor.frame.base.LazyFragment
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.GridSpaceItemDecoration
import com.ralrenia.cache.adapter.ProductMatchKeywordsAdapter
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.ProductData
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.getColor
import com.ralrenia.cache.ui.page.main.ProductDetailActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_sub_search.*
import org.greenrobot.eventbus.EventBus

class SearchProductFragment : LazyFragment(), OnRefreshLoadMoreListener {

    var adapter: ProductMatchKeywordsAdapter? = null
    /**
     * 1-based page number shared by onRefresh, onLoadMore and getProduct. The success branch reads
     * it when the response arrives, not when the request was sent.
     */
    private var page = 1
    private var keywords = ""

    companion object {
        @JvmStatic
        fun newInstance(mKeyWords: String, itemCount: Int?): SearchProductFragment {
            val args = Bundle()
            val fragment = SearchProductFragment()
            args.putString("keywords", mKeyWords)
            // A null count is stored as 0, so initView always reads a number.
            args.putInt("itemCount", itemCount ?: 0)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sub_search, null)
    }

    override fun initView() {
        // Without arguments the keyword is empty, and that empty value is both searched and shown
        // in the hint.
        keywords = arguments?.getString("keywords") ?: ""
        setHintTxt(arguments?.getInt("itemCount") ?: 0)
        rvSearchResult.isNestedScrollingEnabled = false
        mRefresh.setOnRefreshLoadMoreListener(this)
        adapter = ProductMatchKeywordsAdapter(keywords, R.layout.item_product_list)
        mRefresh.setEnableLoadMore(true)
        // Load-more can trigger only once the list fills the visible area.
        mRefresh.setEnableLoadMoreWhenContentNotFull(false)
        rvSearchResult.layoutManager = LinearLayoutManager(mActivity)
        rvSearchResult.adapter = adapter
        rvSearchResult.addItemDecoration(GridSpaceItemDecoration(2, 16, true))
        adapter?.setOnItemClickListener { _, _, position ->
            val data: ProductData? = adapter?.getItem(position)
            val bundle = Bundle()
            bundle.putString("id", data?.id)
            bundle.putString("title", data?.title)
            bundle.putString("icon", data?.icon)
            bundle.putString("image", data?.image)
            // The string template turns a null data into the text "null", unlike the other keys,
            // which store null.
            bundle.putString("subscribes", "${data?.subscribs}")
            bundle.putString("hots", data?.plays)
            bundle.putString("videos", data?.videos)
            bundle.putString("nation", data?.nation)
            bundle.putInt("isSub", data?.is_subscrib ?: 0)
            ActivityHelper.jumpToActivity(mActivity, ProductDetailActivity::class.java, bundle)
        }
        adapter?.setOnItemChildClickListener { _, view, position ->
            val data: ProductData? = adapter?.getItem(position)
            // The success callback mutates this captured item directly and then redraws its row by
            // the captured position.
            val mCurrentProductData: ProductData? = data

            val id = mCurrentProductData?.id
            when (view.id) {
                com.mm.momo2.R.id.tv_follow -> {
                    // Visitors are sent to login and no request is made.
                    if (PlayerApplication.appContext.isVisitor()) {
                        ActivityHelper.jumpLoginActivity(mActivity)
                        return@setOnItemChildClickListener
                    }
                    // The same request is sent for following and unfollowing, and the response
                    // body is ignored. The local is_subscrib value decides the direction: for
                    // example, 0 with 12 subscribers becomes 1 with 13, while any other value
                    // becomes 0 with one fewer.
                    RetrofitFactory.getInstance().followProduct(id)
                        .compose(RxHelper.observableIO2Main(this@SearchProductFragment))
                        ?.subscribe(object : BaseObserver<Any?>(mActivity, true) {
                            override fun onHandleSuccess(t: Any?) {
                                // A null item skips the counter update but still shows the cancel
                                // message.
                                if (mCurrentProductData != null && mCurrentProductData.is_subscrib == 0) {
                                    mCurrentProductData.is_subscrib = 1
                                    mCurrentProductData.subscribs = mCurrentProductData.subscribs + 1
                                    ToastUtil.show(mActivity, getString(R.string.product_subscribe))
                                } else {
                                    if (mCurrentProductData != null) {
                                        mCurrentProductData.is_subscrib = 0
                                        mCurrentProductData.subscribs = mCurrentProductData.subscribs - 1
                                    }
                                    ToastUtil.show(mActivity, getString(R.string.cancel_product_subscribe))
                                }
                                adapter?.notifyItemChanged(position)
                            }
                        })
                }
            }
        }

    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        getProduct()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before the request. onHandleError undoes it, so a retry asks for the same page
        // again.
        page++
        getProduct()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Re-enables load-more, which getProduct turns off after an empty later page.
        mRefresh.setEnableLoadMore(true)
        page = 1
        getProduct()
    }

    private fun getProduct() {
        RetrofitFactory.getInstance().getProductSearchList(keywords, page)
            .compose(RxHelper.observableIO2Main(this))
            ?.subscribe(object : BaseObserver<ListEntity<ProductData>?>(mActivity, false) {
                override fun onHandleSuccess(t: ListEntity<ProductData>?) {
                    // Both finish calls run whichever gesture started the request, so neither
                    // indicator is left spinning.
                    mRefresh.finishRefresh()
                    mRefresh.finishLoadMore()
                    if (page == 1) {
                        // An empty first page still replaces the data so that earlier results are
                        // cleared, then the empty layout is attached. A null list falls to the
                        // else branch.
                        if (t?.list?.isEmpty() == true) {
                            adapter?.setNewData(t.list)
                            adapter?.setEmptyView(LayoutInflater.from(context).inflate(R.layout.empty_activity_two, rvSearchResult, false))
                        } else {
                            adapter?.setNewData(t?.list)
                        }
                    } else {
                        // A non-empty later page is appended. An empty or null page marks the end
                        // of the results by disabling load-more. The !! holds because isEmpty() ==
                        // false implies the list is non-null.
                        if (t?.list?.isEmpty() == false) {
                            adapter?.addData(t.list!!)
                        } else {
                            mRefresh.setEnableLoadMore(false)
                        }
                    }
                }

                override fun onHandleError(msg: String?) {
                    super.onHandleError(msg)
                    // Page 1 is never decremented, so the counter stays at least 1.
                    if (page > 1) page--
                    mRefresh.finishRefresh()
                    mRefresh.finishLoadMore()
                }

            })
    }

    private fun setHintTxt(itemCount: Int?) {
        // For example, with a count of 25 the string ends in "25" plus four more characters, so
        // the span below covers indices length-6 up to length-4.
        val mContent = "\u5173\u952e\u8bcd:" + keywords + ",\u641c\u5230" + itemCount + "\u4e2a\u51fa\u54c1\u65b9"
        val builder = SpannableStringBuilder(mContent)
        val builderColor = ForegroundColorSpan(getColor(context, R.color.colorPrimary))
        // highlight the count, which sits right before the four-character suffix
        builder.setSpan(
            builderColor,
            mContent.length - (itemCount.toString().length + 4),
            mContent.length - 4,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The hint stays hidden until its text has been set.
        tv_search_hint.text = builder
        tv_search_hint.visibility = View.VISIBLE
    }
}
