/*
 * Shows one keyword's search results: a highlighted summary line, a flexbox list of up to 30
 * related tags, ad banners and a two-column movie grid loaded page by page. newInstance packs the
 * keyword, result count and tags into arguments, initView unpacks them and builds the views, and
 * onFirstLoad starts the first request. The shared page field drives paging: onRefresh resets it
 * to 1, onLoadMore raises it, searchMovie asks for that page, and notifyDataChanged either
 * replaces or appends the list depending on it. A failed request steps page back.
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
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.base.LazyFragment
import com.renmetor.frame.bean.Movies
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.StringUtil
import com.renmetor.frame.utils.ToastUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.MovieMatchKeywordsAdapter
import com.ralrenia.cache.adapter.SearchKeywordsTagAdapter
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.SearchLikeWordsItem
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

class SearchTagFragment : LazyFragment(), OnRefreshLoadMoreListener {
    private var moviesAdapter: MovieMatchKeywordsAdapter? = null
    private var keywords: String = ""
    /**
     * Starts at 1, so notifyDataChanged treats the first response as a replacement, not an append.
     */
    private var page: Int = 1
    /**
     * Holds the full tag count, even when more than the 30 shown, and stays 0 when no tags are
     * passed.
     */
    private var mCountTag: Int = 0
    private var mItemCount: Int = 0

    companion object {
        @JvmStatic
        fun newInstance(mKeyWords: String, itemCount: Int?, tags: ArrayList<SearchLikeWordsItem>?): SearchTagFragment {
            return SearchTagFragment().apply {
                arguments = Bundle().apply {
                    putString("keywords", mKeyWords)
                    // A null count is stored as 0, so the hint then reads 0 movies.
                    putInt("itemCount", itemCount ?: 0)
                    putParcelableArrayList("tags", tags)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_sub_search, null)
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        searchMovie()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        // Runs first and uses requireView, so the inflated view must already exist.
        this.initBanner()
        keywords = arguments?.getString("keywords") ?: ""
        mItemCount = arguments?.getInt("itemCount") ?: 0
        val tags = arguments?.getParcelableArrayList<SearchLikeWordsItem>("tags")
        // Leaves mCountTag at 0 and skips the tag list when tags is null or empty.
        if ((tags?.size ?: 0) > 0) {
            mCountTag = tags?.size ?: 0
            initHistoryTag(tags)
        }
        // Must come after mCountTag and mItemCount are read, because the hint text is built from
        // them.
        setHintTxt()
        rvSearchResult.isNestedScrollingEnabled = false
        mRefresh.setOnRefreshLoadMoreListener(this)

        // 电影列表
        moviesAdapter = MovieMatchKeywordsAdapter(keywords)
        mRefresh.setEnableLoadMore(true)
        rvSearchResult.layoutManager = GridLayoutManager(mActivity, 2)
        rvSearchResult.adapter = moviesAdapter
        moviesAdapter?.setOnItemClickListener { adapter, view, position ->
            if (moviesAdapter?.getItem(position) != null) {
                // The detail screen receives the item's id as a string, and clicks on a null item
                // do nothing.
                MoviesDetailActivity.startViewMovie(mActivity, moviesAdapter?.getItem(position)?.id.toString())
            }
        }
    }

    /**
     * 上拉加载，获取下页页码
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request. onHandleError lowers it again if the request fails.
        page++
        searchMovie()
    }

    /**
     * 下拉刷新，清空页码，刷新首页
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Load-more is turned back on because an empty later page may have switched it off.
        mRefresh.setEnableLoadMore(true)
        page = 1
        searchMovie()
    }

    /**
     * 更新列表数据
     */
    fun notifyDataChanged(list: List<Movies>?) {
        // Both indicators are closed, since either a refresh or a load-more may have started the
        // request.
        mRefresh.finishRefresh()
        mRefresh.finishLoadMore()
        // An empty first page clears the list and shows the empty view. An empty page after earlier pages
        // means the end was reached, so load-more is turned off.
        if (list == null || list.isEmpty()) {
            if (page == 1) {
                moviesAdapter?.setNewData(list)
                moviesAdapter?.setEmptyView(LayoutInflater.from(context).inflate(R.layout.empty_activity_two, rvSearchResult, false))
            } else {
                mRefresh.setEnableLoadMore(false)
            }
        } else {
            if (page == 1) {
                moviesAdapter?.setNewData(list)
            } else {
                moviesAdapter?.addData(list)
            }
        }
    }

    /**
     * 查询数据
     */
    private fun searchMovie() {
        // Asks for 20 items for the current page. A null list in a successful response is passed
        // on and handled as empty.
        RetrofitFactory.getInstance().getSearchMovieList(keywords, page, 20, 1)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<Movies>>(mActivity, false) {
                override fun onHandleSuccess(t: ListEntity<Movies>?) {
                    notifyDataChanged(t?.list)
                }

                override fun onHandleError(msg: String?) {
                    super.onHandleError(msg)
                    mRefresh.finishRefresh()
                    mRefresh.finishLoadMore()
                    // A failed load-more is rolled back: if page 3 fails, page returns to 2, so
                    // the next load-more asks for page 3 again.
                    if (page > 1) page--
                }
            })
    }

    private fun setHintTxt() {
        val hintText = "关键词:" + keywords + ",关联标签" + mCountTag + "个 搜到" + mItemCount + "部电影"
        val spannable = SpannableStringBuilder(hintText)
        spannable.setSpan(
            ForegroundColorSpan(getColor(context, R.color.colorPrimary)),
            hintText.length - (7 + mCountTag.toString().length + mItemCount.toString().length),
            hintText.length - (7 + mItemCount.toString().length),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannable.setSpan(
            ForegroundColorSpan(getColor(context, R.color.colorPrimary)),
            hintText.length - (3 + mItemCount.toString().length),
            hintText.length - 3,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_search_hint.text = spannable
        tv_search_hint.visibility = View.VISIBLE
    }

    private fun initHistoryTag(likeWords: MutableList<SearchLikeWordsItem>?) {
        // Only the first 30 tags are shown. subList returns a view of the same list, not a copy.
        val des = if ((likeWords?.size ?: 0) > 30) {
            likeWords?.subList(0, 30)
        } else {
            likeWords
        }
        requireView().findViewById<RecyclerView>(R.id.rlv_tag_search_hint).let {
            it.layoutManager = FlexboxLayoutManager(context)
            val tagAdapter = SearchKeywordsTagAdapter(R.layout.item_tag_search, des)
            tagAdapter.bindToRecyclerView(it)
            tagAdapter.setOnItemClickListener { adapter, view, position ->
                val title = des?.get(position)?.title
                // Titles that StringUtil.containsEmoji flags only show a toast. Other titles go to
                // the host's searchTag when the host is a SearchActivity.
                if (StringUtil.containsEmoji(title)) {
                    ToastUtil.show(PlayerApplication.appContext, getString(R.string.contain_emoji))
                } else (mActivity as? SearchActivity)?.searchTag(title)
            }
        }
    }

    private fun initBanner() {
        // The top banner uses the stored s_top ad data and the lower banner uses s_under. Either
        // may be null when no ad data is stored.
        val adData = AppSPUtils.getAdData()
        AdUtils.showSmallAd(requireView().findViewById<XBanner>(R.id.banner1), adData?.s_top)
        AdUtils.showSmallAd(requireView().findViewById<XBanner>(com.mm.momo2.R.id.banner2), adData?.s_under)
    }
}
