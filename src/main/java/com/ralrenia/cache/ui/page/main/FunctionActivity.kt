/*
 * Builds a search-and-shortcuts screen. onCreate sets the toolbar title and fills two ad banners
 * from stored ad data. It also wires the click handlers and fetches tags once to decide whether
 * the tags entry is shown. Each onResume re-fetches search history and hot keywords, stores both
 * responses in fields, and renders up to 30 of each as flex-wrapped tags. Tapping a tag, or the
 * search bar with an empty key, opens search through ActivityHelper with the last fetched history
 * and hot lists, which stay null until their requests succeed.
 */
package com.ralrenia.cache.ui.page.main

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.StringUtil
import com.renmetor.frame.utils.ToastUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.KeywordsTagAdapter
import com.ralrenia.cache.adapter.SearchTagAdapter
import com.ralrenia.cache.bean.KeyWords
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.MoviesTag
import com.ralrenia.cache.bean.VideoTag
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.AdUtils
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.ui.page.mine.MySheetFolderActivity

import kotlinx.android.synthetic.main.activity_function.*

class FunctionActivity : BaseActivity() {
    // Latest history response, kept whole so it can be handed to the search screen; it is replaced
    // on every successful reload.
    private var mHistoryList: ListEntity<KeyWords>? = null
    private var mHotKeyList: ListEntity<VideoTag>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_function)
        initToolbarStatus()
        titleText.text = getString(R.string.app_name)
        initBanner()
        getTags()
        initViewClick()
    }

    // Runs on every return to the screen, so history and hot keywords are fetched each time, not
    // just once.
    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initData() {
        RetrofitFactory.instance.searchMvHistory()
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<KeyWords>>(this, false) {
                override fun onHandleSuccess(t: ListEntity<KeyWords>?) {
                    mHistoryList = t
                    // A null response, a null list or an empty list all hide both the history
                    // header and its tag list, so no empty header is left showing.
                    if (t?.list != null && t.list.size != 0) {
                        rl_his_search.visibility = View.VISIBLE
                        tfl_history.visibility = View.VISIBLE
                        initHistoryTag(t.list)
                    } else {
                        rl_his_search.visibility = View.GONE
                        tfl_history.visibility = View.GONE
                    }
                }
            })
        RetrofitFactory.instance.searchMvHotKey()
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<VideoTag>>(this, false) {
                override fun onHandleSuccess(t: ListEntity<VideoTag>?) {
                    mHotKeyList = t
                    // Unlike history, an empty hot-key result changes nothing, so any hot tags
                    // already shown stay as they were.
                    if (t?.list != null && t!!.list.size != 0) {
                        initHotTag(t!!.list)
                    }
                }

            })
    }

    /**
     * 历史查询
     *
     */
    private fun initHistoryTag(list: List<KeyWords>?) {
        // Caps the list at 30 tags: for 45 keywords, data is a subList view of the first 30. For a
        // null list the size falls back to 0, the cap is skipped and data stays null.
        val data = if (list?.size ?: 0 > 30) list?.subList(0, 30) else list
        // A new layout manager and adapter are built on each call, replacing the ones from the
        // previous reload.
        tfl_history.layoutManager = FlexboxLayoutManager(this)
        val adapter = KeywordsTagAdapter(R.layout.item_tag_flow, data)
        adapter.bindToRecyclerView(tfl_history)
        adapter.setOnItemClickListener { _, _, position ->
            val keytag = data?.get(position)
            val key = keytag?.keywords
            // Emoji keys get a toast. Null or blank keys are dropped silently, because
            // TextUtils.isEmpty treats null as empty.
            if (StringUtil.containsEmoji(key)) {
                ToastUtil.show(PlayerApplication.appContext, getString(R.string.contain_emoji))
            } else {
                if (TextUtils.isEmpty(key?.trim()))
                    return@setOnItemClickListener
                ActivityHelper.jumpSearchActivity(this, key, mHistoryList, mHotKeyList)
            }
        }
    }

    /**
     * 热门查询
     * @param list 热门关键词
     */
    private fun initHotTag(list: List<VideoTag>) {
        // Same 30-tag cap as history, but no null handling is needed because the caller only
        // passes a non-empty list.
        val data = if (list.size > 30) list.subList(0, 30) else list
        tfl_hot.layoutManager = FlexboxLayoutManager(this)
        val adapter = SearchTagAdapter(R.layout.item_tag_flow, data)
        adapter.bindToRecyclerView(tfl_hot)
        adapter.setOnItemClickListener { _, _, position ->
            val hotkey = data[position]
            val key = hotkey?.title
            if (StringUtil.containsEmoji(key)) {
                ToastUtil.show(PlayerApplication.appContext, getString(R.string.contain_emoji))
            } else {
                if (TextUtils.isEmpty(key?.trim()))
                    return@setOnItemClickListener
                ActivityHelper.jumpSearchActivity(this, key, mHistoryList, mHotKeyList)
            }
        }
    }

    /**
     * 清除搜索历史记录
     */
    private fun deleteSearchHistory() {
        RetrofitFactory.instance
            .clearSearchHistory()
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any>(this, false) {
                // Only the views are hidden; mHistoryList keeps the old entries and is still
                // passed to search until the next onResume reload.
                override fun onHandleSuccess(t: Any?) {
                    rl_his_search.visibility = View.GONE
                    tfl_history.visibility = View.GONE
                }
            })
    }

    /**
     * 获取标签
     */
    private fun getTags() {
        RetrofitFactory.instance.getTag()
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<MoviesTag>>(this, false) {
                override fun onHandleSuccess(t: ListEntity<MoviesTag>) {
                    // The tags entry is shown only when at least one tag came back.
                    if (t?.list != null && t?.list!!.size != 0) {
                        lltTags.visibility = View.VISIBLE
                    } else {
                        lltTags.visibility = View.GONE
                    }
                }

                // Errors are ignored, so lltTags keeps whatever visibility it already has.
                override fun onHandleError(msg: String) {

                }
            })
    }

    private fun initViewClick() {
        iv_del_key.setOnClickListener {
            deleteSearchHistory()
        }
        // 跳转到搜索页
        rltSearch.setOnClickListener {
            // An empty key opens search with no preset query.
            ActivityHelper.jumpSearchActivity(this, "", mHistoryList, mHotKeyList)
        }
        // 跳转到频道设置
        lltChannelSettings.setOnClickListener {
            startActivity(Intent(this, ChannelActivity::class.java))
        }
        // 演员
        lltStars.setOnClickListener {
            startActivity(Intent(this, StarsActivity::class.java))
        }
        // 标签
        lltTags.setOnClickListener {
            val tagFragmentDialog = TagFragmentDialog()
            tagFragmentDialog.show(supportFragmentManager, "tag")
        }

        lltProducer.setOnClickListener {
            startActivity(Intent(this, ProductListActivity::class.java))
        }
        //我的合集
        lltMyCollections.setOnClickListener {
            // Visitors are sent to login instead of the collections screen.
            if (PlayerApplication.appContext.isVisitor()) {
                ActivityHelper.jumpLoginActivity(this)
            }else{
                startActivity(Intent(this, MySheetFolderActivity::class.java))
            }
        }
        //我的下载
        lltMyDownloads.setOnClickListener {
            ActivityHelper.jumpCacheActivity(this)
        }
        //我的足迹
        lltMyVisits.setOnClickListener {
            ActivityHelper.jumpBrowseHistoryActivity(this)
        }
    }

    private fun initBanner() {
        // If no ad data is stored, null is passed to AdUtils for both banner slots.
        val adData = AppSPUtils.getAdData()
        AdUtils.showSmallAd(banner1, adData?.class_top)
        AdUtils.showSmallAd(banner2, adData?.class_under)
    }
}
