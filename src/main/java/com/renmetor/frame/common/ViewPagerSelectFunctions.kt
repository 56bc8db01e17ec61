/*
 * Implements ViewPager.OnPageChangeListener with one optional lambda per callback. The DSL
 * functions store the blocks and the overrides forward each pager event to its block, so the
 * listener can handle just onPageSelected.
 */
package com.renmetor.frame.common

import androidx.viewpager.widget.ViewPager

/**
 * OnPageChangeListener built from DSL blocks: onPageSelected { }, onPageScrolled { }, onPageScrollStateChanged { }.
 */
class ViewPagerSelectFunctions : ViewPager.OnPageChangeListener {
    /**
     * Setting a block twice keeps only the last one.
     */
    private var pageScrolled: ((Int, Float, Int) -> Unit)? = null
    private var pageSelected: ((Int) -> Unit)? = null
    private var pageScrollStateChanged: ((Int) -> Unit)? = null

    fun onPageScrolled(block: (position: Int, positionOffset: Float, positionOffsetPixels: Int) -> Unit) {
        pageScrolled = block
    }

    fun onPageSelected(block: (position: Int) -> Unit) {
        pageSelected = block
    }

    fun onPageScrollStateChanged(block: (state: Int) -> Unit) {
        pageScrollStateChanged = block
    }

    /**
     * Without a stored block these overrides do nothing, so unused events cost only a null check.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        pageScrolled?.invoke(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        pageSelected?.invoke(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        pageScrollStateChanged?.invoke(state)
    }
}
