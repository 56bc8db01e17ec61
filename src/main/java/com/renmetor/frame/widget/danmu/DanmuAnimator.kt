/*
 * Strategy the engine asks whether a busy line can take another view, and then calls to animate
 * the placed view.
 */
package com.renmetor.frame.widget.danmu

import android.view.View
import android.view.ViewGroup

import java.util.LinkedHashSet

/**
 * 定义数据如何动起来
 */
interface DanmuAnimator {
    fun update(danmuEngine: DanmuEngine, danmuMessage: DanmuMessage, viewGroup: ViewGroup)
    fun canAddInLine(cache: LinkedHashSet<View>, danmuEngine: DanmuEngine): Boolean
}
