/*
 * A RecyclerView that only displays content and never reacts to touch.
 */
package com.ralrenia.cache.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * 此控件仅做显示用, 不做任何手势处理
 */
class NoTouchRecyclerView : RecyclerView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    /**
     * Returning true takes every event from the children, and onTouchEvent then declines it.
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return true
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        return false
    }
}
