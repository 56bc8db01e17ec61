/*
 * Checks whether a screen-coordinate point lies inside a view's on-screen bounds, edges included;
 * e.g. left 100 with measured width 50 accepts x from 100 to 150.
 */
package com.renmetor.frame.utils

import android.view.View

object Utils {
    /**
     * 判断点是否在View的范围内
     */
    fun isTouchPointInView(view: View, x: Int, y: Int): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight
        return y in top..bottom && x >= left && x <= right
    }
}
