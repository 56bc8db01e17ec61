/*
 * Shows one group chat room's message list and sends text to it over the websocket helpers,
 * reacting to EventBus events for new messages and member changes. Arguments from newInstance
 * supply the room id, a ReceiptBean holding the initial chat log and the speaking flag, and an
 * admin id for the adapter. onViewCreated builds the list, registers for events, wires the input
 * panel, then sets the mute state and input hint. mDataMsg is the one list behind the adapter:
 * handleMsg appends to it, removeMsg replaces it with a filtered copy, and both push it back with
 * setNewData. mIsMove, set while the user touches the list, stops every automatic scroll to the
 * last item.
 */
package com.ralrenia.cache.ui.fragment.chat

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmetor.frame.base.BaseApplication
import com.renmetor.frame.base.BaseFragment
import com.renmetor.frame.utils.AppLogs
import com.renmetor.frame.utils.ToastUtil
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.msg.ChatRoomMsgAdapter
import com.ralrenia.cache.bean.ChatMessageEvent
import com.ralrenia.cache.bean.ChatUserEvent
import com.ralrenia.cache.bean.chat.msg.ReceiptBean
import com.ralrenia.cache.bean.chat.msg.ReceiptItemBean
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.chat.ChatMsgType
import com.ralrenia.cache.net.chat.ChatUserType
import com.ralrenia.cache.net.chat.MsgViewUtils
import com.ralrenia.cache.net.chat.WebSocketMsgUtils
import com.ralrenia.cache.tools.DialogUtils
import com.ralrenia.cache.ui.page.chat.ChatUiHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 聊天信息fragment
 */
class ChatRoomMsgFragment : BaseFragment() {


    /**
     * Created in initMsgListView, so it stays null until the view exists; later calls use safe
     * calls on it.
     */
    private var mAdapterMsg: ChatRoomMsgAdapter? = null

    /**
     * True from ACTION_DOWN or ACTION_MOVE until ACTION_UP or ACTION_CANCEL on the list. While it
     * is true, new or removed messages do not jump the list to the end.
     */
    private var mIsMove = false

    /**
     * Starts from is_say == 0 in the bean. MUTE and OPEN_MUTE events change it only when the
     * target user is the current user.
     */
    private var mIsMute = false

    /**
     * Starts empty for the adapter's constructor, is then replaced by the bean's chatlog, and is
     * swapped again by each removeMsg, so it does not always stay the same list object.
     */
    private var mDataMsg = mutableListOf<ReceiptItemBean>()

    private val mIdGroup by lazy {
        // Falls back to 0 when no arguments were set. Events are matched against this value.
        arguments?.getInt("idGroup") ?: 0
    }

    /**
     * Read lazily, first in initMsgListView during onViewCreated, and cast straight to
     * ReceiptBean.
     */
    private val mReceiptBean by lazy { arguments?.getSerializable("bean") as ReceiptBean }

    /**
     * An empty string stands in when the argument is missing. It is passed only to the adapter.
     */
    private val adminId by lazy { arguments?.getString("adminId") ?: "" }

    companion object {
        fun newInstance(idGroup: Int, bean: ReceiptBean?, adminId: String?): ChatRoomMsgFragment {
            return ChatRoomMsgFragment().apply {
                arguments = Bundle().apply {
                    putInt("idGroup", idGroup)
                    putSerializable("bean", bean)
                    putString("adminId", adminId)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_chat_room_msg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // 注册EventBus
        EventBus.getDefault().register(this)
        initChatUi()
        // Set after initChatUi so that setEditInput, the next step but one, shows the right hint.
        mIsMute = mReceiptBean.data.is_say == 0
        refreshMsgNoRead()
        setEditInput()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onViewCreated. Events stop only once the fragment is
        // destroyed, not when its view is.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatMessageEvent(event: ChatMessageEvent?) {
        // Only messages for this room reach the list. The unread badge below is refreshed for
        // every event, including other rooms.
        event?.bean?.let {
            if (it.room_id == mIdGroup) {
                handleMsg(it)
            }
        }
        refreshMsgNoRead()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatUserEvent(event: ChatUserEvent?) {
        if (event == null || event.roomID != mIdGroup) return
        when (event.type) {
            // Joins and leaves are ignored and add no hint line.
            ChatUserType.ADD, ChatUserType.LEAVE -> {}
            ChatUserType.REMOVE -> {
                // The user id is compared as a string. If bean is null the left side becomes
                // "null".
                if (event.bean?.id.toString() == PlayerApplication.appContext.userInfo.userId) {
                    // A kicked current user leaves the whole activity. For anyone else a hint line
                    // is appended before their messages are filtered out.
                    requireActivity().finish()
                } else {
                    handleMsg(ReceiptItemBean(ChatMsgType.HINT, "${event.bean?.nick_name} 被管理员踢出群聊"))
                }
                // Also runs for a MUTE event, so a muted member's past messages disappear from
                // this list. removeMsg(null) keeps everything.
                removeMsg(event.bean?.id)
            }
            ChatUserType.MUTE -> {
                if (event.bean?.id.toString() == PlayerApplication.appContext.userInfo.userId) {
                    mIsMute = true
                }
                // Runs for every MUTE event, but the hint changes only if mIsMute changed above.
                setEditInput()
                handleMsg(
                    ReceiptItemBean(
                        ChatMsgType.HINT, "${event.bean?.nick_name} 被管理员禁言"))
                removeMsg(event.bean?.id)
            }
            ChatUserType.OPEN_MUTE -> {
                if (event.bean?.id.toString() == PlayerApplication.appContext.userInfo.userId) {
                    mIsMute = false
                }
                setEditInput()
                handleMsg(ReceiptItemBean(ChatMsgType.HINT, "${event.bean?.nick_name}被管理员解除禁言"))
            }
            else -> {
                AppLogs.d(event.toString())
            }
        }
    }

    /**
     * 刷新未读消息
     */
    private fun refreshMsgNoRead() {
        // Takes a shared unread count from MsgViewUtils. The TextView is null if the view is gone.
        val msgNumber = MsgViewUtils.noReadNumber
        MsgViewUtils.showNoReadNumber(
            view?.findViewById<TextView>(R.id.tv_msg_activity_chat_user),
            msgNumber
        )
    }

    private fun initView() {
        // Must run before anything that uses mAdapterMsg or the list contents.
        initMsgListView()
        view?.findViewById<RelativeLayout>(R.id.rly_msg_no_read_fragment_chat_room_msg)!!
            .setOnClickListener {
                // Tapping the unread badge opens the conversation list screen.
                ActivityHelper.goChatConversationActivity(requireContext())
            }
    }

    private fun initChatUi() {
        val chatUiHelper: ChatUiHelper = ChatUiHelper.with(requireActivity())
        chatUiHelper.bindContentLayout(view?.findViewById<LinearLayout>(R.id.llContent))
            .bindEmojiLayout(view?.findViewById(R.id.rlEmotion))
            .bindttToSendButton(view?.findViewById(R.id.ivSend))
            .bindEditText(view?.findViewById(R.id.et_content))
            .bindBottomLayout(view?.findViewById(R.id.bottom_layout))
            .bindToEmojiButton(view?.findViewById(R.id.ivEmo))
            .bindEmojiData()

        // When the list gets shorter, for example because the keyboard opens, a post waits for
        // layout and then shows the last item. This is skipped while the user is touching the list
        // or it is empty.
        view?.findViewById<RecyclerView>(R.id.rv_chat_list)!!
            .addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
                // 列表高度变小(如弹出键盘)时滚动到最后一条
                if (bottom < oldBottom) {
                    view?.findViewById<RecyclerView>(R.id.rv_chat_list)!!.post {
                        mAdapterMsg?.let {
                            if (mAdapterMsg?.itemCount!! > 0 && !mIsMove) {
                                view?.findViewById<RecyclerView>(R.id.rv_chat_list)!!
                                    .scrollToPosition(
                                        mAdapterMsg?.itemCount!! - 1
                                    )
                            }
                        }
                    }
                }
            }
        // Any touch closes the emoji or bottom panel and the keyboard and resets the emoji button
        // icon. Returning false lets the RecyclerView still handle the scroll.
        view?.findViewById<RecyclerView>(R.id.rv_chat_list)!!.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    mIsMove = true
                    chatUiHelper.hideBottomLayout(false)
                    chatUiHelper.hideSoftInput()
                    view?.findViewById<EditText>(R.id.et_content)!!.clearFocus()
                    view?.findViewById<ImageView>(R.id.ivEmo)!!
                        .setImageResource(R.mipmap.ic_emoji)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    mIsMove = false
                    return@setOnTouchListener false
                }
            }
            false
        }
        view?.findViewById<Button>(R.id.ivSend)!!.setOnClickListener {
            sendMsg()
        }
    }

    private fun setEditInput() {
        if (mIsMute) {
            view?.findViewById<EditText>(R.id.et_content)!!.hint =
                "禁言中,可联系管理员解禁"
        } else {
            view?.findViewById<EditText>(R.id.et_content)!!.hint = "和大家聊聊吧"
        }
    }

    /**
     * Checks run in order: muted, then blank input, then the websocket send. A muted user gets the
     * dialog even with empty input.
     */
    private fun sendMsg() {
        val content = view?.findViewById<EditText>(R.id.et_content)!!.text.toString()
        if (mIsMute) {
            DialogUtils.showAutoCloseDialog(
                requireActivity(), "提示\n", "你已经被管理员禁言\n", "关闭"
            )
            return
        }
        // The trimmed text is only used for this check. For example, "  " is refused, while " hi "
        // is sent with its spaces.
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.show(requireContext(), "不能发送空消息")
            return
        }
        // A true result clears the input. A false result shows a dialog whose close action
        // finishes the activity.
        if (WebSocketMsgUtils.senMsgGroup(mIdGroup, content)) {
            view?.findViewById<EditText>(R.id.et_content)!!.setText("")
        } else {
            // 提示重新进入群聊
            DialogUtils.showAutoCloseDialog(
                requireActivity(), "提示\n", "发送失败,请退出聊天室重试\n", "关闭"
            ) {
                requireActivity().finish()
            }
        }
    }

    private fun initMsgListView() {
        val linearLayoutManager = LinearLayoutManager(activity)
        mAdapterMsg = ChatRoomMsgAdapter(mDataMsg, adminId)
        view?.findViewById<RecyclerView>(R.id.rv_chat_list)?.run {
            layoutManager = linearLayoutManager
            isNestedScrollingEnabled = true
        }
        mAdapterMsg!!.bindToRecyclerView(view?.findViewById<RecyclerView>(R.id.rv_chat_list))
        // The adapter was built around the empty list. setNewData below hands it this log instead.
        mDataMsg = mReceiptBean.data.chatlog
        mDataMsg.forEach {
            // HINT items keep their type. Every other item becomes SEND if from_id matches the
            // logged-in user id, otherwise RECEIVE.
            if (it.type != ChatMsgType.HINT) {
                it.type =
                    if (BaseApplication.appContext.userInfo.userId == it.from_id.toString()) ChatMsgType.SEND else ChatMsgType.RECEIVE
            }
        }
        mAdapterMsg!!.setNewData(mDataMsg)
        // This only scrolls when there are two or more items. With 5 items it scrolls to index 4.
        if (mAdapterMsg?.itemCount!! > 1 && !mIsMove) {
            view?.findViewById<RecyclerView>(R.id.rv_chat_list)
                ?.scrollToPosition(mAdapterMsg?.itemCount!! - 1)
        }
    }

    /**
     * Uses the same SEND/RECEIVE rule as initMsgListView, so live and loaded messages line up on
     * the same side.
     */
    private fun handleMsg(it: ReceiptItemBean) {
        if (it.type != ChatMsgType.HINT) {
            it.type =
                if (BaseApplication.appContext.userInfo.userId == it.from_id.toString()) ChatMsgType.SEND else ChatMsgType.RECEIVE
        }
        mDataMsg.add(it)
        mAdapterMsg?.setNewData(mDataMsg)
        if (!mIsMove) {
            view?.findViewById<RecyclerView>(R.id.rv_chat_list)
                ?.scrollToPosition(mAdapterMsg?.itemCount!! - 1)
        }
    }


    private fun removeMsg(id: Int?) {
        val list = mutableListOf<ReceiptItemBean>()
        mDataMsg.forEach {
            // Keeps items whose from_id differs from id. For example, from_ids [3, 7, 3] with id 3
            // leave [7].
            if (id == null || it.from_id != id) {
                list.add(it)
            }
        }
        mDataMsg = list
        mAdapterMsg?.setNewData(mDataMsg)
        if (!mIsMove) {
            view?.findViewById<RecyclerView>(R.id.rv_chat_list)
                ?.scrollToPosition(mAdapterMsg?.itemCount!! - 1)
        }
    }
}
