/*
 * Shows the feedback screen: after the toolbar is set up, a view pager holding three fragment
 * pages is bound to a sliding tab strip, and a statistics event is logged. The inner adapter
 * creates its three fragments once, when it is built, and takes tab titles from a parallel array
 * of string resources, so each position gives a fragment and its title together. The tab strip
 * reads those titles from the pager's adapter, so the adapter is set before the strip is attached.
 */
package com.ralrenia.cache.ui.page.mine

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.base.BaseFragment
import com.renmetor.frame.utils.StatisticsUtils
import com.flyco.tablayout.SlidingTabLayout
import com.ralrenia.cache.R
import com.ralrenia.cache.ui.fragment.CommonQuestionFragment
import com.ralrenia.cache.ui.fragment.FeedBackFragment
import com.ralrenia.cache.ui.fragment.MyFeedBackFragment

class FeedBackActivity : BaseActivity() {
    private var mTabLayout: SlidingTabLayout? = null
    private var mViewPager: ViewPager? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        
        initToolbarStatus()
        initView()

        StatisticsUtils.statisticsEvent("mine_feed_back")
    }

    private fun initView() {
        setToolBarTitle(getString(R.string.feedback))

        // The three pages (common questions, the form, my feedback) under their tabs.
        mTabLayout = findViewById(R.id.tabs)
        mViewPager = findViewById(R.id.viewPager)
        initViewPager()
    }

    private fun initViewPager() {
        val mAdapter = FeedBackAdapter(supportFragmentManager)

        // If the layout lacks either view id, findViewById returns null and the matching binding
        // step is skipped without an error.
        mViewPager?.let {
            mViewPager?.adapter = mAdapter
        }

        mTabLayout?.let {
            mTabLayout?.setViewPager(mViewPager)
        }
    }

    inner class FeedBackAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private val mList: MutableList<BaseFragment> = ArrayList()
        private val titles = intArrayOf(R.string.common_question, R.string.commit_feedback, R.string.my_feedback)

        init {
            val commonFragment = CommonQuestionFragment.instance()
            mList.add(commonFragment)

            val feedFragment = FeedBackFragment.instance()
            mList.add(feedFragment)

            val myFeedFragment = MyFeedBackFragment.instance()
            mList.add(myFeedFragment)
        }

        override fun getItem(position: Int): Fragment {
            return mList[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return resources.getString(titles[position])
        }

        /**
         * The count comes from the titles array while getItem indexes mList by the same position,
         * so both must keep the same three entries.
         */
        override fun getCount(): Int {
            return titles.size
        }
    }
}
