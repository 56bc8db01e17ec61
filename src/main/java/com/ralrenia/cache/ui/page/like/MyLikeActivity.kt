/*
 * Hosts the liked-videos screen as two swipeable tabs: short videos and long videos. initView
 * looks up the tab layout and pager, then initPager fills the parallel fragment and title lists,
 * wraps them in FragmentPagerAdapterList, links the pager to the tab layout, and opens the tab
 * chosen by the "index" extra.
 */
package com.ralrenia.cache.ui.page.like

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.renmetor.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.FragmentPagerAdapterList
import com.ralrenia.cache.ui.fragment.LikeFragment
import com.ralrenia.cache.ui.fragment.like.MyLikeShortFragment

import java.util.ArrayList

class MyLikeActivity : BaseActivity() {

    private var mTabLayout: SlidingTabLayout? = null
    private var mViewPager: ViewPager? = null
    /**
     * Kept parallel to mListTitle, so the fragment at position i belongs to the title at position
     * i.
     */
    private var mListFragment: MutableList<Fragment> = ArrayList()//创建保存碎片实例的集合
    private var mListTitle: MutableList<String> = ArrayList()//创建保存选项卡名字的集合

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_like)
        initImmersionBar(findViewById(com.mm.momo2.R.id.toolbar))
        initView()
    }

    private fun initView() {
        titleText.text = "点赞视频"
        mTabLayout = findViewById(com.mm.momo2.R.id.tabs)
        mViewPager = findViewById(com.mm.momo2.R.id.viewPager)
        initPager()
    }

    private fun initPager() {
        // Picks the starting tab: 0, the default, is the short-video tab and 1 is the long-video
        // tab.
        val index = intent.getIntExtra("index",0)
        // Clearing both lists first stops a second call from adding the tabs twice.
        mListFragment.clear()//先清空碎片实例的集合
        mListTitle.clear()//先清空选项卡名字的集合
        mListTitle.add("短视频")
        mListTitle.add("长视频")
        mListFragment.add(MyLikeShortFragment.instance())
        mListFragment.add(LikeFragment.instance(1))
        val mFragmentManager = supportFragmentManager

        // The adapter receives both lists, so adding a fragment without a matching title would
        // break the pairing.
        val mAdapter = FragmentPagerAdapterList(
                mFragmentManager,
                mListFragment,
                mListTitle
        )
        mViewPager!!.adapter = mAdapter//为滑动条加载适配器
        // A limit of 3 is larger than the two pages, so neither fragment is released while the
        // user swipes.
        mViewPager!!.offscreenPageLimit = 3//设置缓存的页数
        mTabLayout!!.setViewPager(mViewPager)//将选项卡与滑动条整合
        // The pager must be attached before the starting tab can be selected.
        mTabLayout!!.setCurrentTab(index,true)//设置刚刚开始时的选项卡
    }
}
