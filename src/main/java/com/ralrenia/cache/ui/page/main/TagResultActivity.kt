/*
 * Shows tag search results as three swipeable tabs, using the title and the comma-joined id string
 * passed in the intent. initView builds one TagSubFragment per tab, each with the same ids, and
 * SlidingTabLayout is linked to the ViewPager so tabs and pages move together.
 */
package com.ralrenia.cache.ui.page.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.renmetor.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.FragmentPagerAdapterList
import com.ralrenia.cache.ui.fragment.TagSubFragment

/**
 * 标签结果界面
 */
class TagResultActivity:BaseActivity() {

    private var mPageAdapter: FragmentPagerAdapterList? = null
    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tag_result)
        initToolbarStatus()
        initView()
    }

    fun initView(){

        val title = intent.getStringExtra("title")
        // A missing ids extra becomes an empty string, while the title is used as received,
        // including null.
        val ids = intent.getStringExtra("ids") ?: ""

        titleText.text = title
        titleList.clear()
        titleList.add("最新发布")
        titleList.add("最多播放")
        titleList.add("最多好评")

        // 最新发布、最多播放、最多好评标签
        fragmentList.add(TagSubFragment.getInstance("2",ids))
        fragmentList.add(TagSubFragment.getInstance("1",ids))
        fragmentList.add(TagSubFragment.getInstance("3",ids))


        mPageAdapter = FragmentPagerAdapterList(supportFragmentManager, fragmentList, titleList)
        findViewById<ViewPager>(R.id.tagViewPager).adapter = mPageAdapter
        // With three pages, a limit of 3 keeps all of them in memory once created, so switching
        // tabs does not rebuild them.
        findViewById<ViewPager>(R.id.tagViewPager).offscreenPageLimit = 3
        findViewById<SlidingTabLayout>(R.id.tagResultTabs).setViewPager(findViewById<ViewPager>(R.id.tagViewPager))

    }

}
