/*
 * Shows the videos under one item, picked by an id passed in the launching intent, across four
 * tabs that each hold a list fragment for a different sort mode. A follow button sends a network
 * request. When it succeeds, the local flag flips, the button is restyled, a toast appears and an
 * event carrying the id and new state is posted. The id must be read from the intent before the
 * fragments are built, because each fragment receives it when created.
 */
package com.ralrenia.cache.ui.page.main

import android.os.Bundle
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.flyco.tablayout.SlidingTabLayout
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.FragmentPagerAdapterList
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.SubscribeChangeEvent
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.ui.fragment.StarMovieListFragment
import org.greenrobot.eventbus.EventBus

/**
 * 星球下所有的视频
 */
class StarMoviesActivity : BaseActivity() {

    /**
     * 1 means subscribed; the styling and toggle code treat any other value as not subscribed.
     */
    var isSubscribed = 0
    private var movieNum = 0
    var id = ""
    private var name = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_star_movies)

        val intent = intent
        if (intent != null) {
            // Missing extras fall back to an empty id and name and a zero count, so the title then
            // reads "(0部)".
            id = intent.getStringExtra("id") ?: ""
            name = intent.getStringExtra("name") ?: ""
            movieNum = intent.getIntExtra("movieNum", 0)
            isSubscribed = intent.getIntExtra("isSubscribed", 0)
        }
        initToolbarStatus()
        // For example, name "A" with movieNum 12 gives the title "A(12部)".
        setToolBarTitle("$name(${movieNum}部)")
        initView()
    }

    private fun initView() {
        setBtnActionStyle()
        findViewById<Button>(R.id.btnAction).setOnClickListener {
            // Visitors are sent to login instead of reaching the follow request.
            if (PlayerApplication.appContext.isVisitor()) {
                ActivityHelper.jumpLoginActivity(this)
            } else {
                followStar()
            }
        }


        // With four pages, a limit of 4 keeps every created page alive, so switching tabs does not
        // recreate fragments.
        findViewById<ViewPager>(R.id.viewPager).setOffscreenPageLimit(4)
        // Fragments and titles pair by position: mode 1 most played, 2 most liked, 3 most
        // favorited, 4 newest.
        findViewById<ViewPager>(R.id.viewPager).adapter = FragmentPagerAdapterList(
            supportFragmentManager, listOf(
                StarMovieListFragment.newInstance(id, 1),
                StarMovieListFragment.newInstance(id, 2),
                StarMovieListFragment.newInstance(id, 3),
                StarMovieListFragment.newInstance(id, 4)
            ), listOf("最多播放", "最多好评", "最多收藏", "最新发布")
        )
        // The tab strip reads its pages from the adapter, so it is bound only after the adapter is
        // set.
        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(
            findViewById(
                R.id.viewPager
            )
        )
    }

    /**
     * Background, text colour and label all come from isSubscribed, so this must be called again
     * after every change of the flag.
     */
    fun setBtnActionStyle() {
        findViewById<Button>(R.id.btnAction)
            .setBackgroundResource(if (isSubscribed == 1) R.drawable.holo_btn_selector else R.drawable.normal_btn_selector)
        findViewById<Button>(R.id.btnAction)
            .setTextColor(ContextCompat.getColor(this, if (isSubscribed == 1) R.color.color_33 else R.color.white))
        findViewById<Button>(R.id.btnAction)
            .setText(if (isSubscribed == 1) "已关注" else "+ 关注")
    }

    // 关注/取消关注
    private fun followStar() {
        // The same request serves both following and unfollowing, and its response body is
        // ignored; only success matters.
        RetrofitFactory.getInstance()
            .followStar(id)
            .compose(
                RxHelper.observableIO2Main(
                    this@StarMoviesActivity
                )
            )
            .subscribe(object : BaseObserver<Any?>(
                this@StarMoviesActivity,
                true
            ) {
                override fun onHandleSuccess(t: Any?) {
                    // The flag flips only on success, so a failed request leaves the state and
                    // button unchanged.
                    isSubscribed = if (isSubscribed == 1) 0 else 1
                    if (isSubscribed == 1) ToastUtil.show(
                        this@StarMoviesActivity,
                        getString(R.string.star_subscribed)
                    )
                    else ToastUtil.show(
                        this@StarMoviesActivity,
                        getString(R.string.cancel_star_subscribed)
                    )
                    setBtnActionStyle()
                    // The event is posted after the local update, carrying the new state.
                    EventBus.getDefault().post(SubscribeChangeEvent(id, isSubscribed))
                }
            })
    }
}
