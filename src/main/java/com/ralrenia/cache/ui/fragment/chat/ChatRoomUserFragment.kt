/*
 * Shows the member list of one chat room in a RecyclerView and keeps it current from EventBus
 * events. The first list comes from the serialized ReceiptBean in the fragment arguments. It is
 * sorted with admins first and given to the adapter. Later ChatUserEvents for the same room id
 * rewrite mData and pass it to the adapter again. The fragment registers after initUserView has
 * built the adapter and unregisters in onDestroy.
 */
package com.ralrenia.cache.ui.fragment.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmetor.frame.base.BaseFragment
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.msg.ChatRoomUserAdapter
import com.ralrenia.cache.bean.ChatUserEvent
import com.ralrenia.cache.bean.chat.msg.ReceiptBean
import com.ralrenia.cache.bean.chat.msg.ReceiptUInfoBean
import com.ralrenia.cache.net.chat.ChatUserType

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatRoomUserFragment : BaseFragment() {

    private var mListViewUser : RecyclerView? = null
    private var mAdapterUser : ChatRoomUserAdapter? = null
    private var mViewRoot : View? = null
    private var mData: MutableList<ReceiptUInfoBean> = mutableListOf()
    /**
     * Falls back to 0 when no arguments are set; incoming events are matched against this value.
     */
    private val mIdGroup by lazy { arguments?.getInt("idGroup") ?: 0 }
    private val adminId by lazy { arguments?.getString("admin_id")?: "" }
    /**
     * newInstance needs a non-null ReceiptBean, because a missing bean makes this non-null cast
     * fail when initUserView first reads it.
     */
    private val mReceiptBean by lazy { arguments?.getSerializable("bean") as ReceiptBean }
    companion object {
        fun newInstance(i: Int,mReceiptBean : ReceiptBean?,admin_id:String?):ChatRoomUserFragment{
            val fragment = ChatRoomUserFragment()
            val bundle = Bundle()
            bundle.putInt("idGroup", i)
            bundle.putString("admin_id", admin_id)
            bundle.putSerializable("bean", mReceiptBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatUserEvent(event: ChatUserEvent?) {
        // Events for other rooms are ignored, so each fragment only reacts to its own idGroup.
        if(event != null && event.roomID == mIdGroup){
            handleMsg(event)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewRoot = inflater.inflate(R.layout.fragment_chat_user_msg, container, false)
        return mViewRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUserView()
        EventBus.getDefault().register(this)
    }



    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initUserView(){
        mListViewUser = requireView().findViewById(R.id.rly_fragment_chat_user_msg)
        val manager = LinearLayoutManager(activity)
        // The current user counts as master when their userId equals the admin_id passed in; the
        // adapter receives this flag.
        val isMaster = adminId == PlayerApplication.appContext.userInfo.userId
        mAdapterUser = ChatRoomUserAdapter(mIdGroup,isMaster,adminId)
        mListViewUser?.layoutManager = manager
        mListViewUser?.isNestedScrollingEnabled = false
        mAdapterUser!!.bindToRecyclerView(mListViewUser)
        mData = mReceiptBean.data.clients_list
        // sortByDescending is stable, so larger is_admin values such as 1 come before 0, and ties
        // keep their received order.
        if(mData.size > 1) mData.sortByDescending{ it.is_admin }
        mAdapterUser!!.setNewData(mData)
    }

    private fun handleMsg(event: ChatUserEvent?) {
        event?.let {
            when(event.type){
                ChatUserType.REMOVE ->{
                    // Builds a new list without every entry whose id matches the event bean; with
                    // no bean, the comparison is against null.
                    val replaceList : MutableList<ReceiptUInfoBean> = mutableListOf()
                    mData.forEach {
                        if (it.id != event.bean?.id)
                            replaceList.add(it)
                    }
                    mData = replaceList
                }
                // Changes matching entries in place; is_say 0 marks the member as muted.
                ChatUserType.MUTE ->{//禁言
                    mData.forEach {
                        if(it.id == event.bean?.id)
                            it.is_say = 0
                    }
                }
                // Sets is_say back to 1 on matching entries to lift the mute.
                ChatUserType.OPEN_MUTE ->{//解封禁言
                    mData.forEach {
                        if(it.id == event.bean?.id)
                            it.is_say = 1
                    }
                }
                ChatUserType.ADD ->{
                    // Appends the bean only when no existing entry has the same id, so a repeated
                    // ADD leaves the list unchanged.
                    var isExit = false
                    mData.forEachIndexed { index, item ->
                        if (event.bean?.id == item.id) {
                            isExit = true
                        }
                    }
                    if(!isExit) event.bean?.let { mData.add(it) }
                }
                // Same filtering as REMOVE: a member who leaves is dropped by id.
                ChatUserType.LEAVE ->{
                    val replaceList : MutableList<ReceiptUInfoBean> = mutableListOf()
                    mData.forEach {
                        if (it.id != event.bean?.id)
                            replaceList.add(it)
                    }
                    mData = replaceList
                }
                ChatUserType.LIST ->{
                    // Replaces the whole list with the one carried by the event.
                    mData = event.list as MutableList<ReceiptUInfoBean>
                }
                else -> {}
            }
            // The list is sorted again after every event type so admins stay on top, even after an
            // ADD or a LIST replacement.
            if(mData.size > 1){
                mData.sortByDescending {
                    it.is_admin
                }
            }
            // The adapter always receives the complete current list rather than single-item
            // changes.
            mAdapterUser?.setNewData(mData)
        }
    }

}
