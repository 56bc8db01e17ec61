/*
 * Plays a list of advertising messages as danmaku over a ConstraintLayout. initDanMuView stores
 * the items and builds a DanmuEngine in a post on that layout. showDanMu shows the first item at
 * once and starts a Timer that tries to show another item every two minutes, stepping through the
 * list with indexDanMu. Each message is posted from a worker thread after a one-second pause, and
 * its view gets a click handler that reports the click and opens the item's url. After the last
 * item the index resets and the timer is cancelled.
 */
package com.ralrenia.cache.ui.widget

import android.os.Looper
import androidx.constraintlayout.widget.ConstraintLayout
import com.renmetor.frame.widget.danmu.DanmuEngine
import com.renmetor.frame.widget.danmu.DanmuMessage
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.CommonRequestsUtils
import com.ralrenia.shortvideo.dc.MarqueeDataItem
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread

class MyAdDanMuView {


    /**
     * Position of the next item to show. It resets to 0 once it passes the last item.
     */
    private var indexDanMu = 0
    private var mItemList: ArrayList<MarqueeDataItem>? = null
    private var mConstraintLayout: ConstraintLayout? = null
    private var danMuEngine: DanmuEngine? = null

    private var isCanOpen = true
    private var mIsLongAd = true
    /**
     * Timer delay and period are each 1000 * 60 * 2 = 120000 ms.
     */
    private val delay = 1000 * 60 * 2
    private val period = 1000 * 60 * 2
    private val timeStay = 1000 * 60 * 20
    var mTimer: Timer? = null


    private fun initDanMu() {
        // Deferred with post so the engine is created on the layout's UI thread after its pending
        // work.
        mConstraintLayout?.post {
            danMuEngine = mConstraintLayout?.run {
                DanmuEngine(this, 0, 1)
            }

            danMuEngine?.getDefaultDanmuAnimator()?.setRevert(false);
        }
    }


    fun initDanMuView(constraintLayout: ConstraintLayout?, itemList: List<MarqueeDataItem>?, isLongAd: Boolean) {
        // For VIP users this returns before storing the list, so mItemList stays null and
        // showDanMu does nothing.
        if (PlayerApplication.appContext.isVip) return
        mItemList = itemList as ArrayList<MarqueeDataItem>?
        mIsLongAd = isLongAd
        // A null or empty list leaves the layout and engine unset.
        if ((mItemList?.size ?: 0) > 0) {
            mConstraintLayout = constraintLayout
            initDanMu()
        }
    }

    fun showDanMu() {
        if ((mItemList?.size ?: 0) > 0) {
            // A cancelled Timer cannot be scheduled again, so each call cancels the old one and
            // creates a new instance.
            mTimer?.cancel()
            mTimer = Timer()
            // Each tick reopens the gate before asking for a message. With 3 items, item 0 shows
            // at once, item 1 at 2 min and item 2 at 4 min. At 6 min the index passes the end,
            // resets to 0 and cancels the timer.
            mTimer?.schedule(object : TimerTask() {
                override fun run() {
                    isCanOpen = true
                    showDanMuMessage()
                }
            }, delay.toLong(), period.toLong())

            // Reopens the gate 10 s after the start, without showing a message itself.
            android.os.Handler(Looper.getMainLooper())?.postDelayed({
                isCanOpen = true
            }, 10000)

            showDanMuMessage()
        }
    }

    /**
     * Synchronized because both the caller's thread and the Timer thread enter it.
     */
    @Synchronized
    private fun showDanMuMessage() {
        // isCanOpen lets one message through per opening; it is cleared when a message is taken.
        if ((mItemList?.size ?: 0) <= 0 || !isCanOpen) return
        if (indexDanMu > (mItemList?.run {
                    this.size - 1
                } ?: 0)) {
            indexDanMu = 0
            mTimer?.cancel()
            return
        }
        val item = mItemList?.get(indexDanMu)
        indexDanMu += 1
        isCanOpen = false
        // item is captured here, so the click handler acts on the item of this message.
        thread {
            Thread.sleep(1000)
            val danMuMessage = DanmuMessage()
            danMuMessage.setTextSize(if (mIsLongAd) 14f else 16f)
            danMuMessage.setContent(item?.msg)
            danMuEngine?.post(danMuMessage)
            danMuEngine?.viewGroup?.post {
                // The click handler is set on child 0 of the engine's view group.
                danMuEngine?.viewGroup?.getChildAt(0).run {
                    this?.setOnClickListener {
                        if (mIsLongAd) CommonRequestsUtils.clickLongAdv(mConstraintLayout?.context, item?.id)
                        else CommonRequestsUtils.clickShortAdv(mConstraintLayout?.context, item?.id)
                        item?.url?.let { url ->
                            ActivityHelper.jumpAppWebViewActivity(mConstraintLayout?.context, url, item.msg)
                        }
                    }
                }
            }
        }
    }

}
