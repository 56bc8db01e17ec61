/*
 * Shows a bottom dialog that searches users by name or ID and invites a tapped user to a chat room
 * through WebSocketMsgUtils. onActivityCreated calls initView, which finds the views and wires the
 * search button, item clicks and load-more before any request can run. getData checks the query,
 * requests one page of 20 and appends the results. mPage is shared between the search button,
 * which resets it to 1, and the success callback, which advances it.
 */
package com.ralrenia.cache.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmetor.frame.dialog.AbsDialogFragment
import com.renmetor.frame.utils.CommonUtil
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.gyf.immersionbar.ImmersionBar
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.msg.ChatRoomJoinAdapter
import com.ralrenia.cache.bean.chat.msg.ChatSearUInfoBean
import com.ralrenia.cache.bean.chat.msg.ReceiptUInfoBean
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.net.chat.WebSocketMsgUtils
import com.ralrenia.cache.tools.SoftKeyBoardUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class JoinRoomSearchDialog : AbsDialogFragment() {
    private var recyclerView: RecyclerView? = null
    private var adapter: ChatRoomJoinAdapter? = null
    private var etTitle: EditText? = null

    /**
     * Next page to request. It moves forward only after a non-empty page arrives, so after an
     * empty or failed load it stays on the same page.
     */
    private var mPage = 1

    private var mRefreshJoin: SmartRefreshLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_join_room_search
    }

    override fun canCancel(): Boolean {
        return true
    }

    override fun getDialogStyle(): Int {
        return R.style.friend_dialog
    }

    override fun setWindowAttributes(window: Window) {
        val windowManager = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)

        // Full width, two thirds of the screen height, anchored at the bottom
        window.attributes.apply {
            width = outMetrics.widthPixels
            // Integer arithmetic with the multiply first: a screen 2400 px tall gives 4800 / 3 =
            // 1600 px.
            height = outMetrics.heightPixels * 2 / 3
            // OR keeps any gravity bits the style already set and adds bottom alignment.
            gravity = gravity.or(Gravity.BOTTOM)
            window.attributes = this
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ImmersionBar.with(this).init()
        initView()

    }

    private fun initView() {
        initRecyclerView()
        mRefreshJoin = findViewById(R.id.mRefreshJoin) as SmartRefreshLayout
        // Pull-to-refresh is off, so the only later fetch is load-more at the end of the list,
        // which calls getData with the current mPage.
        mRefreshJoin?.setEnableRefresh(false)
        mRefreshJoin?.setOnLoadMoreListener { getData() }
    }


    private fun initRecyclerView() {

        recyclerView =
            findViewById(com.mm.momo2.R.id.recyclerView) as RecyclerView
        val ivCancel = findViewById(R.id.iv_cancel)
        etTitle = findViewById(R.id.et_title) as EditText
        val btCreate = findViewById(R.id.bt_create) as TextView
        val layoutManager =
            LinearLayoutManager(mContext)

        adapter =
            ChatRoomJoinAdapter()
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        ivCancel.setOnClickListener { dismiss() }
        // A new search starts again from the first page
        btCreate.setOnClickListener {
            // The list is cleared before the query is checked, so a rejected query still leaves
            // the list empty.
            adapter?.data?.clear()
            adapter?.notifyDataSetChanged()
            mPage = 1
            getData()
        }
        // A null item is skipped. Only a false return from inviteUserToRoom shows the failure
        // toast.
        adapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as ReceiptUInfoBean?
            if (item != null && !WebSocketMsgUtils.inviteUserToRoom(item.id)) {
                ToastUtil.show(PlayerApplication.appContext, "邀请失败,请稍后再试")

            }
        }
    }


    private fun getData() {

        // Untrimmed empty input shows a toast and sends no request.
        if (TextUtils.isEmpty(etTitle?.text.toString())) {
            ToastUtil.show(PlayerApplication.appContext, "请输入用户名或者ID")
            return
        }

        // Length is counted after trimming spaces and control characters, so "  a " becomes "a",
        // length 1, and is rejected.
        if (etTitle?.text.toString().trim { it <= ' ' }.length < 2) {
            ToastUtil.show(PlayerApplication.appContext, "用户名或者ID长度为2-12字符")
            return
        }
        // The untrimmed text is sent as the query, asking for 20 results on page mPage.
        RetrofitFactory.getInstance().getRoomSearch(etTitle?.text.toString(), 20, mPage).compose(
                RxHelper.observableIO2Main(mContext as RxAppCompatActivity)
        ).subscribe(object : BaseObserver<ChatSearUInfoBean?>(requireActivity(), true) {

            override fun onHandleSuccess(t: ChatSearUInfoBean?) {

                mRefreshJoin?.finishLoadMore()
                SoftKeyBoardUtils.hideKeyBoard(requireActivity(), etTitle)
                // An empty first page shows the empty view and turns off load-more. A null
                // response fails both this check and the next, so it falls to the else branch,
                // which only turns off load-more.
                if (t?.members?.isEmpty() == true && adapter?.data?.isEmpty() == true) {
                    adapter?.setEmptyView(CommonUtil.getEmptyView(mContext, recyclerView))
                    mRefreshJoin?.setEnableLoadMore(false)
                    return
                }
                if (t?.members?.isNotEmpty() == true) {
                    mPage++
                    adapter?.addData(t.members)
                    mRefreshJoin?.setEnableLoadMore(true)
                } else {
                    mRefreshJoin?.setEnableLoadMore(false)
                }

            }

            override fun onError(e: Throwable) {
                // mPage is not advanced on error, so the next load-more asks for the same page
                // again.
                mRefreshJoin?.finishLoadMore()
                adapter?.setEmptyView(CommonUtil.getEmptyView(mContext, recyclerView))
            }
        })
    }


}
