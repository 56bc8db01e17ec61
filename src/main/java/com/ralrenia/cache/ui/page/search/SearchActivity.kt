/*
 * A search screen starts with the history and hot-word tags passed in the intent, or runs a search
 * at once when strTag is given. The search button, the keyboard's search action and tag taps all
 * reach search. search checks the trimmed key, hides the keyboard and asks searchMv for the result
 * counts. showResult then swaps the tag area for a four-page pager of movie, star, producer and
 * tag fragments, each given the key and its count.
 */
package com.ralrenia.cache.ui.page.search

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.flexbox.FlexboxLayoutManager
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.StringUtil
import com.renmetor.frame.utils.ToastUtil
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.FragmentPagerAdapterList
import com.ralrenia.cache.adapter.KeywordsTagAdapter
import com.ralrenia.cache.adapter.SearchTagAdapter
import com.ralrenia.cache.bean.KeyWords
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.MvSearchType
import com.ralrenia.cache.bean.VideoTag
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.SoftKeyBoardUtils

/**
 * 搜索: history and hot words until a search runs, then the movie / star / product / tag results
 * with the counts from search_v2.
 */
class SearchActivity : BaseActivity() {

    private var etSearch: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initToolbarStatus()
        etSearch = findViewById(R.id.et_search)
        // A missing extra gives a null list, and initHistoryTag then hides the section title.
        @Suppress("UNCHECKED_CAST")
        initHistoryTag((intent.getSerializableExtra("mHistoryList") as ListEntity<KeyWords>?)?.list)
        @Suppress("UNCHECKED_CAST")
        initHotTag((intent.getSerializableExtra("mHotKeyList") as ListEntity<VideoTag>?)?.list)

        findViewById<TextView>(R.id.tv_search).setOnClickListener { search(etSearch?.text?.toString()) }
        etSearch?.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.text.toString())
                true
            } else false
        }

        val strTag = intent.getStringExtra("strTag")
        // A tag that is blank after trimming is ignored. A non-blank one goes into the box
        // untrimmed with the cursor at its end, and search trims it.
        if (!TextUtils.isEmpty(strTag?.trim())) {
            etSearch?.setText(strTag)
            etSearch?.setSelection(strTag!!.length)
            search(strTag)
        }
    }

    private fun initHistoryTag(list: List<KeyWords>?) {
        if (list.isNullOrEmpty()) {
            findViewById<View>(R.id.tv_search_history_title).visibility = View.GONE
            return
        }
        // As on the function page, at most 30 words are shown.
        val data = if (list.size > 30) list.subList(0, 30) else list
        val rv = findViewById<RecyclerView>(R.id.rv_search_history)
        rv.layoutManager = FlexboxLayoutManager(this)
        val adapter = KeywordsTagAdapter(R.layout.item_tag_flow, data)
        adapter.bindToRecyclerView(rv)
        adapter.setOnItemClickListener { _, _, position -> searchTag(data[position].keywords) }
    }

    private fun initHotTag(list: List<VideoTag>?) {
        if (list.isNullOrEmpty()) {
            findViewById<View>(R.id.tv_search_hot_title).visibility = View.GONE
            return
        }
        // Hot words get the same 30-tag cap, and their titles become the search key.
        val data = if (list.size > 30) list.subList(0, 30) else list
        val rv = findViewById<RecyclerView>(R.id.rv_search_hot)
        rv.layoutManager = FlexboxLayoutManager(this)
        val adapter = SearchTagAdapter(R.layout.item_tag_flow, data)
        adapter.bindToRecyclerView(rv)
        adapter.setOnItemClickListener { _, _, position -> searchTag(data[position].title) }
    }

    fun searchTag(key: String?) {
        etSearch?.setText(key)
        // A null key leaves the box empty with the cursor at 0, and search then shows the
        // empty-input toast.
        etSearch?.setSelection(etSearch?.text?.length ?: 0)
        search(key)
    }

    private fun search(text: String?) {
        val key = text?.trim() ?: ""
        // Emoji are checked before emptiness, on the trimmed key.
        if (StringUtil.containsEmoji(key)) {
            ToastUtil.show(PlayerApplication.appContext, getString(R.string.contain_emoji))
            return
        }
        if (TextUtils.isEmpty(key)) {
            ToastUtil.show(this, "请输入搜索内容")
            return
        }
        SoftKeyBoardUtils.hideKeyBoard(this, etSearch)
        // The answer goes to showResult with the same trimmed key.
        RetrofitFactory.getInstance().searchMv(key, "1")
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<MvSearchType?>(this, true) {
                override fun onHandleSuccess(t: MvSearchType?) {
                    showResult(key, t)
                }
            })
    }

    private fun showResult(key: String, type: MvSearchType?) {
        // Pages of an earlier search are dropped first; the pager adapter would reuse them by
        // position otherwise.
        val old = supportFragmentManager.fragments
        if (old.isNotEmpty()) {
            val transaction = supportFragmentManager.beginTransaction()
            old.forEach { transaction.remove(it) }
            // The commit runs at once, so the old pages are gone before the new adapter is set.
            transaction.commitNowAllowingStateLoss()
        }
        val fragments: MutableList<Fragment> = ArrayList()
        // A null answer passes null counts and an empty like-words list.
        fragments.add(SearchMovieFragment.newInstance(key, type?.movie_num))
        fragments.add(SearchStarFragment.newInstance(key, type?.star_num))
        fragments.add(SearchProductFragment.newInstance(key, type?.product_num))
        fragments.add(SearchTagFragment.newInstance(key, type?.tag_num, ArrayList(type?.like_words ?: listOf())))
        val titles: MutableList<String> = arrayListOf("影片", "明星", "出品方", "标签")

        findViewById<View>(R.id.ll_search_keys).visibility = View.GONE
        findViewById<View>(R.id.ll_search_result).visibility = View.VISIBLE
        val viewPager = findViewById<ViewPager>(R.id.vp_search)
        viewPager.adapter = FragmentPagerAdapterList(supportFragmentManager, fragments, titles)
        // A limit equal to the page count keeps all four pages alive while the user switches tabs.
        viewPager.offscreenPageLimit = fragments.size
        findViewById<SlidingTabLayout>(R.id.tabs_search).setViewPager(viewPager)
        // Each new search opens on the movie tab.
        viewPager.currentItem = 0
    }
}
