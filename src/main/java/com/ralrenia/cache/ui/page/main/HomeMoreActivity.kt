/*
 * Shows three swipeable pages for one channel under tabs. The title comes from the "title" extra,
 * and the "id" and "pic_type" extras (0 when absent) configure the fragments. The first page gets
 * the pic type, while the other two share the channel id with the fixed values "2" and "3". The
 * adapter pairs titles with fragments by index.
 */
package com.ralrenia.cache.ui.page.main

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.renmetor.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.FragmentPagerAdapterList
import com.ralrenia.cache.ui.fragment.home.more.HomeMoreOneFragment
import com.ralrenia.cache.ui.fragment.home.more.HomeMoreTwoFragment

class HomeMoreActivity : BaseActivity() {
    private var mTabLayout: SlidingTabLayout? = null
    private var mViewPager: ViewPager? = null
    private val mListFragment: MutableList<Fragment> = java.util.ArrayList()
    private val mListTitle: MutableList<String> =java.util.ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_more)
        initImmersionBar(findViewById(R.id.toolbar))
        initView()

    }

    private fun initView() {
        val title=intent?.getStringExtra("title")
        titleText.setText(title.toString())
        mTabLayout=findViewById(R.id.tabs)
        mViewPager=findViewById(R.id.viewPager)
        initPager()
    }

    private fun initPager(){
        val channelType=intent?.getIntExtra("id",0)
        val pcType=intent?.getIntExtra("pic_type",0)
        // Clearing first keeps both lists at three entries each and aligned if initPager runs
        // again.
        mListFragment.clear()
        mListTitle.clear()
        mListTitle.add("最近播放")
        mListTitle.add("热播榜")
        mListTitle.add("好评榜")
        mListFragment.add(HomeMoreTwoFragment.instance(channelType.toString(),pcType))
        mListFragment.add(HomeMoreOneFragment.instance(channelType.toString(),"2"))
        mListFragment.add(HomeMoreOneFragment.instance(channelType.toString(),"3"))
        val pagerAdapter = FragmentPagerAdapterList(supportFragmentManager, mListFragment, mListTitle)
        mViewPager?.adapter=pagerAdapter
        // With three pages, a limit of 3 keeps every fragment alive while swiping.
        mViewPager?.offscreenPageLimit = 3
        mTabLayout?.setViewPager(mViewPager)
    }

}
