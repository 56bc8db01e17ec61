/*
 * Builds a tabbed pager of child fragments. Which tabs appear depends on the stored config and on
 * isShowSport, and the selected tab's title is enlarged. Titles and fragments are collected in
 * matching order and handed together to the pager adapter, and the tab strip then follows the
 * pager. When the sport tab exists it acts as a launcher: selecting it opens a separate activity,
 * and onResume returns the pager to the last other page stored in mCurrent.
 */
package com.ralrenia.cache.ui.fragment.found

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.renmetor.frame.base.BaseFragment
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.FragmentPagerAdapterMutableList
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.ui.fragment.web.AppWebFragment
import kotlinx.android.synthetic.main.fragment_found.*
import kotlinx.android.synthetic.main.fragment_found.view.*

class FoundFragment : BaseFragment() {

    private var mView: View? = null
    // Index of the last selected page other than the sport tab. It starts at 0, the first tab.
    var mCurrent = 0
    // Read only in initView, the page listener and onResume. It must be set before the view is
    // created for the sport tab to be added, and it stays false unless set from outside.
    var isShowSport = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_found, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initImmersionBar(mView?.mTabs)
        initView()
    }

    override fun onResume() {
        super.onResume()
        if (isShowSport)
            // Jumps back without animation, so that after returning from the sport activity the
            // pager no longer sits on the sport tab.
            viewPager.setCurrentItem(mCurrent, false)
    }

    fun initView() {
        val config = AppSPUtils.getConfig()

        val mFragments = ArrayList<Fragment>()
        val mTitles = ArrayList<String>()
        mTitles.add(getString(R.string.main_tab_activity))
        // Each condition adds a title here and a matching fragment below, so both lists keep the
        // same length and order; changing only one side would pair titles with the wrong pages.
        if (config?.disk_show_status == 1) mTitles.add(getString(R.string.main_tab_sheet))
        if(isShowSport) mTitles.add(getString(R.string.sport))

        mFragments.add(FoundActivityFragment())
        if (config?.disk_show_status == 1) mFragments.add(SheetFragment())
        if(isShowSport) {
            val webFragment = AppWebFragment("", false, false)
            mFragments.add(webFragment)
        }

        // init vp
        val pagerAdapter =  FragmentPagerAdapterMutableList(childFragmentManager, mFragments, mTitles)
        viewPager.adapter = pagerAdapter
        mTabs.setViewPager(viewPager)

        // Keeps every page alive so that switching tabs does not recreate the child fragments; for
        // example, 3 tabs give a limit of 3.
        viewPager.offscreenPageLimit = mFragments.size
        // Page 0 starts selected, so its title gets the 16f size that onPageSelected gives the
        // current tab.
        mTabs.getTitleView(0).textSize = 16f
        viewPager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {}

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}

            override fun onPageSelected(position: Int) {
                var i = 0
                while (i <= mTitles.size - 1) {
                    mTabs.getTitleView(i).textSize = if (position == i) 16f else 14f
                    i++
                }

                if (isShowSport) {
                    // The sport tab is always last when shown. For example, with 3 titles,
                    // position 2 launches the activity and leaves mCurrent at the previous page.
                    if (position != mTitles.size - 1) mCurrent = position else goSportActivity()
                }
            }
        })
    }

    internal fun goSportActivity() {
        ActivityHelper.jumpAppWebSportActivity(mActivity)
    }
}
