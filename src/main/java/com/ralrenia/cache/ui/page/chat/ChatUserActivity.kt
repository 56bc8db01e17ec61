/*
 * A single-partner chat screen. It reads the partner's bean from the intent, shows the
 * conversation in a RecyclerView, requests history through WebSocketMsgUtils, and takes history
 * and live messages from EventBus on the main thread. onCreate runs initDataBean first because
 * initView, getDataMsg and the read-marking all use mIdUser or mReceiptItemBean. mDataMsg is the
 * one list that both event handlers and sendMsg fill and hand to the adapter. mIsMove, set by
 * touch, decides whether new data scrolls to the bottom.
 */
package com.ralrenia.cache.ui.page.chat

import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.base.BaseApplication
import com.renmetor.frame.utils.ToastUtil
import com.gyf.immersionbar.ImmersionBar
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.msg.ChatUserAdapter
import com.ralrenia.cache.bean.ChatMessageEvent
import com.ralrenia.cache.bean.ChatMessageListEvent
import com.ralrenia.cache.bean.chat.msg.ReceiptItemBean
import com.ralrenia.cache.net.chat.ChatMsgType
import com.ralrenia.cache.net.chat.MsgSendStatus
import com.ralrenia.cache.net.chat.MsgViewUtils
import com.ralrenia.cache.net.chat.WebSocketMsgUtils
import com.ralrenia.cache.tools.SoftKeyBoardUtils

import kotlinx.android.synthetic.main.activity_chat_user.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatUserActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * True from touch down or move until touch up. While it is true, incoming data does not jump
     * the list to its last item.
     */
    private var mIsMove: Boolean = false

    /**
     * Id of the first item last used as the paging anchor in onRefresh. It starts at -1 and stops
     * the same older page from being requested twice in a row.
     */
    private var maxID = -1
    private val mDataMsg = ArrayList<ReceiptItemBean>()
    /**
     * The partner's id, copied from the intent bean's from_id. It filters incoming events and
     * addresses every load and send.
     */
    private var mIdUser = 0
    private var mReceiptItemBean: ReceiptItemBean? = null

    private var mAdapterMsg: ChatUserAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_user)
        initDataBean()

        initView()

        // Registration comes after initView, so the handlers find the adapter and list in place.
        // It also comes before getDataMsg, so a list event posted in reply to that request can
        // reach this activity.
        EventBus.getDefault().register(this)

        getDataMsg()

        MsgViewUtils.remakeReadMsg(mIdUser)
    }

    override fun finish() {
        MsgViewUtils.remakeReadMsg(mIdUser)
        EventBus.getDefault().post(ChatMessageEvent(null))

        // The keyboard is hidden only when at least one message is shown.
        if (mDataMsg.size > 0)
            SoftKeyBoardUtils.hideKeyBoard(this, findViewById(R.id.et_content))

        super.finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatMessageEvent(event: ChatMessageEvent?) {

        val it = event?.bean ?: return

        // A message is kept if the partner sent or received it. With partner 7, a message from 7
        // passes, while one from 9 to 12 is dropped.
        if (it.from_id != mIdUser && it.to_id != mIdUser)
            return

        addMsg(it)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatMessageListEvent(event: ChatMessageListEvent?) {

        val it = event?.list ?: return

        if (it.isNotEmpty()) {

            // A non-empty history replaces every message shown. An empty one leaves the current
            // list unchanged.
            mDataMsg.clear()

            it.forEach {
                it ?: return@forEach

                // The side is chosen by comparing the user's id string with from_id as text. For
                // example, userId "12" and from_id 12 give SEND.
                it.type = if (BaseApplication.appContext.userInfo.userId == it.from_id.toString()) {
                    ChatMsgType.SEND
                } else {
                    ChatMsgType.RECEIVE
                }

                mDataMsg.add(it)
            }

            mAdapterMsg?.setNewData(mDataMsg)

            if (!mIsMove)
                rv_chat_list?.let {

                    mAdapterMsg?.run {
                        it.scrollToPosition(itemCount - 1)
                    }

                }

        }

    }

    private fun initDataBean() {

        // The cast throws if the "bean" extra is missing or has another type.
        mReceiptItemBean = intent.getSerializableExtra("bean") as ReceiptItemBean

        mIdUser = mReceiptItemBean!!.from_id

        MsgViewUtils.setNoReadNumber(mReceiptItemBean)

    }

    private fun getDataMsg() {
        // The first load has no anchor id and asks for up to 50 messages.
        WebSocketMsgUtils.loadUserMsg(mIdUser, null, 50)
    }

    private fun initView() {

        initImmersionBar()

        setToolBarTitle(mReceiptItemBean?.from_name)

        mAdapterMsg = ChatUserAdapter(ArrayList())

        rv_chat_list?.layoutManager = LinearLayoutManager(this)

        rv_chat_list?.adapter = mAdapterMsg

        swipe_chat?.setOnRefreshListener(this)

        // The swipe layout starts disabled, so a pull gesture does not call onRefresh here.
        swipe_chat.isEnabled = false
        initChatUi()
    }

    private fun initImmersionBar() {

        val immersionBar = ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .titleBar(findViewById<View>(com.mm.momo2.R.id.toolbar))
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)

        immersionBar.init()

    }

    override fun onRefresh() {
        mAdapterMsg?.data?.run {
            if (size > 0) {
                // Paging anchors on the id of item 0, the oldest shown. If that id equals maxID,
                // nothing is requested.
                val lastid = maxID
                val lastIdTemp = mAdapterMsg?.getItem(0)
                if (null == lastIdTemp) {
                } else if (lastid != lastIdTemp.id) {
                    mAdapterMsg?.getItem(0)?.let {
                        val id = it.id

                        // Asks for 20 messages relative to the anchor id, then records that id so
                        // a repeated pull with the same top item is skipped.
                        WebSocketMsgUtils.loadUserMsg(mIdUser, id, 20)

                        maxID = id
                    }
                }
            } else
                WebSocketMsgUtils.loadUserMsg(mIdUser, null, 20)
        } ?: WebSocketMsgUtils.loadUserMsg(mIdUser, null, 20)

        // The spinner stops right after the request, without waiting for the reply. The list then
        // jumps to the top.
        swipe_chat?.isRefreshing = false
        rv_chat_list?.scrollToPosition(0)
    }

    private fun initChatUi() {
        val chatUiHelper = ChatUiHelper.with(this)
        chatUiHelper
                .bindContentLayout(llContent)
                .bindEmojiLayout(rlEmotion)
                .bindttToSendButton(ivSend)
                .bindEditText(et_content)
                .bindBottomLayout(bottom_layout)
                .bindToEmojiButton(ivEmo)
                .bindEmojiData()

        //底部布局弹出,聊天列表上滑
        rv_chat_list?.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->

            if (bottom < oldBottom)
                // The list's bottom edge shrinks when the keyboard or emoji panel opens. The
                // scroll is posted so it runs after the new layout and keeps the last message in
                // view.
                rv_chat_list?.post {

                    mAdapterMsg?.run {
                        if (itemCount > 0) {
                            rv_chat_list?.scrollToPosition(itemCount - 1)
                        }
                    }

                }
        }

        ivSend.setOnClickListener { sendMsg() }

        // The listener always returns false, so the RecyclerView still handles scrolling. Down and
        // move close the bottom panel and keyboard and reset the emoji button icon.
        rv_chat_list?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    mIsMove = false
                    return@setOnTouchListener false
                }
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    mIsMove = true
                    chatUiHelper.hideBottomLayout(false)
                    chatUiHelper.hideSoftInput()
                    et_content?.clearFocus()
                    ivEmo?.setImageResource(R.mipmap.ic_emoji)
                }
            }
            return@setOnTouchListener false
        }
    }

    private fun sendMsg() {

        val content = et_content.text.toString()

        if (TextUtils.isEmpty(content.trim()))
            // The blank check uses the trimmed text, but the untrimmed text is what gets sent.
            return ToastUtil.show(this, "不能发送空消息")

        // The local copy is shown only when senMsgUser returns true, and it is marked SENT at
        // once.
        if (WebSocketMsgUtils.senMsgUser(mIdUser, content)) {

            val bean = ReceiptItemBean()

            bean.content = content

            val userInfo = BaseApplication.appContext.userInfo

            bean.from_avatar = userInfo.avatar
            bean.from_name = userInfo.nick_name
            // userId is parsed with toInt, which throws NumberFormatException if the id is not
            // numeric.
            bean.from_id = userInfo.userId.toInt()

            bean.send_time = System.currentTimeMillis()

            bean.sentStatus = MsgSendStatus.SENT

            addMsg(bean)

            et_content.setText("")
        } else {
            ToastUtil.show(this, "发送失败,退出重试")
        }

    }

    private fun addMsg(it: ReceiptItemBean?) {

        if (null == it) return

        it.type = if (BaseApplication.appContext.userInfo.userId == it.from_id.toString()) {
            ChatMsgType.SEND
        } else {
            ChatMsgType.RECEIVE
        }

        mDataMsg.add(it)

        // The same list instance is passed again, so the adapter sees mDataMsg including the new
        // item.
        mAdapterMsg?.setNewData(mDataMsg)

        if (!mIsMove)
            rv_chat_list?.let {

                mAdapterMsg?.run {
                    it.scrollToPosition(itemCount - 1)
                }

            }

        // The entry keyed by this message's sender has its send_time updated and is then replaced
        // by this message. A message from 7 replaces entry 7. A sent message's from_id is the
        // user, so the partner's entry is left unchanged.
        WebSocketMsgUtils.mMapMSg?.forEach { (k, receiptItemBean) ->

            if (k == it.from_id) {
                receiptItemBean.send_time = it.send_time

                WebSocketMsgUtils.mMapMSg!![it.from_id] = it
            }

        }
    }

}
