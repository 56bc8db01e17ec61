/*
 * Shows the user's follow list as a tabbed pager with a single short-video page, built from
 * parallel fragment and title lists that the adapter pairs by index.
 */
package com.ralrenia.cache.ui.page.mine

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.renmetor.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.FragmentPagerAdapterMutableList
import com.ralrenia.cache.ui.fragment.FollowVideoAuthorFragment

class MyFollowActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_follow)
        initImmersionBar(findViewById(com.mm.momo2.R.id.toolbar))
        initView()
    }

    fun initView() {
        setToolBarTitle(getString(R.string.my_follow))

        val fragments: MutableList<Fragment> = ArrayList()
        val titles: MutableList<String> = ArrayList()
        titles.add(getString(R.string.short_video))
        fragments.add(FollowVideoAuthorFragment())

        val adapter = FragmentPagerAdapterMutableList(supportFragmentManager, fragments,titles)
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // The tab strip takes its titles from the adapter, so it is attached only after the
        // adapter is set.
        findViewById<SlidingTabLayout>(R.id.mTabs).setViewPager(findViewById<ViewPager>(R.id.viewPager))
        // A limit equal to the fragment count keeps every page alive once it is created.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit=fragments.size
    }
}
