/*
 * Shows transaction history as two swipeable tabs, each a RechargeHistoryFragment created with 1
 * or 3. A SlidingTabLayout bound to the same ViewPager supplies the tab titles. Selecting the
 * second tab opens the login screen unless user info exists with is_visitor equal to 2. The
 * adapter keeps its own fragment list and hides and shows pages instead of letting the pager
 * remove them.
 */
package com.ralrenia.cache.ui.page.vip

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.base.BaseFragment
import com.flyco.tablayout.SlidingTabLayout
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.ui.fragment.RechargeHistoryFragment

//充值明细
class RechargeHistoryActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_histroy)
        initImmersionBar(findViewById(com.mm.momo2.R.id.toolbar))
        initView()
    }

    private fun initView() {
        setToolBarTitle(getString(R.string.transaction_record))
        initViewPager()
    }

    private fun initViewPager() {
        val dataAdapter = HistoryAdapter(supportFragmentManager)
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager?.adapter = dataAdapter
        // A limit of 3 is more than the two pages, so swiping never takes either page
        // offscreen-destroyed.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 3
        val indicationSlidingTabLayout = findViewById<SlidingTabLayout>(R.id.id_indication)
        indicationSlidingTabLayout?.setViewPager(findViewById(R.id.view_pager))
        findViewById<ViewPager>(R.id.view_pager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Position 1 is the second tab. Login opens when user info is missing or
                // is_visitor is anything but 2, and the selected tab stays as it is.
                if (position == 1) {
                    val userInfo = PlayerApplication.appContext.userInfo

                    if (!(userInfo != null && userInfo.is_visitor == 2)) {
                        ActivityHelper.jumpLoginActivity(this@RechargeHistoryActivity, 1)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

    }

    class HistoryAdapter(private val fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private val mList: MutableList<BaseFragment>
        /**
         * getCount and getPageTitle read this array, so mList must keep the same length and order
         * as titles.
         */
        private val titles = arrayOf("充值记录", "消费记录")

        init {
            // The pages are created once here, so getItem always hands the pager the same two
            // instances.
            mList = ArrayList()
            mList.add(RechargeHistoryFragment.instance(1))
            mList.add(RechargeHistoryFragment.instance(3))
        }

        override fun getItem(position: Int): Fragment {
            return mList[position]
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        /**
         * super returns the fragment the pager already holds or adds a new one. Showing it undoes
         * any hide applied by destroyItem.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Fragment {
            //得到缓存的fragment
            val fragment = super.instantiateItem(container, position) as Fragment
            //恢复view的状态
            fm.beginTransaction().show(fragment).commit()
            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // super is not called, so the fragment stays attached and is only hidden, and the
            // pager neither removes it nor saves its state.
            fm.beginTransaction().hide(mList[position]).commit()
        }
    }
}
