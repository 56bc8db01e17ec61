/*
 * Views that scroll horizontally on their own and report the end to a listener.
 */
package com.renmetor.frame.widget.danmu

interface AnimView {
    fun startScroll(startX: Int, dx: Int, duration: Int)
    fun setAnimListener(animListener: AnimListener?)
}
