/*
 * Schedules messages through a Handler, places each message's view on the first free horizontal
 * line of the container, and hands the view to an animator, which calls recycle when it finishes.
 * Messages enter through post or postDelay and reach show on the handler's thread. show takes a
 * view from the per-type pool in viewCache and picks a line using lineCache and the animator's
 * canAddInLine. It then records the view in lineCache and msgLineMap and sets its vertical offset.
 * When no line is free, the message is buffered and retried every 10 ms. recycle undoes the line
 * bookkeeping, detaches the view and returns it to its pool.
 */
package com.renmetor.frame.widget.danmu

import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.lang.ref.WeakReference
import java.util.LinkedHashSet
import java.util.LinkedList
import java.util.HashMap

/**
 * 弹幕视图的添加、移除与复用全部由 DanmuEngine 负责，
 * 动画交由 DanmuAnimator 处理
 * @param viewGroup 指定运行主要的容器。
 * @param top 顶部位置。
 * @param maxLines 弹幕的最大行数，一般大于等于 1 。
 */
class DanmuEngine(var viewGroup: ViewGroup, var top: Int, var maxLines: Int) {
    val TAG = "DanmuEngine"
    /**
     * Idle views keyed by message type; default text views live under defCaheKey, are polled in
     * show and are returned in recycle.
     */
    private val viewCache = SparseArray<LinkedList<View>>(50)
    /**
     * Views currently on each line, keyed by line index; insertion order matters because animators
     * inspect last(), the most recently placed view.
     */
    private val lineCache = SparseArray<LinkedHashSet<View>>(50)
    /**
     * Maps each placed view to its line so recycle can remove it from the right set.
     */
    private val msgLineMap = HashMap<View, Int>()
    /**
     * Pool key for default text views, taken from the hash code of viewCache; show writes it into
     * the message type.
     */
    private val defCaheKey = viewCache.hashCode()

    // 已添加到容器的弹幕计数
    var lineIndex = 0
    /**
     * Applied to each added view on API 21 and up; below that, a positive value only brings the
     * view to the front.
     */
    var elevation = 0f
    /**
     * Computed once from the container's size at construction, so later size changes are not
     * picked up; e.g. height 300 and maxLines 3 give 100 px per line, and a maxLines of zero
     * throws ArithmeticException here.
     */
    private var lineHeight = viewGroup.measuredHeight / maxLines
    private var width = viewGroup.measuredWidth

    // 后台弹幕消息缓存队列
    val bufferQueue = LinkedList<DanmuMessage>()

    // 每条弹幕之间的间距。
    var horizontalSpace: Int

    /**
     * Delivers posted messages to show on the looper of the thread that created the engine;
     * because the engine is held weakly, a message that arrives after the engine is collected is
     * dropped.
     */
    class InnerHandler(danmuEngine: DanmuEngine) : Handler() {
        var weakReference = WeakReference<DanmuEngine>(danmuEngine)
        override fun handleMessage(msg: Message) {
            val engine = weakReference.get()
            engine?.show(msg.obj as DanmuMessage)
        }
    }

    private var handler = InnerHandler(this)

    private var defaultDanmuAnimator = DefaultDanmuAnimator()
    fun getDefaultDanmuAnimator() = defaultDanmuAnimator

    init {
        viewCache.put(defCaheKey, LinkedList())
        // Gap between messages, 4 dp in pixels, e.g. 8 px at density 2.0; DefaultDanmuAnimator
        // reads it in reverse mode.
        horizontalSpace = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4f,
            viewGroup.context.resources.displayMetrics
        ).toInt()
    }

    /**
     * obtainMessage leaves what at 0, which the buffer eviction in show relies on to cancel a
     * pending retry.
     */
    fun post(danmuMessage: DanmuMessage) {
        val message = handler.obtainMessage()
        message.obj = danmuMessage
        handler.sendMessage(message)
    }

    /**
     * 延时发送一条弹幕消息
     */
    fun postDelay(danmuMessage: DanmuMessage, ms: Long) {
        val message = handler.obtainMessage()
        message.obj = danmuMessage
        handler.sendMessageDelayed(message, ms)
    }

    /**
     * 延时执行一次，如果执行过程中没有可用空间，又延时起来。
     */
    private fun show(danmuMessage: DanmuMessage) {
        var viewList: LinkedList<View>? = null
        var isDef = false
        // 1. 未传入自定义 View 时使用默认文本视图缓存，否则为该类型新建视图集
        if (danmuMessage.contentView == null) {
            // Overwrites any caller type so all default text views share one pool.
            danmuMessage.type = defCaheKey
            viewList = viewCache[danmuMessage.type.toInt()]
            isDef = true
        } else {
            // A custom view gets a fresh list that replaces whatever pool was stored under its
            // type; that list holds just this view until it is polled below.
            viewList = LinkedList()
            viewCache.put(danmuMessage.type, viewList)
        }
        // 2.若视图集中没有可用视图，那就新建一个
        if (viewList!!.isEmpty()) {
            if (!isDef) {
                viewList.add(danmuMessage.contentView!!)
            } else {
                viewList.add(AnimTextView(viewGroup.context))
            }
        }
        viewCache.put(danmuMessage.type, viewList)
        // 3.从缓存的视图列表中获取一个视图
        var forAddView = viewList.poll()
        // Pooled text views keep settings from earlier messages, so style or color, text and
        // drawable are set every time; textSize is set only when positive, so a zero keeps the
        // previous size.
        if (isDef) {
            val textView = forAddView as TextView
            textView.gravity = Gravity.CENTER
            textView.setSingleLine()
            // 4.初始化视图与内容材料
            if (danmuMessage.textSize > 0)
                textView.textSize = danmuMessage.textSize
            // A nonzero style takes precedence and textColor is then ignored; the single-argument
            // setTextAppearance exists from API 23.
            if (danmuMessage.textStyle != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    textView.setTextAppearance(danmuMessage.textStyle)
                } else {
                    textView.setTextAppearance(viewGroup.context, danmuMessage.textStyle)
                }
            } else {// 没有文本样式时，使用消息中的文字颜色
                textView.setTextColor(danmuMessage.textColor)
            }
            textView.text = danmuMessage.content
            // Clearing the drawables when imgRes is 0 stops a reused view from showing a previous
            // message's icon.
            if (danmuMessage.imgRes != 0)
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    textView.context.resources.getDrawable(danmuMessage.imgRes),
                    null,
                    null,
                    null
                )
            else
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            forAddView = textView
            // Stored so the animator and recycle can reach the view.
            danmuMessage.contentView = forAddView
        }

        var danmuAnimator = danmuMessage.danmuAnimator
        if (danmuMessage.danmuAnimator == null) {
            danmuAnimator = defaultDanmuAnimator
        }
        // 5.选择第一条可填充的空余行， todo 排序匀速填充各行
        var linePos = -1

        if (maxLines > 0) {
            var index = 0
            // 按顺序遍历各行，找到可布局的行。
            while (index < maxLines) {
                // 获取相应行的视图集
                val viewSet = lineCache[index]
                // 检查当前行中的视图是否可以继续显示
                if (viewSet != null && !viewSet.isEmpty()) {
                    if (danmuAnimator!!.canAddInLine(viewSet, this)) {
                        linePos = index
                        break
                    }
                } else {// 否则把当前行视图集放到映射中。
                    // A missing set is created so the recording step below has a set to add to.
                    if (viewSet == null) {
                        lineCache.put(index, LinkedHashSet())
                    }
                    linePos = index
                    break
                }
                index++
            }
        }
        // 所有行都塞满了，没有空余位置
        if (linePos < 0) {
            Log.d(TAG, "all line has no space to add a message.")
            // Duplicates are detected by identity, since DanmuMessage does not override equals, so
            // a retried message is not queued twice.
            if (!bufferQueue.contains(danmuMessage)) {
                // At MAX_BUFFERED_LENGTH the oldest buffered message is evicted and its pending
                // retry, matched by what 0 and its object, is cancelled.
                if (bufferQueue.size >= MAX_BUFFERED_LENGTH) {
                    handler.removeMessages(0, bufferQueue.poll())
                }
                // 放入缓存队列，稍后重试。
                bufferQueue.add(danmuMessage)
            }
            // Retries every 10 ms until a line frees up.
            postDelay(danmuMessage, 10)
            return
        } else {
            bufferQueue.remove(danmuMessage)
        }
        Log.d(TAG, "linePos:$linePos")
        // 6.将视图记录到所在行的视图集中。
        if (danmuMessage.contentView != null && linePos > -1) {
            lineCache.get(linePos).add(danmuMessage.contentView!!)
        }
        // 7.将视图添加到布局容器，并初始化位置
        viewGroup.addView(forAddView)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            forAddView.elevation = elevation
        } else if (elevation > 0) {
            forAddView.bringToFront()
        }

        msgLineMap[forAddView] = linePos
        forAddView?.translationY = (linePos * lineHeight).toFloat()
        // recycle does not decrease this count.
        lineIndex += 1
        // 8.执行动画器
        danmuAnimator?.update(this, danmuMessage, viewGroup)

    }

    /**
     * Called by animators when a view is done: removes it from its line so canAddInLine stops
     * seeing it, clears any running animation, detaches it and returns it to the pool for its
     * type; if no pool exists for that type, the view is not kept.
     */
    fun recycle(danmuMessage: DanmuMessage) {
        // 9.视图分发完毕，将其从所在行移除
        val line = msgLineMap[danmuMessage.contentView]
        line?.let {
            val viewSet = lineCache.get(it)
            viewSet.remove(danmuMessage.contentView)
            msgLineMap.remove(danmuMessage.contentView)
        }
        // 立即停止动画。
        danmuMessage.contentView?.clearAnimation()

        viewGroup.removeView(danmuMessage.contentView)
        // add into cache again.
        val list = viewCache[danmuMessage.type]
        list?.let {
            it.add(danmuMessage.contentView!!)
            viewCache.put(danmuMessage.type, it)
        }
    }
}
