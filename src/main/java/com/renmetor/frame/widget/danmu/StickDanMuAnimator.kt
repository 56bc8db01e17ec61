/*
 * Shows a message centred horizontally on its line for 3 seconds, then recycles it through a
 * callback posted on the view itself.
 */
package com.renmetor.frame.widget.danmu

import android.view.View
import android.view.ViewGroup

import java.util.LinkedHashSet

// 固定弹幕
class StickDanMuAnimator : DanmuAnimator {
    val duration = 3000L

    /**
     * The engine asks only about non-empty lines, so through it a stick message is placed only on
     * an empty line.
     */
    override fun canAddInLine(cache: LinkedHashSet<View>, danmuEngine: DanmuEngine): Boolean {
        return cache.isEmpty()
    }

    override fun update(danmuEngine: DanmuEngine, danmuMessage: DanmuMessage, viewGroup: ViewGroup) {
        val contentView = danmuMessage.contentView
        val screenW = viewGroup.width
        contentView!!.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // E.g. width 1080 and view 300 give 390.
        val halfX = (screenW - contentView.measuredWidth) / 2
        contentView.translationX = halfX.toFloat()
        contentView.postDelayed({
            danmuEngine.recycle(danmuMessage)
        }, duration)
    }
}
