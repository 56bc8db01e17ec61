/*
 * Hosts one chat room, described by a ReceiptBean that the launching Intent carries under "bean".
 * Its room_info supplies the title, the background image, the admin id and the room id. That data
 * must be read before any view is built, because the title, the top image, both pages and the
 * search button depend on it. Two pages, chat messages and members, share a ViewPager with a
 * sliding tab bar, and each page gets the same room id, receipt and admin id. Every finish calls
 * WebSocketMsgUtils.exitRoom, including the one triggered when a ChatNoJoinRoomEvent reports that
 * the room connection has dropped. The search button opens a JoinRoomSearchDialog and is shown
 * only to the room's admin.
 */
package com.ralrenia.cache.ui.page.chat

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.common.Glides
import com.flyco.tablayout.SlidingTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.FragmentPagerAdapterMutableList
import com.ralrenia.cache.bean.ChatNoJoinRoomEvent
import com.ralrenia.cache.bean.chat.ChatRoomBean
import com.ralrenia.cache.bean.chat.msg.ReceiptBean
import com.ralrenia.cache.dialog.JoinRoomSearchDialog
import com.ralrenia.cache.net.chat.WebSocketMsgUtils
import com.ralrenia.cache.tools.DialogUtils
import com.ralrenia.cache.tools.SoftKeyBoardUtils
import com.ralrenia.cache.ui.fragment.chat.ChatRoomMsgFragment
import com.ralrenia.cache.ui.fragment.chat.ChatRoomUserFragment
import com.ralrenia.cache.ui.widget.DragBtnView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 聊天室
 */
class ChatRoomActivity : BaseActivity() {
    /**
     * Room id, which stays 0 when the receipt or its room_info is missing; it is passed to both
     * fragments and to exitRoom.
     */
    private var mIdGroup = 0

    private var mReceiptBean: ReceiptBean? = null       //收到通知的room_info

    //聊天室详情
    private var mChatRoomBean: ChatRoomBean? = null
    private var joinDialog: JoinRoomSearchDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_room)
        // This must come before initView, because the title, image, fragments and admin check all
        // read mChatRoomBean and mIdGroup.
        initDataBean()
        initView()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Putting the room exit in finish covers every explicit close, including the one from the
     * disconnect dialog below.
     */
    override fun finish() {
        //离开这个聊天室
        WebSocketMsgUtils.exitRoom(mIdGroup)
        super.finish()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatNoJoinRoomEvent(event: ChatNoJoinRoomEvent) {
        //长时间没有操作，聊天室连接已断开
        DialogUtils.showAutoCloseDialog(
            this,
            "提示",
            "由于您长时间未操作,链接中断,请重新加入聊天室",
            "关闭"

        ) {
            // Closing through finish also runs exitRoom for this room.
            finish()
        }
    }

    private fun initDataBean() {
        // Precondition: the Intent must carry a ReceiptBean under "bean", since the non-null cast
        // throws on a missing extra.
        mReceiptBean = intent.getSerializableExtra("bean") as ReceiptBean
        mChatRoomBean = mReceiptBean?.data?.room_info
        mIdGroup = mReceiptBean?.data?.room_info?.id ?: 0
    }

    private fun initView() {
        initImmersionBar()
        // Falls back to the generic chat room title when the room info or its title is null.
        setToolBarTitle(mChatRoomBean?.title ?: "聊天室")
        initTopView()
        initUIView()
    }

    private fun initTopView() {
        //顶部文字已改到title
        findViewById<TextView>(R.id.tv_title_item_chat_room).visibility = View.GONE
        findViewById<TextView>(R.id.tv_hint_item_chat_room).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_lock_item_chat_room).visibility = View.GONE
        Glides.loadImage(findViewById<ImageView>(R.id.iv_bg_item_chat_room), mChatRoomBean?.room_img, 0)
    }

    private fun initImmersionBar() {
        ImmersionBar.with(this).navigationBarColor(R.color.white).titleBar(findViewById<View>(com.mm.momo2.R.id.toolbar))
            .keyboardEnable(true)
            .statusBarDarkFont(true).navigationBarDarkIcon(true)
            .init()
    }


    /**
     * 初始化
     */
    private fun initUIView() {
        setSearchView()

        // Titles and fragments are paired by index: 0 is the chat page and 1 is the members page.
        val fragments = ArrayList<Fragment>()
        val mTitles = ArrayList<String>()
        mTitles.add("聊天")
        mTitles.add("成员")

        val chatRoomMsgFragment =
            ChatRoomMsgFragment.newInstance(mIdGroup, mReceiptBean, mChatRoomBean?.admin_id)
        val chatRoomUserFragment =
            ChatRoomUserFragment.newInstance(mIdGroup, mReceiptBean, mChatRoomBean?.admin_id)
        fragments.add(chatRoomMsgFragment)
        fragments.add(chatRoomUserFragment)

        val mTabs = findViewById<SlidingTabLayout>(R.id.mTabs)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        val mAdapter = FragmentPagerAdapterMutableList(
            supportFragmentManager,
            fragments,
            mTitles
        )
        viewPager.adapter = mAdapter
        mTabs.setViewPager(viewPager)
        // Tab 0 starts enlarged to match the page shown first; the other tab keeps its layout size
        // until the first page change.
        mTabs.getTitleView(0).textSize = 16f

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Example: selecting index 1 sets tab 0 to 14sp and tab 1 to 16sp.
            override fun onPageSelected(index: Int) {
                //选中的标签字体放大
                for (i in mTitles.indices) {
                    if (index == i) {
                        mTabs.getTitleView(i).textSize = 16f
                    } else {
                        mTabs.getTitleView(i).textSize = 14f
                    }
                    // Moving to the members page hides the soft keyboard left open from typing on
                    // the chat page.
                    if (index == 1) {
                        SoftKeyBoardUtils.hideKeyBoard(this@ChatRoomActivity, viewPager)
                    }
                }
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
    }

    /**
     * 设置搜索
     */
    private fun setSearchView() {
        //搜索会话
        findViewById<DragBtnView>(R.id.tv_search_activity_chat_room).setOnClickListener {
            // The dialog is created on the first click and reused after that.
            if (joinDialog == null) {
                joinDialog = JoinRoomSearchDialog()
            }
            joinDialog?.show(supportFragmentManager, "sheetDialog")
        }

        //自己是管理员
        val isAdmin =
            mChatRoomBean?.admin_id == PlayerApplication.appContext.userInfo.userId
        // The button shows only when the room's admin_id equals the current user's id, so the
        // click listener above is reachable only by the admin.
        findViewById<DragBtnView>(R.id.tv_search_activity_chat_room).visibility = if (isAdmin) View.VISIBLE else View.GONE
    }
}
