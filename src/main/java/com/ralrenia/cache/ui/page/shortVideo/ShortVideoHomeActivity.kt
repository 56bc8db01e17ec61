/*
 * Shows one user's short-video home page: a profile header with follow controls above a paged
 * three-column grid of that user's videos. onCreate registers for EventBus, fills the header from
 * intent extras, wires the grid and listeners, and then requests the first page. getVideoHome
 * serves both pull-to-refresh and load-more, choosing its branch from the shared page counter.
 * Each successful response rewrites the header and is cached in shortVideoHomeBean, which later
 * supplies the author fields when a video is opened. Follow toggles go through the network, and
 * like events posted elsewhere update grid items and the praise total.
 */
package com.ralrenia.cache.ui.page.shortVideo

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.bean.ShortVideoBean
import com.renmetor.frame.bean.ShortVideoHome
import com.renmetor.frame.bean.ShortVideoHomeEvent
import com.renmetor.frame.bean.UserAvatar
import com.renmetor.frame.bean.VideoLocalBean
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.RxHelper
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.ShortVideoHomeAdapter
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.GridItemDecoration
import com.ralrenia.cache.tools.startSingleFragmentActivity
import com.ralrenia.shortvideo.dc.ActionStatus
import com.ralrenia.shortvideo.dc.PersonFollowEvent
import com.ralrenia.shortvideo.net.RetrofitVideoFactory
import com.ralrenia.shortvideo.net.ShortVideoObserver

import kotlinx.android.synthetic.main.activity_short_video_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import kotlin.math.abs

class ShortVideoHomeActivity : BaseActivity() {

    /**
     * Read from the "userId" extra, empty if absent; sent with every request and compared with the
     * logged-in user's id to decide whether follow controls appear.
     */
    var userId: String = ""
    /**
     * One-based page index, changed by the refresh and load-more listeners before each request and
     * stepped back if a later page fails.
     */
    var page = 1
    /**
     * A page shorter than this is treated as the last one; 21 fills seven rows of the three-column
     * grid.
     */
    var pageSize = 21
    var mAdapter: ShortVideoHomeAdapter? = null
    /**
     * Null until the first successful response, so a video opened before then gets attention 0 and
     * an empty avatar and nick name.
     */
    var shortVideoHomeBean: ShortVideoHome? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_short_video_home)
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .titleBar(toolbar)
            .init()
        // Paired with the unregister in onDestroy; onHomeLikeEvent is the subscriber this
        // registers.
        EventBus.getDefault().register(this)
        // Must run before initView and getVideoHome, since both read userId.
        getIntentParams()
        initView()
        getVideoHome()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    private fun getIntentParams() {
        intent?.let {
            userId = it.getStringExtra("userId") ?: ""
            val avatar = it.getStringExtra("avatar") ?: ""
            var userName = it.getStringExtra("userName") ?: ""
            val isFollow = it.getIntExtra("isFollow", 0)
            // A missing extra defaults to 0, which resolveFollow draws as not followed.
            resolveFollow(isFollow)
            tvName.text = userName
            tvHomeTitle.text = userName
            val ivAvatar = findViewById<ImageView>(R.id.ivAvatar)
            Glides.loadCircleImage(avatar, ivAvatar, R.drawable.icon_round)
        }
    }

    private fun initView() {
        mAdapter = ShortVideoHomeAdapter()
        rvVideos.layoutManager = GridLayoutManager(this, 3)
        val decoration = GridItemDecoration.Builder(this)
            .setColorResource(R.color.black)
            .setHorizontalSpan(8.0f)
            .setVerticalSpan(8.0f)
            .setShowLastLine(true)
            .build()
        rvVideos.addItemDecoration(decoration)
        mAdapter?.bindToRecyclerView(rvVideos)
        setAppbarLayoutPercent()

        // On the viewer's own page both follow buttons stay hidden; getVideoHome and the app bar
        // listener only reveal them for other users.
        if(PlayerApplication.appContext.userInfo.userId == userId){
            tvFollowTo.visibility = View.GONE
            tvFocus.visibility = View.GONE
        }

        tvFollowTo.setOnClickListener {
            // Visitors are sent to login and no follow request is made.
            if (PlayerApplication.appContext.isVisitor) {
                ActivityHelper.jumpLoginActivity(this)
                return@setOnClickListener
            }
            follow()
        }

        // Resetting to 1 makes getVideoHome replace the list and pass true as the observer's
        // second argument.
        mRefresh.setOnRefreshListener {
            page = 1
            getVideoHome()
        }

        mRefresh.setOnLoadMoreListener {
            page += 1
            getVideoHome()
        }

        // Rebuilds a full list from every loaded item on each click, so the player receives the
        // whole grid and starts at the tapped position; author fields come from the cached
        // response because the items do not carry them.
        mAdapter?.setOnItemClickListener { _, view, position ->
            val dataList = ArrayList<ShortVideoBean>()
            mAdapter?.data?.forEach {
                dataList.add(
                    ShortVideoBean(
                        video_id = it.video_id,
                        user_id = userId,
                        address = it.address ?: "",
                        tag_ids = "",
                        video_name = it.video_name,
                        video_time = it.video_time,
                        video_img = it.video_img ?: "",
                        video_path = it.video_path,
                        is_like = it.is_like,
                        is_attention = shortVideoHomeBean?.isAttention ?: 0,
                        userAvatar = UserAvatar(shortVideoHomeBean?.avatar ?: ""),
                        clickNum = it.clickNum,
                        nick_name = shortVideoHomeBean?.nickName ?: "",
                        isHideAvatar = false,
                        isHidePraise = false,
                        isHideComment = false,
                        isNotAddPlay = false
                    )
                )
            }
            // Pairs the tapped position with the list and passes it under the "data" key.
            val intent = VideoLocalBean(position, dataList)
            startSingleFragmentActivity(
                ShortVideoFragment(),
                bundle = "data" to intent,
                view = view
            )
        }
    }

    private fun follow() {
        RetrofitVideoFactory.getInstance()
            .follow(userId)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : ShortVideoObserver<ActionStatus>(this, true) {
                override fun onHandleSuccess(status: ActionStatus) {
                    // Status 1 means now followed; the fan count is parsed back from tvFans and
                    // adjusted, so "12" becomes "13" on follow and "11" otherwise.
                    if (status.status == 1) {
                        tvFans.text = (tvFans.text.toString().toInt() + 1).toString()
                        resolveFollow(status.status)
                    } else {
                        tvFans.text = (tvFans.text.toString().toInt() - 1).toString()
                        resolveFollow(status.status)
                    }
                    // Broadcasts the new follow state for this userId to other subscribers.
                    EventBus.getDefault().post(PersonFollowEvent(userId, status.status))
                }

                override fun onHandleError(errorMsg: String?) {

                }
            })
    }

    /**
     * Status 1 gives the cancel-follow text and white-on-btn_video_check style; every other value
     * gives the follow style. Both buttons are styled together so the header and collapsed toolbar
     * match.
     */
    fun resolveFollow(status: Int) {
        if (status == 1) {
            tvFollowTo.setBackgroundResource(R.drawable.btn_video_check)
            tvFollowTo.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            tvFocus.setBackgroundResource(R.drawable.btn_video_check)
            tvFocus.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            tvFollowTo.text = getString(R.string.cancel_follow)
            tvFocus.text = getString(R.string.cancel_follow)
        } else {
            tvFollowTo.setBackgroundResource(R.drawable.btn_video_publish)
            tvFollowTo.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.black
                )
            )
            tvFocus.setBackgroundResource(R.drawable.btn_video_publish)
            tvFocus.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.black
                )
            )
            tvFollowTo.text = getString(R.string.follow)
            tvFocus.text = getString(R.string.follow)
        }
    }

    private fun getVideoHome() {
        RetrofitVideoFactory.getInstance()
            .getVideoHome(userId, page, pageSize)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object :
                ShortVideoObserver<ShortVideoHome>(this, page == 1) {
                override fun onHandleSuccess(bean: ShortVideoHome) {
                    // Page 1 replaces the adapter data; later pages append.
                    if (page == 1) {
                        mRefresh.finishRefresh()
                        mAdapter?.setNewData(bean.videoList ?: ArrayList())
                    } else {
                        mRefresh.finishLoadMore()
                        mAdapter?.addData(bean.videoList ?: ArrayList())
                    }
                    // For example, 15 items against a pageSize of 21 marks the end and stops
                    // further load-more.
                    if ((bean.videoList ?: ArrayList()).size < pageSize) {
                        mRefresh.finishLoadMoreWithNoMoreData()
                    }

                    if (PlayerApplication.appContext.userInfo.userId != userId){
                        tvFollowTo.visibility = View.VISIBLE
                    }

                    val avatar = bean.avatar ?: ""
                    val ivAvatar = findViewById<ImageView>(R.id.ivAvatar)
                    Glides.loadCircleImage(avatar, ivAvatar, R.drawable.icon_round)
                    Glides.loadCoverImage(
                        ivCover,
                        bean.cover_picture,
                        R.drawable.short_video_top_bg,
                        CenterCrop()
                    )
                    // Cached for the item click handler.
                    shortVideoHomeBean = bean
                    tvName.text = bean.nickName
                    tvHomeTitle.text = bean.nickName
                    tvPraise.text = bean.likes.toString()
                    tvFollow.text = bean.followers.toString()
                    tvFans.text = bean.fans.toString()
                    // Server attention state overrides the isFollow extra applied in
                    // getIntentParams.
                    if (bean.isAttention == 1) {
                        resolveFollow(bean.isAttention)
                    } else {
                        resolveFollow(bean.isAttention)
                    }
                    // The empty view is set only when nothing is loaded and this response has no
                    // videos.
                    if (mAdapter?.itemCount == 0 && bean.videoList.isNullOrEmpty()){
                        mAdapter?.setEmptyView(R.layout.empty_layout_short_video, rvVideos)
                    }
                }

                override fun onHandleError(errorMsg: String?) {
                    // Stepping back lets the next load-more retry the same page; page 1 never
                    // drops below 1.
                    if (page > 1) page -= 1
                    // Both indicators are finished because either the refresh or the load-more may
                    // be running.
                    mRefresh.finishRefresh()
                    mRefresh.finishLoadMore()
                    if (mAdapter?.itemCount == 0){
                        mAdapter?.setEmptyView(R.layout.empty_layout_short_video, rvVideos)
                    }
                }
            })
    }

    /**
     * 拉动悬浮
     */
    private fun setAppbarLayoutPercent() {
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            var offset = abs(1f * verticalOffset)
            // verticalOffset runs from 0 to minus totalScrollRange, so percent goes from 0 when
            // expanded to 1 when collapsed.
            var percent = offset / appBarLayout.totalScrollRange
            // Past 80% collapse the toolbar title and follow button appear; exactly 0.8 still
            // hides them.
            if (percent > 0.8) {
                tvHomeTitle.visibility = View.VISIBLE
                if (PlayerApplication.appContext.userInfo.userId != userId){
                    tvFocus.visibility = View.VISIBLE
                }
                // Fades in over the last fifth of the collapse: percent 0.9 gives 1 - 0.1 × 5 =
                // 0.5, and percent 1 gives 1.
                val alpha = 1f - (1f - percent) * 5
                tvHomeTitle.alpha = alpha
                tvFocus.alpha = alpha
            } else {
                tvHomeTitle.visibility = View.GONE
                tvFocus.visibility = View.GONE
            }
        })
    }

    @SuppressLint("SetTextI18n")
    @Subscribe
    fun onHomeLikeEvent(event: ShortVideoHomeEvent) {
        mAdapter?.data?.forEach {
            // Matches by video_id and updates the like flag and the counts in place.
            if (event.videoId == it.video_id) {
                it.is_like = event.is_like
                it.clickNum?.like = event.likeCount
                it.clickNum?.comment = event.comment
                mAdapter?.notifyDataSetChanged()
            }
        }
        // The praise total becomes the sum of like counts over the loaded items, with null counts
        // as 0, replacing the server's likes value; counts 3, null and 5 give "8".
        tvPraise.text = mAdapter?.data?.map { it.clickNum?.like }?.sumBy { it ?: 0 }.toString()
    }

}
