/*
 * Settings for one message: text and styling for default text views, or a custom view, plus an
 * optional animator for this message alone.
 */
package com.renmetor.frame.widget.danmu

import android.view.View

/**
 * 弹幕消息信息
 * 外部自定义弹幕类型。
 */
class DanmuMessage {
    var type = 0
    /**
     * The renamed setters avoid JVM signature clashes with setContent and setTextSize below.
     */
    @set:JvmName("setContentValue") var content: String? = null
    @set:JvmName("setTextSizeValue") var textSize = 0f // 文字大小最好用 sp 表示
    fun setContent(content: String?) { this.content = content }
    fun setTextSize(textSize: Float) { this.textSize = textSize }
    var textColor = 0XFFFFFFFF.toInt()
    var imgRes = 0
    var textStyle = 0
    var contentView: View? = null
    var danmuAnimator: DanmuAnimator? = null // 每个弹幕都可以指定各自的动画器
}
