/*
 * Shows the private-message conversation list, built from the receipts held in
 * WebSocketMsgUtils.mMapMSg and ordered newest first. refreshMsgNoRead rebuilds the whole list
 * each time it runs: on create, on every resume, on each ChatMessageEvent posted to EventBus, and
 * on pull-to-refresh. The same mData list is cleared, refilled and handed to the adapter, and an
 * empty view is attached when nothing is left. EventBus registration is paired with onCreate and
 * onDestroy.
 */
package com.ralrenia.cache.ui.page.chat

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.utils.CommonUtil
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.chat.ChatConversationAdapter
import com.ralrenia.cache.bean.ChatMessageEvent
import com.ralrenia.cache.bean.chat.msg.ReceiptItemBean
import com.ralrenia.cache.net.chat.WebSocketMsgUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class ChatConversationActivity : BaseActivity() {
    private var mAdapter: ChatConversationAdapter? = null

    //会话列表数据
    private val mData = ArrayList<ReceiptItemBean>()
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_conversation)
        // initView must run before the first refresh, because refreshMsgNoRead reaches the list
        // through mAdapter; while mAdapter is still null, the safe calls would drop the data.
        initView()
        EventBus.getDefault().register(this)
        //刷新所有会话列表
        refreshMsgNoRead()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        //刷新所有会话列表
        refreshMsgNoRead()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatMessageEvent(event: ChatMessageEvent) {
        // The event's content is ignored, and any chat message triggers a full rebuild on the main
        // thread.
        refreshMsgNoRead()
    }

    /**
     * 刷新所有会话列表
     */
    private fun refreshMsgNoRead() {
        // Clearing first keeps entries from piling up across refreshes; if the map is null, the
        // list stays empty and the empty view is shown.
        mData.clear()
        //遍历
        WebSocketMsgUtils.mMapMSg?.entries?.forEach {
            mData.add(it.value)
        }

        //根据时间排序
        if (mData.size > 1) {
            // Newest first: send_time values 100, 300 and 200 end up ordered 300, 200, 100.
            mData.sortByDescending { it.send_time }
        }
        // On empty the empty view is set and the adapter is given the cleared list.
        if (mData.isEmpty()) {
            mAdapter?.setNewData(mData)
            mAdapter?.emptyView =
                CommonUtil.getEmptyView(this, findViewById<RecyclerView>(R.id.rv_user_list_activity_chat_conversation))
        } else {
            mAdapter?.setNewData(mData)
        }
        // This stops the pull-to-refresh indicator and runs on every refresh, including those not
        // started by a pull.
        findViewById<SmartRefreshLayout>(R.id.mRefresh).finishRefresh()
    }

    private fun initView() {
        findViewById<SmartRefreshLayout>(R.id.mRefresh).setOnRefreshListener { refreshMsgNoRead() }
        // Only pull-to-refresh is kept, since the list is always rebuilt whole from the in-memory
        // map.
        findViewById<SmartRefreshLayout>(R.id.mRefresh).setEnableLoadMore(false)
        initImmersionBar(findViewById<View>(com.mm.momo2.R.id.toolbar))
        setToolBarTitle("私信")
        mAdapter = ChatConversationAdapter()
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_user_list_activity_chat_conversation)?.layoutManager = manager
        findViewById<RecyclerView>(R.id.rv_user_list_activity_chat_conversation)?.adapter = mAdapter
    }

}
