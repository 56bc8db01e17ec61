/*
 * Shows one sheet of videos identified by the id, title and cover passed in the intent extras.
 * getData loads the sheet detail and fills the cover, the description, the collect button and the
 * video list; pull-to-refresh repeats getData, and load-more is disabled. Tapping the collect
 * button sends visitors to login and otherwise calls collect. The activity registers with EventBus
 * in onCreate and unregisters in onDestroy, and while registered it marks purchased videos in the
 * list.
 */
package com.ralrenia.cache.ui.page.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.material.appbar.AppBarLayout
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.SheetDetailAdapter
import com.ralrenia.cache.bean.MovieBuyEvent
import com.ralrenia.cache.bean.SheetDetail
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.ui.widget.ReadMoreTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.math.abs

class SheetDetailActivity : BaseActivity(), OnRefreshListener {
    private var id: String? = null
    private var title: String? = null
    private var cover: String? = null
    var mIvTop: ImageView? = null
    var mTvDes: ReadMoreTextView? = null
    /**
     * Video count from the last successful detail load, reused by collect for the button label;
     * stays 0 until a load succeeds.
     */
    var video_num: Int = 0
    var adapter: SheetDetailAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sheet_detail)
        // Extras are required: the !! throws if the activity is started without them.
        val bundle = intent.extras!!
        id = bundle.getString("id")
        title = bundle.getString("title")
        cover = bundle.getString("cover")
        initImmersionBar(findViewById(com.mm.momo2.R.id.toolbar))
        initView()
        getData()
        EventBus.getDefault().register(this)
    }

    private fun initView() {
        mIvTop = findViewById(com.mm.momo2.R.id.iv_top)
        mTvDes = findViewById(com.mm.momo2.R.id.tv_des)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // The intent's cover is shown at once and is replaced by the detail cover, center-cropped,
        // when getData succeeds.
        Glides.loadImage(mIvTop, cover)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_movies).layoutManager = linearLayoutManager
        this.adapter = SheetDetailAdapter(R.layout.item_sheet_detail)
        findViewById<RecyclerView>(R.id.rv_movies).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_movies).isNestedScrollingEnabled = false
        // Only pull-to-refresh is available; it goes through onRefresh to getData.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        findViewById<TextView>(com.mm.momo2.R.id.tv_title).text = title
        // Offset 0 means the bar is fully expanded, so the small title is cleared. When the bar is
        // fully collapsed, the title is shown and the refresh layout is told not to intercept
        // touches. With totalScrollRange 300, offset -300 takes the collapsed branch, while -150
        // matches neither branch and leaves the title as it was.
        findViewById<AppBarLayout>(com.mm.momo2.R.id.app_bar).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                when {
                    verticalOffset == 0 -> findViewById<TextView>(com.mm.momo2.R.id.title).text = ""
                    abs(verticalOffset) >= appBarLayout!!.totalScrollRange -> {
                        findViewById<TextView>(com.mm.momo2.R.id.title).text = title
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
        )
        // Each row is treated as a SheetDetail.VideoSheet, and its id opens MoviesDetailActivity.
        adapter!!.setOnItemClickListener { adapter, view, position ->
            val movieSheet = adapter.getItem(position) as SheetDetail.VideoSheet?
            MoviesDetailActivity.startViewMovie(this@SheetDetailActivity, movieSheet!!.id)
        }
        findViewById<TextView>(R.id.bt_collect_sheet).setOnClickListener {
            if (PlayerApplication.appContext.isVisitor) {
                ActivityHelper.jumpLoginActivity(this@SheetDetailActivity)
            } else {
                collect()
            }
        }
    }

    /**
     * Only success is handled: the button switches to the collected label with video_num and a
     * gray background, the same state getData shows when isIs_like is 1.
     */
    private fun collect() {
        RetrofitFactory.getInstance().sheetCollect(id)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any>(this, false) {
                override fun onHandleSuccess(t: Any?) {
                    ToastUtil.show(this@SheetDetailActivity, getString(R.string.collect_success))
                    findViewById<TextView>(R.id.bt_collect_sheet).text = getString(R.string.collected, video_num)
                    findViewById<TextView>(R.id.bt_collect_sheet).setBackgroundResource(R.drawable.normal_btn_gray)
                }

            })
    }

    /**
     * Runs on start and on each refresh; success and error both end the refresh animation.
     */
    private fun getData() {
        RetrofitFactory.getInstance().getSheetDetail(id)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<SheetDetail>(this, false) {
                override fun onHandleSuccess(t: SheetDetail?) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    findViewById<TextView>(R.id.bt_collect_sheet).visibility = View.VISIBLE
                    // The !! throws if a success arrives with a null body.
                    video_num = t!!.video_num
                    Glides.loadCoverImage(mIvTop, t.cover, CenterCrop())
                    mTvDes!!.text = t.detail
                    // A value of 1 shows the collected label with a gray background; any other
                    // value shows the add-collect label with the selector background.
                    if (t.isIs_like == 1) {
                        findViewById<TextView>(R.id.bt_collect_sheet).text = getString(R.string.collected, t.video_num)
                        findViewById<TextView>(R.id.bt_collect_sheet).setBackgroundResource(R.drawable.normal_btn_gray)
                    } else {
                        findViewById<TextView>(R.id.bt_collect_sheet).text = getString(R.string.add_collect, t.video_num)
                        findViewById<TextView>(R.id.bt_collect_sheet).setBackgroundResource(R.drawable.normal_btn_selector)
                    }
                    // A null or an empty video list both lead to the empty view.
                    if (t.videos!=null){
                        if(t.videos.isNotEmpty()){
                            adapter!!.setNewData(t.videos)
                        }else{
                            showEmptyView()
                        }
                    }else{
                        showEmptyView()
                    }

                }

                // After the base handling, an error also hides the collect button by way of
                // showEmptyView.
                override fun onHandleError(msg: String) {
                    super.onHandleError(msg)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    showEmptyView()
                }
            })
    }

    /**
     * Hides the collect button and attaches the empty layout, which the adapter displays while it
     * has no rows.
     */
    fun showEmptyView() {
        findViewById<TextView>(R.id.bt_collect_sheet).visibility = View.GONE
        val empty =
            LayoutInflater.from(this@SheetDetailActivity)
                .inflate(R.layout.empty_activity_two, findViewById<ViewGroup>(R.id.rv_movies), false)
        this@SheetDetailActivity.adapter!!.setEmptyView(empty)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        getData()
    }

    @Subscribe
    fun OnMovieBuyEvent(event: MovieBuyEvent) {
        val id1 = event.id
        for (i in 0 until adapter!!.data.size) {
            val item = adapter!!.data[i] as SheetDetail.VideoSheet
            if (id1 == item.id) {
                item.is_buy = 1
                adapter!!.notifyItemChanged(i)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so a finished activity no longer receives
        // events.
        EventBus.getDefault().unregister(this)
    }
}
