/*
 * Scrolls each message across the container in a fixed 15 seconds, leftward by default or
 * rightward after setRevert(true), then has the engine recycle it. update caches the width that
 * canAddInLine uses to judge line spacing.
 */
package com.renmetor.frame.widget.danmu

import android.view.View
import android.view.ViewGroup

import java.util.LinkedHashSet

class DefaultDanmuAnimator : DanmuAnimator {
    /**
     * Taken from the container on each update and refreshed whenever its width changes.
     */
    private var screenWidth = 0
    val duration = 15 * 1000

    // 弹幕运行丛右往左还是从左往右
    private var isRevert = false
    fun setRevert(revert: Boolean) { isRevert = revert }

    /**
     * 判断是否可以添加在行内。
     * @param cache 指定行的视图集
     */
    override fun canAddInLine(cache: LinkedHashSet<View>, danmuEngine: DanmuEngine): Boolean {
        // 获取行末尾的 view 的宽度
        val lastLineWidth = getViewWidth(cache.last())
        // E.g. width 1080 and last view 200 px: forward mode accepts once its translationX is
        // below 880, with its tail fully on screen; reverse mode accepts once it passes
        // horizontalSpace.
        return if (isRevert) {// 反向
            cache.last().translationX > danmuEngine.horizontalSpace
        } else {
            // 行末尾的视图是否已完全进入屏幕？
            cache.last().translationX < screenWidth - lastLineWidth
        }
    }

    /**
     * 让弹幕按方向横向滚动，结束后回收。
     */
    override fun update(danmuEngine: DanmuEngine, danmuMessage: DanmuMessage, viewGroup: ViewGroup) {
        // The travel is width plus view width, e.g. 1080 and 200 move from 1080 to -200, fully off
        // screen; contentView must implement AnimView for the casts.
        if (screenWidth != viewGroup.measuredWidth) {
            screenWidth = viewGroup.measuredWidth
        }
        // 按方向横向平移，结束后回收。
        (danmuMessage.contentView as AnimView).startScroll(
            if (isRevert) -getViewWidth(danmuMessage.contentView!!) else viewGroup.measuredWidth,
            if (isRevert) screenWidth + getViewWidth(danmuMessage.contentView!!)
            else -(screenWidth + getViewWidth(danmuMessage.contentView!!)),
            duration
        )
        (danmuMessage.contentView as AnimView).setAnimListener(object : AnimListener {
            override fun onEnd(view: View) {
                danmuEngine.recycle(danmuMessage)
            }
        })

    }

    private fun getViewWidth(view: View): Int {
        val speW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val speH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(speW, speH)
        return view.measuredWidth
    }
}
