/*
 * Shows the user's purchased videos in a tabbed pager that holds one page, a LikeFragment created
 * with 2, under the title "我已购买". onCreate sets the layout and toolbar, builds the pager and then
 * logs a statistics event.
 */
package com.ralrenia.cache.ui.page.vip

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.utils.StatisticsUtils
import com.flyco.tablayout.SlidingTabLayout
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.FragmentPagerAdapterList
import com.ralrenia.cache.ui.fragment.LikeFragment

class MyBuyVideoActivity : BaseActivity() {
    /**
     * Both views stay null until initView looks them up, so the !! calls in initPager depend on
     * initView running first.
     */
    private var mTabLayout: SlidingTabLayout? = null
    private var mViewPager: ViewPager? = null
    private val mListFragment: MutableList<Fragment> = ArrayList()
    private val mListTitle: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_buy)
        initImmersionBar(findViewById(R.id.toolbar))
        initView()
        StatisticsUtils.statisticsEvent("mine_my_buy_video")
    }

    private fun initView() {
        titleText.text = "我已购买"
        mTabLayout = findViewById(R.id.tabs)
        mViewPager = findViewById(R.id.viewPager)
        initPager()
    }

    private fun initPager() {
        // Titles and fragments are parallel lists, where index i of one matches index i of the
        // other; clearing both keeps a repeated call from doubling the tabs.
        mListFragment.clear()
        mListTitle.clear()
        mListTitle.add("我已购买")
        mListFragment.add(LikeFragment.instance(2))
        val adapter = FragmentPagerAdapterList(supportFragmentManager, mListFragment, mListTitle)
        mViewPager!!.adapter = adapter
        mViewPager!!.offscreenPageLimit = 3
        // This comes after the adapter is set, since the tab layout builds its tabs from the
        // pager's adapter.
        mTabLayout!!.setViewPager(mViewPager)
    }
}
