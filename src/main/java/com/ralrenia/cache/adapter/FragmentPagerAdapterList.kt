package com.ralrenia.cache.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Fixed list of pages with their tab titles. Uses the legacy behaviour, so pages get
 * setUserVisibleHint (LazyFragment.onFirstLoad depends on it). A new adapter shows its own
 * pages: those of the adapter it replaces are removed (MoviesDetailActivity rebuilds its tabs
 * on every load).
 */
@Suppress("DEPRECATION")
class FragmentPagerAdapterList(
    fm: FragmentManager,
    private val fragmentList: List<Fragment>,
    private val titles: List<String>
) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragmentList[position]

    override fun getCount(): Int = fragmentList.size

    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
