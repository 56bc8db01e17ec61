/*
 * Shows paged search results for one keyword in a two-column grid with pull-to-refresh and
 * load-more. The keyword and a result count come in as fragment arguments from newInstance;
 * initView reads them, builds the count hint and wires the adapter and refresh listener. The first
 * lazy load and every refresh or load-more call searchMovie, which hands each response list to
 * notifyDataChanged. The page field is shared state: refresh sets it to 1, load-more raises it
 * before the request, and a failed request steps it back.
 */
package com.ralrenia.cache.ui.page.search

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.renmetor.frame.base.LazyFragment
import com.renmetor.frame.bean.Movies
import com.renmetor.frame.utils.RxHelper
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.MovieMatchKeywordsAdapter
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.common.AdUtils
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.getColor
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.stx.xhb.xbanner.XBanner
import kotlinx.android.synthetic.main.fragment_sub_search.*
import org.greenrobot.eventbus.EventBus

/**
 * desc: 影视搜索结果界面
 */
class SearchMovieFragment : LazyFragment(), OnRefreshLoadMoreListener {
    /**
     * Used both as the search query and as the adapter's constructor argument; stays empty when
     * the arguments carry no keyword.
     */
    private var keywords: String = ""   //检索关键字

    private var moviesAdapter: MovieMatchKeywordsAdapter? = null

    /**
     * One-based page number; page 1 means results replace the list, any later page means they are
     * appended.
     */
    private var page = 1

    companion object {
        /**
         * 页面实例
         * @param mKeyWords String?  关键字
         * @param mItemCount Int?  该关键字下的搜索结果数量
         * @return SearchMovieFragment
         */
        @JvmStatic
        fun newInstance(mKeyWords: String?, mItemCount: Int?): SearchMovieFragment {
            // Values travel in the arguments bundle, which Android keeps when it recreates the
            // fragment; a null count is stored as 0.
            return SearchMovieFragment().apply {
                arguments = Bundle().apply {
                    putString("keywords", mKeyWords)
                    putInt("itemCount", mItemCount ?: 0)
                }
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sub_search, null)
    }

    override fun initView() {

        // initBanner calls requireView, so this must run only after onCreateView has returned the
        // inflated layout.
        initBanner()

        keywords = arguments?.getString("keywords") ?: ""
        //设置搜索结果提示
        setHintTxt(arguments?.getInt("itemCount") ?: 0)
        rvSearchResult.isNestedScrollingEnabled = false
        mRefresh.setOnRefreshLoadMoreListener(this)
        moviesAdapter = MovieMatchKeywordsAdapter(keywords)
        mRefresh.setEnableLoadMore(true)
        rvSearchResult.layoutManager = GridLayoutManager(mActivity, 2)
        rvSearchResult.adapter = moviesAdapter
        // A tap opens the detail screen with the movie id as a string; a position with no item
        // does nothing.
        moviesAdapter?.setOnItemClickListener { adapter, view, position ->
            if (moviesAdapter?.getItem(position) != null) {
                val movie: Movies? = moviesAdapter?.getItem(position)
                MoviesDetailActivity.startViewMovie(mActivity, movie?.id.toString())
            }
        }
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        searchMovie()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the request; onHandleError lowers it again, so a failed
        // load-more retries the same page next time.
        page++
        searchMovie()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Re-enabled because an empty later page turns load-more off in notifyDataChanged.
        mRefresh.setEnableLoadMore(true)
        page = 1
        searchMovie()
    }

    fun notifyDataChanged(list: List<Movies>?) {
        mRefresh.finishRefresh()
        mRefresh.finishLoadMore()
        // Both spinners are already stopped above, so every response ends the refresh or load-more
        // state before the list is touched.
        if (list.isNullOrEmpty()) {

            // An empty first page clears the list and shows the empty layout; an empty later page
            // means the results are exhausted.
            if (page == 1) {
                moviesAdapter?.setNewData(list)
                moviesAdapter?.setEmptyView(LayoutInflater.from(context).inflate(R.layout.empty_activity_two, rvSearchResult, false))
            } else
            //没有更多数据
                mRefresh.setEnableLoadMore(false)
        } else {
            if (page == 1)
                moviesAdapter?.setNewData(list)
            else
                moviesAdapter?.addData(list)
        }
    }

    /**
     * 搜索 根据关键字搜索影视
     */
    private fun searchMovie() {
        // Requests the current page with a page size of 20, so each load-more adds at most 20
        // movies.
        RetrofitFactory.instance.getSearchMovieList(keywords,page,20,0)
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(object : BaseObserver<ListEntity<Movies>>(mActivity,false) {
                    override fun onHandleSuccess(t: ListEntity<Movies>?) {
                        notifyDataChanged(t?.list)
                    }

                    override fun onHandleError(msg: String?) {
                        // Never lowers the page below 1, so a failed refresh stays on the first
                        // page.
                        if (page > 1) page--
                        mRefresh.finishRefresh()
                        mRefresh.finishLoadMore()
                    }
                })
    }


    /**
     * 设置搜索匹配的的结果数hint
     */
    private fun setHintTxt(itemCount: Int?) {
        val hintTxt = "关键词:${keywords},搜到${itemCount}部电影"

        val builder = SpannableStringBuilder(hintTxt)
        val foregroundColorSpan = ForegroundColorSpan(getColor(context, R.color.colorPrimary))

        // The span colors only the count digits: with count 12 the text ends in "12部电影", start is
        // length minus (2 + 3) and end is length minus 3. This relies on the count being followed
        // only by the fixed suffix.
        builder.setSpan(
                foregroundColorSpan,
                hintTxt.length - ("${itemCount}".length + "部电影".length),
                hintTxt.length - "部电影".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_search_hint.text = builder
        tv_search_hint.visibility = View.VISIBLE
    }

    /**
     * 初始化banner广告
     */
    private fun initBanner() {
        // The top and bottom banners take the s_top and s_under slots of the stored ad data, both
        // null when no ad data is saved.
        val mAds = AppSPUtils.getAdData()
        AdUtils.showSmallAd(requireView().findViewById<XBanner>(R.id.banner1), mAds?.s_top)
        AdUtils.showSmallAd(requireView().findViewById<XBanner>(com.mm.momo2.R.id.banner2), mAds?.s_under)
    }

}
