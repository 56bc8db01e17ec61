/*
 * Shows a centered dialog listing up to four VIP rights, with a button that either opens the VIP
 * screen or runs a callback the caller supplies. One shared instance lives in the companion
 * object: each getInstance overload creates it when none exists and otherwise returns the existing
 * one unchanged. The dialog registers with EventBus in onCreate and unregisters in onDestroy.
 * While registered, an UpdateBuyEvent dismisses it and clears the shared instance. The rights come
 * from the cached config when it has entries, otherwise from a network request, and reach the
 * adapter through setViewData.
 */
package com.ralrenia.cache.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Window
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmetor.frame.dialog.AbsDialogFragment
import com.renmetor.frame.utils.RxHelper
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.RightAdapter
import com.ralrenia.cache.bean.MyVipEntity
import com.ralrenia.cache.bean.UpdateBuyEvent
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class VipPayTipsDialog : AbsDialogFragment {
    private var adapter: RightAdapter? = null
    /**
     * These rows are given to the adapter when the view is built. setViewData replaces them only
     * when it cuts a longer list down to four.
     */
    private var dataList: List<MyVipEntity.MyVipInfoEntity> = mutableListOf()


    /**
     * Runs for each UpdateBuyEvent posted while this instance is registered. Clearing
     * mDialogFragment makes the next getInstance call build a new dialog.
     */
    @Subscribe
    fun onBuyEvent(event: UpdateBuyEvent?) {
        dismissAllowingStateLoss()
        mDialogFragment = null
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_pay_tips
    }

    /**
     * Only the gravity is changed. Any exception here is printed and not rethrown.
     */
    override fun setWindowAttributes(window: Window) {
        try {

            val windowManager =
                requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager

            val outMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(outMetrics)

            window.attributes.apply {

                gravity = gravity.or(Gravity.CENTER)

                window.attributes = this
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val btnOpen = findViewById(R.id.btn_open)
        val ivClose = findViewById(com.mm.momo2.R.id.ic_close)
        val rv = findViewById(R.id.rv_right) as RecyclerView
        // Horizontal list that the user cannot scroll
        rv.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }

        adapter = RightAdapter()
        adapter?.setNewData(dataList)
        rv.adapter = adapter


        btnOpen.setOnClickListener {
            // With no callback the button opens the VIP screen. With a callback, the caller
            // decides what happens, and this code does not dismiss the dialog.
            if (mOnConfirmCallback == null) {
                ActivityHelper.jumpMyVipActivity(context)
            } else {
                mOnConfirmCallback.onConfirm()
            }
        }
        ivClose.setOnClickListener { dismiss() }
        getVipRight()

    }

    /**
     * Set once, in the constructor. Callers reach it only through getInstance, which ignores the
     * callback argument when an instance already exists.
     */
    private val mOnConfirmCallback: OnConfirmCallback?

    constructor(
        mContext: Context, mOnConfirmCallback: OnConfirmCallback?
    ) : super() {
        this.mContext = mContext
        this.mOnConfirmCallback = mOnConfirmCallback
    }

    interface OnConfirmCallback {
        fun onConfirm()
    }

    override fun canCancel(): Boolean {
        return false
    }

    override fun getDialogStyle(): Int {
        return R.style.update_dialog
    }

    // Uses the VIP rights from the cached config when present, otherwise loads them
    private fun getVipRight() {
        // Uses the cached list when the config exists and its vip_info has at least one entry. The
        // `!!` runs only after both null checks have passed.
        if (AppSPUtils.getConfig() != null && AppSPUtils.getConfig()?.vip_info != null && AppSPUtils.getConfig()?.vip_info?.size!! > 0) {
            setViewData(
                AppSPUtils.getConfig()?.vip_info
            )
        } else {
            RetrofitFactory.getInstance().vipData
                .compose(RxHelper.observableIO2Main(context as RxAppCompatActivity))
                .subscribe(object : BaseObserver<MyVipEntity?>(context as Activity, false) {
                    override fun onHandleSuccess(t: MyVipEntity?) {
                        if (null != t) {
                            val info = t.info
                            if (null != info) {
                                setViewData(info)
                            }
                        }
                    }
                })
        }
    }

    // Shows at most the first four entries
    fun setViewData(mList: List<MyVipEntity.MyVipInfoEntity>?) {
        // A null list counts as size 0 and goes to the else branch. Example: six entries become
        // subList(0, 4), the first four, while four or fewer pass through whole.
        if (mList?.size ?: 0 > 4) {
            val list = mList?.subList(0, 4)
            if (list != null) {
                dataList = list
            }
            adapter?.setNewData(list)
        } else {
            adapter?.setNewData(mList)

        }
    }

    companion object {
        /**
         * Only onBuyEvent resets this, so closing with the close icon keeps the same dialog for
         * later getInstance calls.
         */
        private var mDialogFragment: VipPayTipsDialog? = null

        fun getInstance(
            context: Context,
            onConfirmCallback: OnConfirmCallback,
        ): VipPayTipsDialog? {
            // Double-checked creation: the lock is taken only while no instance exists, and the
            // inner check stops a second thread from building another one.
            if (mDialogFragment == null) {
                synchronized(VipPayTipsDialog::class.java) {
                    if (mDialogFragment == null) {
                        mDialogFragment = VipPayTipsDialog(
                            context, onConfirmCallback
                        )
                    }
                }
            }
            return mDialogFragment
        }

        /**
         * Same as the overload above but with no callback, so the button falls back to opening the
         * VIP screen.
         */
        fun getInstance(
            context: Context,
        ): VipPayTipsDialog? {
            if (mDialogFragment == null) {
                synchronized(VipPayTipsDialog::class.java) {
                    if (mDialogFragment == null) {
                        mDialogFragment = VipPayTipsDialog(
                            context, null
                        )
                    }
                }
            }
            return mDialogFragment
        }

    }
}
