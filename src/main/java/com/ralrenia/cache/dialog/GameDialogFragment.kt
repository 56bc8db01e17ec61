/*
 * Shows a bottom dialog with one image page per ObGameData entry and a fixed row of tabs that
 * mirror the pages. newInstance puts a code and the list into the arguments. init builds titles
 * and pages from the list, links tab clicks and page swipes so each updates the other, and opens
 * the page whose code matches. The fragment registers with EventBus in onViewCreated and
 * unregisters in onDestroy; its two subscribers change the login button's visibility when user
 * data changes or an OB registration succeeds. The login button leads to general login or to OB
 * login, depending on whether the user is a visitor.
 */
package com.ralrenia.cache.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.renmetor.frame.bean.UpdateUserLocalDataEvent
import com.renmetor.frame.dialog.AbsDialogFragment
import com.renmetor.frame.utils.StatisticsUtils
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.FragmentPagerAdapterList
import com.ralrenia.cache.adapter.GameTabAdapter
import com.ralrenia.cache.bean.ObGameData
import com.ralrenia.cache.bean.OnObRegSuccess
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.GameManager
import com.ralrenia.cache.tools.addOnPageChangeListener
import com.ralrenia.cache.ui.fragment.GameImgFragment
import com.ralrenia.cache.ui.page.login.LoginObActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GameDialogFragment(

) : AbsDialogFragment() {
    /**
     * Kept from onAttach and passed to ActivityHelper when the login button is clicked.
     */
    private var mActivity: Activity? = null
    /**
     * Runs parallel to titleList and to the argument list: index i in each describes the same
     * game.
     */
    private val fragmentList = ArrayList<Fragment>()

    internal val titleList = ArrayList<String>()

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity
    }

    override fun setWindowAttributes(window: Window) {
        val wm =
            context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        val params = window.attributes
        params.width = dm.widthPixels
        // The height is half the screen height plus 300 pixels. For example, a 1920-pixel-tall
        // display gives 1920 / 2 + 300 = 1260.
        params.height = dm.heightPixels / 2 + 300
        // OR keeps any gravity bits already set and adds bottom alignment.
        params.gravity = params.gravity or Gravity.BOTTOM
        params.windowAnimations = R.style.bottomDialog
        window.attributes = params
    }

    override fun canCancel(): Boolean {
        return true
    }

    override fun getDialogStyle(): Int {
        return R.style.friend_dialog
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_game
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutId(), container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        init()
    }

    private fun init() {
        // Both lists are cleared first, so running init again for a new view does not append
        // duplicate titles and pages.
        titleList.clear()
        fragmentList.clear()
        val code = arguments?.getString("code")
        val list = arguments?.getParcelableArrayList<ObGameData>("obGameList")!!
        GameManager.initObGame(list)
        for (data in list) {
            titleList.add(data.name)
            fragmentList.add(GameImgFragment.newInstance(data.type, data.sub))
        }
        // The login button stays visible for visitors and for users without a bound OB account
        val isBind = PlayerApplication.appContext?.userInfo?.bind_ob == 0
        if (!isBind && !PlayerApplication.appContext.isVisitor()) {
            view!!.findViewById<ImageButton>(R.id.btnLogin).visibility = View.GONE
        } else {
            view!!.findViewById<ImageButton>(R.id.btnLogin).visibility = View.VISIBLE
        }

        // Horizontal scrolling is turned off, so the tab row stays fixed and shows only the tabs
        // that fit.
        val layoutManager =
            object : LinearLayoutManager(mContext, HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        val adapter = GameTabAdapter(R.layout.img_layout, list)

        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // A tab click marks the tab and moves the pager; if the page changes, the page-change
        // listener below marks the same index again.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setSelectIndex(position)
            adapter.notifyDataSetChanged()
            view!!.findViewById<ViewPager>(R.id.mViewPager).currentItem = position
        }

        view!!.findViewById<ViewPager>(R.id.mViewPager).adapter =
            FragmentPagerAdapterList(childFragmentManager, fragmentList, titleList)
        // Keeps every page alive, so switching tabs does not recreate GameImgFragment instances.
        view!!.findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = titleList.size

        // Opens the page whose code equals the argument. With no match the pager stays on page 0,
        // and with several matches the last one wins. This runs before the page listener is added,
        // so the initial selection sends no statistics event.
        list.forEachIndexed { index, data ->
            if (data.code == code) {
                view!!.findViewById<ViewPager>(R.id.mViewPager).currentItem = index
                adapter.setSelectIndex(index)
                adapter.notifyDataSetChanged()
            }
        }

        view!!.findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener {
            // Fires for swipes and for tab clicks that change the page, and logs the selected
            // game's title.
            onPageSelected {
                adapter.setSelectIndex(it)
                adapter.notifyDataSetChanged()
                StatisticsUtils.statisticsEvent(
                    "home_ob_dialog",
                    "",
                    titleList[it]
                )
            }
        }
        // Visitors are sent to the general login screen; other users go to LoginObActivity.
        view!!.findViewById<ImageButton>(R.id.btnLogin).setOnClickListener {
            if (PlayerApplication.appContext.isVisitor()) {
                ActivityHelper.jumpLoginActivity(mActivity)
            } else {
                ActivityHelper.jumpToActivity(mActivity, LoginObActivity::class.java)
            }
        }
    }

    /**
     * Runs on the main thread, so the view can be changed directly. The view is null-checked
     * because an event may arrive when no view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserInfo(e: UpdateUserLocalDataEvent) {
        // After user data is refreshed, the button is shown to visitors and unbound users.
        view?.findViewById<ImageButton>(R.id.btnLogin)?.visibility =
            if (PlayerApplication.appContext.isVisitor() || PlayerApplication.appContext?.userInfo?.bind_ob == 0) View.VISIBLE else View.GONE
    }

    /**
     * A successful OB registration hides the button whatever the cached bind_ob value is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshBtn(ev: OnObRegSuccess) {
        view?.findViewById<ImageButton>(R.id.btnLogin)?.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onViewCreated and stops events from reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * The keys written here are the ones init reads; code chooses which page opens first.
         */
        fun newInstance(code: String, info: ArrayList<ObGameData>): GameDialogFragment {
            val dialog = GameDialogFragment()
            val bundle = Bundle()
            bundle.putString("code", code)
            bundle.putParcelableArrayList("obGameList", info)
            dialog.arguments = bundle
            return dialog
        }
    }

}
