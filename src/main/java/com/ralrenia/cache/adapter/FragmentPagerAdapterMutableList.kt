/*
 * Pager adapter over a fragment list and a parallel titles list, both indexed by the same
 * position. titles must be at least as long as fragmentList.
 */
package com.ralrenia.cache.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * 可变 Fragment 列表的 FragmentStatePagerAdapter，刷新时重建所有页面
 */
class FragmentPagerAdapterMutableList(fm: FragmentManager, private val fragmentList: List<Fragment>?, private val titles: List<String>) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // Requires a non-null fragmentList; a null list throws here and in getCount.
        return fragmentList?.get(position)!!
    }

    override fun getCount(): Int {
        return fragmentList?.size!!
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    //始终返回 POSITION_NONE，使 notifyDataSetChanged 时重建页面
    override fun getItemPosition(`object`: Any): Int {
        // Reporting every page as gone makes the pager discard and re-request all fragments
        // through getItem whenever the list changes.
        return POSITION_NONE
    }
}
