/*
 * Builds a two-tab collection screen: CollectLongVideoFragment and BrowseShortVideoFragment sit in
 * a ViewPager linked to a SlidingTabLayout. The titles and fragments go into parallel lists in the
 * same order, and the pager adapter pairs them by index. The toolbar's right text opens a
 * BottomSelectDialog. Selecting page 0 while the app reports a visitor starts login instead of
 * recording that position.
 */
package com.ralrenia.cache.ui.page.mine

import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.renmetor.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.FragmentPagerAdapterList
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.dialog.BottomSelectDialog
import com.ralrenia.cache.ui.fragment.collect.CollectLongVideoFragment
import com.ralrenia.cache.ui.fragment.mine.browsevideo.BrowseShortVideoFragment

class MySheetFolderActivityV2 : BaseActivity() {
    private var viewPager: ViewPager? = null
    private var adapter: FragmentPagerAdapterList? = null
    private var dialog: BottomSelectDialog? = null
    /**
     * fragmentList and titleList must stay the same length and order, since index i of each forms
     * one tab.
     */
    private val fragmentList: MutableList<Fragment> = ArrayList()
    private val titleList: MutableList<String> = ArrayList()

    // 当前页面位置
    private var lastPosition = 1
    /**
     * Picks the tab shown first. 0 opens the long-video page.
     */
    private var currentTab = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_sheet_v2)
        initView()
    }

    private fun initView() {
        initToolbarStatus()
        setToolBarTitle("我的收藏")
        val tvRight = findViewById<TextView>(com.mm.momo2.R.id.tvRight)
        viewPager = findViewById<ViewPager>(com.mm.momo2.R.id.viewPager)
        val tabLayout = findViewById<SlidingTabLayout>(com.mm.momo2.R.id.tabs)
        titleList.add("长视频")
        titleList.add("短视频")
        fragmentList.add(CollectLongVideoFragment.instance(0, ""))
        fragmentList.add(BrowseShortVideoFragment.instance())
        adapter = FragmentPagerAdapterList(
            supportFragmentManager, fragmentList,
            titleList
        )
        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        viewPager?.offscreenPageLimit = 2
        viewPager?.adapter = adapter
        tabLayout.setViewPager(viewPager)
        // This is set after setViewPager because the tab layout needs its pages before it can
        // select one.
        tabLayout.currentTab = currentTab
        dialog = BottomSelectDialog(this)
        tvRight.setOnClickListener {
            dialog?.show()
        }
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Only page 0 is gated. A visitor landing on it is sent to login, and lastPosition
                // keeps the previous value in that case.
                if (position == 0 && PlayerApplication.appContext.isVisitor()) {
                    ActivityHelper.jumpLoginActivity(this@MySheetFolderActivityV2, 1)
                } else lastPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }
}
