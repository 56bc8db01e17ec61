/*
 * Hosts the app's main screen: a bottom bar of five tab buttons over one content container, where
 * each tab's fragment is created once and then hidden or shown instead of replaced. The shared
 * state is currentFragment, which is what the container shows, and selectIndex, which is the tab
 * to restore. Clicks, activity results and the back key all go through switchFragment,
 * changeBottom and hideBottom to keep these in step. A MainPresenter reports notices, updates and
 * bonuses back through the IMainView callbacks. EventBus events bring the unread count and
 * usage-time spans. Lifecycle hooks pause Glide and release the receiver, downloads and socket.
 */
package com.ralrenia.cache.ui.page.main

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.arialyy.aria.core.Aria
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.common.Constants
import com.renmetor.frame.utils.AppLogs
import com.renmetor.frame.utils.SpUtil
import com.renmetor.frame.utils.StatisticsUtils
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.DrawableRadioButton
import com.bumptech.glide.Glide
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.AppVersion
import com.ralrenia.cache.bean.MineNoticeMsgUnReadNumberEvent
import com.ralrenia.cache.bean.ObGameToken
import com.ralrenia.cache.bean.SubmitUserTimeEvent
import com.ralrenia.cache.bean.SystemPlacard
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.dialog.NoticeHomeDialog
import com.ralrenia.cache.dialog.UpdateDialog
import com.ralrenia.cache.net.chat.WebSocketMsgUtils
import com.ralrenia.cache.presenter.MainPresenter
import com.ralrenia.cache.tools.HotFixUtils
import com.ralrenia.cache.tools.RestartAppBroadcastReceiver
import com.ralrenia.cache.ui.fragment.HomeFragment
import com.ralrenia.cache.ui.fragment.MineFragment
import com.ralrenia.cache.ui.fragment.found.FoundFragment
import com.ralrenia.cache.ui.fragment.web.AppWebFragment
import com.ralrenia.cache.ui.page.shortVideo.ShortVideoFragment
import com.ralrenia.cache.ui.page.shortVideo.ShortVideoTagActivity
import com.ralrenia.cache.view.IMainView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainActivity : BaseActivity(), IMainView, OnClickListener {
    var mPresenter: MainPresenter? = null
    private var homeFragment: HomeFragment? = null

    private var foundFragment: FoundFragment? = null
    private var videoFragment: ShortVideoFragment? = null
    /**
     * The fragment now shown in fl_content; switchFragment compares against it to skip redundant
     * transactions and hides it before showing the next one.
     */
    private var currentFragment: Fragment? = null
    private var mMineFragment: MineFragment? = null
    private var mAppWebFragment: AppWebFragment? = null
    /**
     * Tab index 0 to 4, in the order used by getSelectRadioButton and getSelectFragment; the game
     * tab never changes it, so it keeps pointing at the last content tab.
     */
    private var selectIndex = 0
    /**
     * Time in milliseconds of the last back press that showed the exit toast; zero means no press
     * yet.
     */
    private var exitTime: Long = 0
    private var updateDialog: UpdateDialog? = null
    private var noticeHomeDialog: NoticeHomeDialog? = null
    /**
     * Kept in a field so onDestroy can unregister the same instance that registerKillAppBroadcast
     * registered.
     */
    var mBroadcastReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        //保持屏幕常亮状态
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // initView runs before the presenter is set, so nothing it calls may rely on mPresenter.
        initView()
        initViewListener()
        setPresenter(MainPresenter(this))
        mPresenter?.onComing()
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    // Does not call super, so no instance state is saved
    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * Creates the home fragment and makes it current, registers the restart receiver and asks
     * HotFixUtils to query for a patch.
     */
    override fun initView() {
        homeFragment = HomeFragment()
        switchFragment(homeFragment)
        registerKillAppBroadcast()
        HotFixUtils.queryPatch(this)
    }

    /**
     * Back handling order: leave full-screen video first, then let the web content go back or fall
     * back to the previous tab, and only then apply the double-press exit.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (GSYVideoManager.backFromWindowFull(this)) {
                return true
            }
            // currentFragment can only be an AppWebFragment through handleObToken, which sets
            // mAppWebFragment first, so the !! holds here.
            if (currentFragment is AppWebFragment) {
                if (!mAppWebFragment!!.onBackPressed()) {
                    goHome()
                }
                return true
            }
            // Example: first press at 10000 ms with exitTime 0 gives a gap of 10000, so the toast
            // shows and exitTime becomes 10000; a press at 11500 gives 1500, which is within 2000,
            // so the activity finishes. A press at 12500 would show the toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.show(applicationContext, "再按一次退出程序")
                exitTime = System.currentTimeMillis()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Releases what onCreate and initView acquired: the receiver, the EventBus registration, all
     * Aria download tasks and the chat WebSocket. A notice dialog that is still open is cancelled
     * afterwards.
     */
    override fun onDestroy() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver)
        }
        EventBus.getDefault().unregister(this)
        Aria.download(this).stopAllTask()
        WebSocketMsgUtils.close()
        super.onDestroy()
        // Only the dialog held in the field is checked; see showNoticeDialog for which one that
        // is.
        if (noticeHomeDialog != null && noticeHomeDialog!!.isShowing) {
            noticeHomeDialog?.cancel()
        }
    }

    override fun onStop() {
        super.onStop()
        Glide.with(this).onStop()
    }

    override fun setPresenter(presenter: MainPresenter) {
        mPresenter = presenter
    }

    override fun initViewListener() {
        // All five buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        findViewById<DrawableRadioButton>(R.id.rbHome).setOnClickListener(this)
        findViewById<DrawableRadioButton>(R.id.rbVideo).setOnClickListener(this)
        findViewById<DrawableRadioButton>(R.id.rbGame).setOnClickListener(this)
        findViewById<DrawableRadioButton>(R.id.rbFound).setOnClickListener(this)
        findViewById<DrawableRadioButton>(R.id.rbMine).setOnClickListener(this)
    }

    /**
     * With EventBus's default thread mode this runs on the posting thread, and it touches views,
     * so the event has to be posted from the main thread.
     */
    @Subscribe
    fun onMineNoticeMsgUnReadNumberEvent(event: MineNoticeMsgUnReadNumberEvent) {
        AppLogs.d("test--MainActivity", "" + event.number)
        if (event.number > 0) {
            findViewById<View>(R.id.tvMineRed).visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the red dot's space in the layout, so the bottom bar does not shift
            // when the count drops to zero.
            findViewById<View>(R.id.tvMineRed).visibility = View.INVISIBLE
        }
    }

    /**
     * Walks the list from the last element to the first and opens one full-screen dialog for each
     * placard with non-empty content. For three such placards it opens indexes 2, 1 and 0. The
     * field keeps only the last dialog created, which is the first qualifying placard in list
     * order.
     */
    override fun showNoticeDialog(placardList: List<SystemPlacard>) {
        var i = placardList.size - 1
        while (i >= 0) {
            if (!TextUtils.isEmpty(placardList[i].content)) {
                noticeHomeDialog = NoticeHomeDialog(this, placardList[i])
                noticeHomeDialog?.showFullScreen()
            }
            i--
        }
    }

    override fun showBonus(info: Array<String>?, isShow: Boolean) {
        ActivityHelper.goSignInDialogActivity(info, isShow)
    }


    override fun showUpdateAppDialog(appVersion: AppVersion) {
        updateDialog = UpdateDialog(this, appVersion)
        updateDialog!!.show(supportFragmentManager, "updateDialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request codes are 10, so a result with RESULT_OK takes this branch and opens the
        // video tab. Any other result from the tag screen falls through to the branch below, which
        // restores the previously selected tab.
        if (requestCode == REQUEST_CODE_SPORT_TAG && resultCode == RESULT_OK) {
            changeBtnNormal()
            selectIndex = 1
            getSelectRadioButton(1).isChecked = true
            // The video fragment is created lazily, on first use from either this path or onClick.
            if (videoFragment == null) {
                videoFragment = ShortVideoFragment()
            }
            switchFragment(videoFragment)
            changeBottom(selectIndex)
            hideBottom(false)
        } else if (requestCode == REQUEST_CODE_SHORT_VIDEO_TAG) {
            changeBtnNormal()
            // changeBtnNormal cleared every button, so the previously selected one has to be
            // checked again.
            getSelectRadioButton(selectIndex).isChecked = true
            changeBottom(selectIndex)
            hideBottom(false)
        }
    }

    /**
     * Resumes the Glide requests paused in onPause, then refreshes the new-message count;
     * mPresenter was set in onCreate, so the !! holds.
     */
    override fun onResume() {
        super.onResume()
        if (Glide.with(this).isPaused) {
            Glide.with(this).resumeRequests()
        }
        mPresenter!!.getNewMessage()
    }

    override fun onPause() {
        super.onPause()
        Glide.with(this).pauseRequests()
    }

    /**
     * Each click refreshes messages and clears all buttons first, so every branch must re-check
     * exactly one button. Content tabs set selectIndex, switch fragment and restyle the bar. The
     * game tab only re-checks the previous tab's button and defers the content to handleObToken.
     */
    override fun onClick(v: View?) {
        mPresenter?.getNewMessage()
        changeBtnNormal()
        when (v?.id) {
            com.mm.momo2.R.id.rbHome -> {
                selectIndex = 0
                switchFragment(homeFragment)
                changeBottom(selectIndex)
                hideBottom(false)
                this.findViewById<DrawableRadioButton>(R.id.rbHome).isChecked = true
                StatisticsUtils.statisticsName("activity_main", "首页")
            }
            com.mm.momo2.R.id.rbVideo -> {
                StatisticsUtils.statisticsName("activity_main", "短视频")
                // Interest tags come first; their result opens this tab (onActivityResult).
                if (SpUtil.get(Constants.HAS_SHORT_VIDEO_TAG, false) == true) {
                    startActivityForResult(Intent(this, ShortVideoTagActivity::class.java), REQUEST_CODE_SHORT_VIDEO_TAG)
                    return
                }
                selectIndex = 1
                this.findViewById<DrawableRadioButton>(R.id.rbVideo).isChecked = true
                if (videoFragment == null) {
                    videoFragment = ShortVideoFragment()
                }
                switchFragment(videoFragment)
                changeBottom(selectIndex)
                hideBottom(false)
            }
            com.mm.momo2.R.id.rbGame -> {
                // Visitors are sent to login instead of requesting a token; in either case the
                // previous tab's button is checked again right after.
                if (!PlayerApplication.appContext.isVisitor()) {
                    mPresenter?.requestObToken { obGameToken: ObGameToken?, state: Int ->
                        handleObToken(obGameToken, state)
                    }
                } else {
                    ActivityHelper.jumpLoginActivity(this)
                }
                getSelectRadioButton(selectIndex).isChecked = true
                StatisticsUtils.statisticsName("activity_main", "游戏")
            }
            com.mm.momo2.R.id.rbFound -> {
                selectIndex = 3
                if (foundFragment == null) {
                    foundFragment = FoundFragment()
                }
                switchFragment(foundFragment)
                changeBottom(3)
                this.findViewById<DrawableRadioButton>(R.id.rbFound).isChecked = true
                StatisticsUtils.statisticsName("activity_main", "发现")
            }
            com.mm.momo2.R.id.rbMine -> {
                selectIndex = 4
                if (mMineFragment == null) {
                    mMineFragment = MineFragment()
                }
                switchFragment(mMineFragment)
                changeBottom(selectIndex)
                hideBottom(false)
                this.findViewById<DrawableRadioButton>(R.id.rbMine).isChecked = true
                StatisticsUtils.statisticsName("activity_main", "我的")
            }
            else -> {}
        }
    }

    /**
     * Tab 1 (video) gets a black background, no divider and light navigation icons, and every
     * other tab gets white with the divider and the bars shown. Any tab other than 0 also pauses
     * playing GSY video, so going to tab 4 pauses playback and going to tab 0 does not.
     */
    private fun changeBottom(position: Int) {
        if (position != 1) {
            findViewById<LinearLayout>(R.id.llMain).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            findViewById<FrameLayout>(R.id.fl_content).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            findViewById<View>(R.id.main_divider).visibility = View.VISIBLE
            ImmersionBar.with(this).statusBarDarkFont(true).hideBar(BarHide.FLAG_SHOW_BAR)
                .navigationBarColor(R.color.white).navigationBarDarkIcon(true).init()
        } else {
            findViewById<LinearLayout>(R.id.llMain).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.black
                )
            )
            findViewById<FrameLayout>(R.id.fl_content).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.black
                )
            )
            findViewById<View>(R.id.main_divider).visibility = View.GONE
            ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.black)
                .navigationBarDarkIcon(false).init()
        }
        if (position != 0 && GSYVideoManager.instance().isPlaying) {
            GSYVideoManager.onPause()
        }
    }

    /**
     * Maps a tab index to its bottom button; any index outside 0 to 4 falls back to the home
     * button.
     */
    private fun getSelectRadioButton(position: Int): DrawableRadioButton {
        return when (position) {
            0 -> {
                findViewById(R.id.rbHome)
            }
            1 -> {
                findViewById(R.id.rbVideo)
            }
            2 -> {
                findViewById(
                    R.id.rbGame
                )
            }
            3 -> {
                findViewById(
                    R.id.rbFound
                )
            }
            4 -> {
                findViewById(
                    R.id.rbMine
                )
            }
            else -> {
                findViewById(R.id.rbHome)
            }
        }
    }


    /**
     * 私有方法
     */
    private fun switchFragment(target: Fragment?) {
        // Reselecting the current fragment is a no-op, so clicking the active tab starts no
        // transaction.
        if (currentFragment == target) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (currentFragment != null) {
            transaction.hide(currentFragment!!)
        }
        // A fragment added once stays attached and is only shown or hidden after that, so its view
        // and state survive tab changes. target must not be null because of the !!.
        if (target!!.isAdded) {
            transaction.show(target)
        } else {
            // The fragment is tagged with its simple class name when it is added.
            transaction.add(com.mm.momo2.R.id.fl_content, target, target.javaClass.simpleName)
        }
        transaction.commit()
        currentFragment = target
    }

    /**
     * GONE takes the bottom bar out of the layout, so the content fills its space; the game web
     * page uses this to show full height.
     */
    fun hideBottom(b: Boolean) {
        findViewById<View>(R.id.ll).visibility = if (b) View.GONE else View.VISIBLE
    }


    /**
     * Returns to the tab recorded in selectIndex, which the game tab leaves unchanged. Backing out
     * of the web content therefore lands on the tab that was active before it, with its button,
     * colours and bar restored.
     */
    fun goHome() {
        switchFragment(getSelectFragment())
        getSelectRadioButton(selectIndex).isChecked = true
        changeBottom(selectIndex)
        hideBottom(selectIndex == 2)
    }

    /**
     * Index-to-fragment counterpart of getSelectRadioButton; a lazily created tab that was never
     * opened yields null here.
     */
    private fun getSelectFragment(): Fragment? {
        return when (selectIndex) {
            0 -> {
                homeFragment
            }
            1 -> {
                videoFragment
            }
            2 -> {
                mAppWebFragment
            }
            3 -> {
                foundFragment
            }
            4 -> {
                mMineFragment
            }
            else -> {
                homeFragment
            }
        }
    }

    /**
     * state 0 means the token request succeeded. A link_type of "1", in any case, opens the URL in
     * an external browser and keeps the current tab. Any other type builds a new AppWebFragment
     * for the URL, shows it and hides the bottom bar. On failure only the previous button is
     * re-checked.
     */
    private fun handleObToken(obGameToken: ObGameToken?, state: Int) {
        if (state == 0) {
            if ("1".equals(obGameToken?.link_type, ignoreCase = true)) {
                ActivityHelper.jumpBrowser(this, obGameToken?.url)
                getSelectRadioButton(selectIndex).isChecked = true
            } else {
                mAppWebFragment = AppWebFragment(
                    obGameToken?.url, true, true
                )
                switchFragment(mAppWebFragment)
                hideBottom(true)
            }
            StatisticsUtils.statisticsEvent("home_ob", obGameToken?.url)
        } else {
            getSelectRadioButton(selectIndex).isChecked = true
        }
    }

    /**
     * Unchecks all five buttons so that callers can check exactly one afterwards.
     */
    private fun changeBtnNormal() {
        this.findViewById<DrawableRadioButton>(R.id.rbHome).isChecked = false
        this.findViewById<DrawableRadioButton>(R.id.rbVideo).isChecked = false
        this.findViewById<DrawableRadioButton>(R.id.rbGame).isChecked = false
        this.findViewById<DrawableRadioButton>(R.id.rbFound).isChecked = false
        this.findViewById<DrawableRadioButton>(R.id.rbMine).isChecked = false
    }

    /**
     * Forwards the start and end times of a usage span to the presenter for submission.
     */
    @Subscribe
    fun onSubmitUserTimeEvent(event: SubmitUserTimeEvent) {
        AppLogs.d("onSubmitUserTimeEvent=", "${event.startTime}\n${event.endTime}")
        mPresenter?.submitUserTime(event.startTime, event.endTime)
    }

    /**
     * Listens for the restart action defined by RestartAppBroadcastReceiver for as long as this
     * activity lives.
     */
    private fun registerKillAppBroadcast() {
        mBroadcastReceiver = RestartAppBroadcastReceiver()
        val filter = IntentFilter(RestartAppBroadcastReceiver.ACTION_RESTART_TAG)
        registerReceiver(mBroadcastReceiver, filter)
    }

    /**
     * The two request codes share the value 10, so onActivityResult can tell them apart only by
     * resultCode and by the order of its checks.
     */
    companion object {
        private const val REQUEST_CODE_SPORT_TAG = 10
        private const val REQUEST_CODE_SHORT_VIDEO_TAG = 10
    }
}
