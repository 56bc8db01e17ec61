/*
 * Shows one stored ad item at a time on a single MarqueeView, moving to the next item every 120
 * seconds. initDanmu loads the long or short list from AppSPUtils into mData, replaces any
 * previous Timer and schedules a MyTimerTask that fires at once. Each tick runs on the Timer
 * thread and passes the next item to MyHandler on the main looper, which shows it through
 * marqueeText. The fields are shared by both threads, and cancel stops the timer and drops the
 * view.
 */
package com.ralrenia.cache.tools

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import com.ralrenia.cache.bean.AdMsgEvent
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.net.CommonRequestsUtils
import com.ralrenia.cache.ui.widget.MarqueeView
import com.ralrenia.shortvideo.dc.MarqueeDataItem
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus

/**
 * Holds one view in static fields; cancel releases it and stops the timer, and stops and hides
 * the view only while it reports running.
 */
@SuppressLint("StaticFieldLeak")
object MarqueeManager {

    private var timer: Timer? = null

    private var task: MyTimerTask? = null

    private var mData: ArrayList<MarqueeDataItem>? = null

    private var marqueeTextView: MarqueeView? = null

    private var isLong: Boolean = false

    private var handler: MyHandler? = null

    class MyTimerTask : TimerTask() {

        /**
         * Counts the items already sent, and each task starts at zero, so every initDanmu call
         * replays the list from its first item.
         */
        private var position: Int = 0

        override fun run() {
            // With three items, the ticks at 0, 120 and 240 seconds send items 0, 1 and 2, and the
            // tick at 360 seconds cancels the task, so the list plays once without looping; a null
            // mData counts as size 0 and cancels on the first tick.
            if (position < (mData?.size ?: 0)) {
                //发送消息，要求更新文字
                val message = Message()
                message.what = 0
                message.obj = mData?.get(position)
                handler?.sendMessage(message)
                Log.e("视频弹幕", "跑马灯:" + mData?.get(position)?.msg)
                position++
            } else {
                cancel()
            }
        }

    }

    /**
     * Bound to the main looper so the view is only touched on the UI thread, never from the Timer
     * thread.
     */
    class MyHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when {
                msg.what == 0 -> {
                    val item = msg.obj as MarqueeDataItem
                    marqueeText(marqueeTextView, item.id, item.msg, item.url)
                    // Only the long list also posts each shown item as an AdMsgEvent.
                    if (isLong) {
                        EventBus.getDefault().post(AdMsgEvent(item.id, item.msg, item.url))
                    }
                }
            }
        }
    }

    @JvmStatic
    fun initDanmu(marqueeTextView: MarqueeView, isLong: Boolean) {
        this.isLong = isLong
        mData = ArrayList()
        if (isLong) {
            mData?.addAll(AppSPUtils.getScrollAdData()?.long ?: arrayListOf())
        } else {
            mData?.addAll(AppSPUtils.getScrollAdData()?.short ?: arrayListOf())
        }
        this.marqueeTextView = marqueeTextView
        handler = MyHandler()
        // Cancelling the old timer before replacing it stops two timers from feeding the same
        // handler.
        timer?.cancel()
        timer = Timer()
        task = MyTimerTask()
        //每120秒播放下一条
        timer?.schedule(task!!, 0, 1000 * 120L)
    }

    fun cancel() {
        // Stops the timer and drops the view reference; the view itself is stopped and hidden
        // only while it is running.
        if (marqueeTextView?.isRun() == true) {
            marqueeTextView?.cancel()
            marqueeTextView?.visibility = View.GONE
        }
        timer?.cancel()
        task?.cancel()
        marqueeTextView = null
        timer = null
    }

    /**
     * Does nothing when the view is null, which is the case after cancel; each call replaces the
     * click listener, so a click uses only the latest item's id and url.
     */
    fun marqueeText(marqueeTextView: MarqueeView?, id: String, marqueeStr: String?, url:String) {
        marqueeTextView?.let {
            it.visibility = View.VISIBLE
            it.isFocusable = true
            it.requestFocus()
            it.text = marqueeStr
            it.startScroll()
            it.setOnClickListener{ _ ->
                //上报广告点击
                if(!it.isRun()) return@setOnClickListener
                // Which report is sent depends on isLong at click time, and the in-app web page
                // for url opens after it.
                if(isLong){ CommonRequestsUtils.clickLongAdv(it.mContext, id) } else{ CommonRequestsUtils.clickShortAdv(it.mContext, id) }
                //跳转内置webview
                ActivityHelper.jumpAppWebViewActivity(it.mContext, url, marqueeStr)
            }
        }
    }
}
