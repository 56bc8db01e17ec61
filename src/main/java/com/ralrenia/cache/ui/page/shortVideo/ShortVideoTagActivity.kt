/*
 * Shows a flexbox list of tags loaded from the video service, lets the user pick up to five, and
 * sends the chosen ids back. onCreate sets up the adapter and click handlers, then starts the
 * first load. getTagList fills the adapter or shows the retry view, and confirmTags posts the
 * selection and then finishes. The adapter's data is the shared state: the selection count drives
 * the button's label and enabled state, and an empty list makes both exits clear
 * HAS_SHORT_VIDEO_TAG instead of posting anything.
 */
package com.ralrenia.cache.ui.page.shortVideo

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.common.Constants
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.SpUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.TagListAdapter
import com.ralrenia.shortvideo.dc.TagData
import com.ralrenia.shortvideo.net.RetrofitVideoFactory
import com.ralrenia.shortvideo.net.ShortVideoObserver
import kotlinx.android.synthetic.main.activity_short_video_tag.*

/**
 * 标签列表页面
 */
class ShortVideoTagActivity : BaseActivity() {

    // Read by the click listener, confirmTags and getTagList, so its data is the single source of
    // the selection.
    var mAdapter: TagListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_short_video_tag)
        initImmersionBar()
        recyclerView.layoutManager = FlexboxLayoutManager(this@ShortVideoTagActivity)
        mAdapter = TagListAdapter(R.layout.item_tag_flow2)
        recyclerView.adapter = mAdapter
        mAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val size = mAdapter?.data?.count { it.isSelect }!!
            // Below five selected, the tapped tag toggles and the button enables only at exactly
            // five. At five, the tap can only deselect: if the tapped tag was selected, the button
            // disables and the count drops to 4; if it was unselected, the button stays enabled
            // and the tag stays unselected, so a sixth pick is refused.
            if (size < 5) {
                mAdapter?.getItem(position)?.isSelect = mAdapter?.getItem(position)?.isSelect == false
                val size3 = mAdapter?.data?.count {
                    it.isSelect
                }
                btnView.isEnabled = size3 == 5
            } else {
                btnView.isEnabled = mAdapter?.getItem(position)?.isSelect == false
                mAdapter?.getItem(position)?.isSelect = false
            }
            mAdapter?.notifyDataSetChanged()
            val size2 = mAdapter?.data?.count {
                it.isSelect
            }
            // Always shows the count after the tap, e.g. three selected gives "(3/5)".
            btnView.text = "立即观看($size2/5)"
        }
        btnView.setOnClickListener {
            // With no tags loaded there is nothing to send, so the flag is cleared and the page
            // closes with RESULT_OK.
            if (mAdapter?.data?.size == 0) {
                SpUtil.put(Constants.HAS_SHORT_VIDEO_TAG, false)
                setResult(Activity.RESULT_OK)
                finish()
            } else
                confirmTags()
        }
        iv_close.setOnClickListener {
            // Closing sets RESULT_OK and clears the flag only when the list is empty; otherwise
            // the page closes without setting a result.
            if (mAdapter?.data?.size == 0) {
                SpUtil.put(Constants.HAS_SHORT_VIDEO_TAG, false)
                setResult(Activity.RESULT_OK)
            }
            finish()
        }

        // The empty view acts as a retry for the tag load.
        layoutEmptyView.setOnClickListener {
            getTagList()
        }

        getTagList()
    }

    private fun confirmTags() {
        // Selected ids joined by commas, e.g. ids 3 and 7 give "3,7".
        val list = mAdapter?.data?.filter {
            it.isSelect
        }?.joinToString(",") {
            it.id
        }
        RetrofitVideoFactory.getInstance()
            .confirmTags(list.toString())
            .compose(RxHelper.observableIO2Main(this@ShortVideoTagActivity))
            .subscribe(object : ShortVideoObserver<Any>(this@ShortVideoTagActivity, true) {
                override fun onHandleSuccess(tag: Any) {
                    SpUtil.put(Constants.HAS_SHORT_VIDEO_TAG, false)
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                // A failed submit still finishes with RESULT_OK but leaves the flag unchanged.
                override fun onHandleError(msg: String?) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
    }

    private fun getTagList() {
        RetrofitVideoFactory.getInstance()
            .videoTagList
            .compose(RxHelper.observableIO2Main(this@ShortVideoTagActivity))
            .subscribe(object : ShortVideoObserver<TagData>(this@ShortVideoTagActivity, false) {
                override fun onHandleSuccess(tag: TagData) {
                    val recommendList = tag.list
                    if (recommendList.isNotEmpty()) {
                        recyclerView.visibility = View.VISIBLE
                        layoutEmptyView.visibility = View.GONE
                        // Tags already marked selected by the server count toward the five.
                        btnView.isEnabled = recommendList.count { it.isSelect } == 5
                        mAdapter?.setNewData(recommendList)
                    } else if (mAdapter?.data!!.isEmpty()) {
                        recyclerView.visibility = View.GONE
                        layoutEmptyView.visibility = View.VISIBLE
                        btnView.isEnabled = true
                        btnView.text = "立即观看"
                    }
                }
            })
    }

    // Hides the status bar and gives a white navigation bar with dark icons.
    private fun initImmersionBar() {
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
    }
}
