/*
 * Shows the hot short video screen: onCreate sets the layout and immersive toolbar, then initView
 * finds the tab strip and pager and calls initPager. initPager fills parallel fragment and title
 * lists, wraps them in an adapter for the pager, and only then links the tab strip, which builds
 * its tabs from that adapter.
 */
package com.ralrenia.cache.ui.page.shortVideo

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.renmetor.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.FragmentPagerAdapterList
import com.ralrenia.cache.ui.fragment.short_.HotShortVideoFragment

/**
 * 热播短视频
 */
class HotShortVideoActivity : BaseActivity() {

    private var mTabLayout: SlidingTabLayout? = null
    private var mViewPager: ViewPager? = null
    /**
     * Kept parallel with mListTitle: the title at index i labels the fragment at index i.
     */
    private val mListFragment: MutableList<Fragment> = ArrayList()
    private val mListTitle: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hot_video)
        initImmersionBar(findViewById(com.mm.momo2.R.id.toolbar))
        initView()
    }

    private fun initView() {
        titleText.text = "热播"
        mTabLayout = findViewById<View>(com.mm.momo2.R.id.tabs) as SlidingTabLayout
        mViewPager = findViewById<View>(com.mm.momo2.R.id.viewPager) as ViewPager
        initPager()
    }

    private fun initPager() {
        // Clearing first keeps a repeated call from adding duplicate tabs.
        mListFragment.clear()
        mListTitle.clear()
        mListTitle.add("短视频")
        mListFragment.add(HotShortVideoFragment.instance());
        val pagerAdapter = FragmentPagerAdapterList(supportFragmentManager, mListFragment, mListTitle)
        mViewPager?.adapter = pagerAdapter
        mViewPager?.offscreenPageLimit = 1
        mTabLayout?.setViewPager(mViewPager)
    }
}
