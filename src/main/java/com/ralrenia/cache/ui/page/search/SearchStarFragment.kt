/*
 * Shows one page after another of star search results for a keyword in a pull-to-refresh list, and
 * lets the user open a star's detail screen or toggle following that star. The shared `page`
 * counter and `list` drive both refresh and load-more. Each request goes through getStarData,
 * whose callback either replaces or appends to `list`, redraws the adapter and updates the count
 * hint. Follow toggles change `list` entries in place and broadcast the new state on EventBus.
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.GridSpaceItemDecoration
import com.ralrenia.cache.adapter.StarMatchKeywordsAdapter
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.Star
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.SubscribeChangeEvent
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.ClickUtils
import com.ralrenia.cache.tools.getColor
import com.ralrenia.cache.ui.page.main.StarDetailActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_sub_search.*
import org.greenrobot.eventbus.EventBus

class SearchStarFragment : LazyFragment(), OnRefreshLoadMoreListener {

    /**
     * One-based page number: set to 1 on refresh, raised before each load-more request and lowered
     * again if that request fails.
     */
    private var page = 1
    private var keywords = ""
    var adapter: StarMatchKeywordsAdapter? = null
    /**
     * Backing list handed to the adapter, so it is changed in place and then redrawn with
     * notifyDataSetChanged rather than swapped out.
     */
    val list = ArrayList<Star>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sub_search, null)
    }

    override fun initView() {
        rvSearchResult.isNestedScrollingEnabled = false;
        // Read before the adapter is built, because the adapter takes the keyword at construction.
        this.keywords = arguments?.getString("keywords").orEmpty()
        // The first hint uses the count passed to newInstance; each later load replaces it with
        // the number of loaded items.
        setHintTxt(arguments?.getInt("itemCount") ?: 0)
        mRefresh.setOnRefreshLoadMoreListener(this)
        mRefresh.setEnableLoadMore(true)
        mRefresh.setEnableLoadMoreWhenContentNotFull(false)
        rvSearchResult.layoutManager = LinearLayoutManager(context)
        rvSearchResult.addItemDecoration(
            GridSpaceItemDecoration(2, 16, true))
        // A missing argument turns into an empty keyword, which is still sent as the query.
        adapter = StarMatchKeywordsAdapter(keywords, list)
        adapter?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
            if (ClickUtils.isFastClick())
                return@OnItemChildClickListener

           if (view.id == R.id.rootView) {
                val bundle = Bundle()
                bundle.putString("id", adapter!!.list[position].id)
                bundle.putString("avatar", adapter!!.list[position].avatar)
                ActivityHelper.jumpToActivity(
                    activity,
                    StarDetailActivity::class.java, bundle
                )
            } else if (view.id == com.mm.momo2.R.id.btnAction) {
                // Visitors are sent to login instead of sending a follow request.
                if (PlayerApplication.appContext.isVisitor) {
                    ActivityHelper.jumpLoginActivity(mActivity)
                } else {
                    followStar(position)
                }
            }
        })
        rvSearchResult.adapter = adapter
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        // Data is fetched on first load, not in initView.
        getStarData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        @JvmStatic
        fun newInstance(mKeyWords: String, itemCount: Int?): SearchStarFragment {
            val instance = SearchStarFragment()
            val bundle = Bundle()
            bundle.putString("keywords", mKeyWords)
            // A null count is stored as 0.
            bundle.putInt("itemCount", itemCount ?: 0)
            instance.arguments = bundle
            return instance
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request; onHandleError sets it back when the page fails to load.
        page++
        getStarData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Load-more is turned back on here because an empty later page turns it off.
        mRefresh.setEnableLoadMore(true)
        page = 1
        getStarData()
    }

    private fun followStar(index: Int) {
        // The same request is sent whatever the current state; on success the local flag is
        // flipped, the list redrawn, a toast shown and a SubscribeChangeEvent posted with the id
        // and new value.
        RetrofitFactory.getInstance().followStar(this.list[index].id)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any>(activity, true) {
                override fun onHandleSuccess(t: Any?) {
                    // Example: is_subscrib 1 becomes 0, and any other value becomes 1.
                    val subscrib = if (this@SearchStarFragment.list[index].is_subscrib == 1) {
                        0
                    } else {
                        1
                    }
                    this@SearchStarFragment.list[index].is_subscrib = subscrib
                    adapter?.notifyDataSetChanged()
                    if (subscrib == 1) {
                        ToastUtil.show(this@SearchStarFragment.context, getString(R.string.star_subscribed))
                    } else {
                        ToastUtil.show(this@SearchStarFragment.context, getString(R.string.cancel_star_subscribed))
                    }
                    EventBus.getDefault().post(
                        SubscribeChangeEvent(this@SearchStarFragment.list[index].id, subscrib)
                    )
                }
            })
    }

    private fun getStarData() {
        RetrofitFactory.getInstance().getStarSearchList(keywords,page)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<Star>>(mActivity, false) {
                override fun onHandleSuccess(t: ListEntity<Star>?) {
                    // Both are finished because this one callback serves both refresh and
                    // load-more.
                    mRefresh.finishRefresh()
                    mRefresh.finishLoadMore()
                    // On an empty page 1 the list is cleared and an empty view is shown. An empty
                    // later page keeps the data and turns off load-more, and `page` stays raised.
                    if (t?.getList().isNullOrEmpty()){
                        if (page == 1) {
                            list.clear()
                            adapter?.notifyDataSetChanged()
                        }
                        if (list.isEmpty()) {
                            adapter?.setEmptyView(LayoutInflater.from(context).inflate(R.layout.empty_activity_two, rvSearchResult, false))
                        }else{
                            mRefresh.setEnableLoadMore(false);
                        }
                    }else{
                        // Page 1 replaces the contents; later pages are appended.
                        if (page == 1) {
                            list.clear()
                        }
                        t?.getList()?.let { list.addAll(it) }
                        adapter?.notifyDataSetChanged()
                    }
                    // The hint shows how many items are loaded so far, which can differ from the
                    // count passed in at creation.
                    setHintTxt(list.size)
                }

                override fun onHandleError(msg: String?) {
                    super.onHandleError(msg)
                    // Going back one page lets the next load-more ask for the failed page again;
                    // page 1 is never lowered.
                    if (page > 1) page--
                    mRefresh.finishRefresh()
                    mRefresh.finishLoadMore()
                }
            })
    }

    private fun setHintTxt(itemCount: Int?){
        // Built from fixed text, the keyword, the count and a three-character suffix.
        val searchKey = "\u5173\u952e\u8bcd:$keywords" +
                ",\u641c\u5230" +
                "$itemCount" +
                "\u4e2a\u660e\u661f"
        val spannableStr = SpannableStringBuilder(searchKey)
        // The span colours only the count digits. For example, itemCount 12 gives a text of two
        // characters, so the span runs from length-5 to length-3, just before the three-character
        // suffix.
        spannableStr.setSpan(
            ForegroundColorSpan(getColor(context, R.color.colorPrimary)),
            searchKey.length - itemCount.toString().length - 3,
            searchKey.length - 3,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_search_hint.text = spannableStr
        tv_search_hint.visibility = View.VISIBLE
    }
}
