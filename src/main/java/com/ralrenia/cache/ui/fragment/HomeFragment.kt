/*
 * Hosts the home screen: a sliding tab strip bound to a ViewPager whose first two pages,
 * subscription and recommend, are fixed and whose remaining pages come from the category list
 * passed to initCategory. titleList and fragmentList are kept paired by index and are the same
 * lists the pager adapter holds, so both must change together before the adapter is notified. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy. In between, a
 * RequestHomeCategoryEvent re-requests categories and a user data update asks the presenter for a
 * config upload. The selected tab's title is drawn at 16sp and every other title at 14sp.
 */
package com.ralrenia.cache.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.app.hubert.guide.util.LogUtil
import com.renmetor.frame.bean.UpdateUserLocalDataEvent
import com.renmetor.frame.utils.StatisticsUtils
import com.flyco.tablayout.SlidingTabLayout
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.FragmentPagerAdapterMutableList
import com.ralrenia.cache.bean.Category
import com.ralrenia.cache.bean.ConfigEntity
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.common.CommonUtils
import com.ralrenia.cache.common.RequestHomeCategoryEvent
import com.ralrenia.cache.tools.ClickUtils
import com.ralrenia.cache.ui.fragment.home.HomeItemFragment
import com.ralrenia.cache.ui.page.main.FunctionActivity
import com.ralrenia.cache.ui.widget.DragBtnView
import me.bakumon.library.view.BulletinView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @功能描述: 首页
 */
class HomeFragment: BaseHomeFragment(), View.OnClickListener {
    private var mViewRoot: View? = null
    private var mTabs: SlidingTabLayout? = null
    private var mViewPager: ViewPager? = null
    private var mPageAdapter: FragmentPagerAdapterMutableList? = null
    private var btnFunction: ImageView? = null


    /**
     * Last category list applied, compared by checkListEqual to skip rebuilding pages when the ids
     * are unchanged; set to null in onDestroy.
     */
    private var showCategories: MutableList<Category>? = ArrayList()
    /**
     * Pages behind the pager adapter; the adapter holds this same list, so edits show after
     * notifyDataSetChanged.
     */
    private var fragmentList: MutableList<Fragment>? = ArrayList()
    private val titleList: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewRoot = inflater.inflate(R.layout.fragment_home, container, false)
        return mViewRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 沉浸式 改状态栏颜色
        initImmersionBar(mViewRoot?.findViewById(R.id.lltTop))
        getCategory()
    }



    /**
     * Asks the presenter for ad data and for the category list.
     */
    private fun getCategory() {
        mPresenter?.getAd()
        mPresenter?.getCategory(true)
    }

    /**
     * Index 0 (subscription) and 1 (recommend) stay fixed. Everything after them is dropped and
     * rebuilt from categories, so titles and fragments stay paired by index.
     */
    override fun initCategory(categories: List<Category>) {
        // An unchanged id sequence returns early and leaves the current pages and selected tab as
        // they are.
        if (checkListEqual(showCategories, categories)) return
        showCategories?.clear()
        showCategories?.addAll(categories)
        if (titleList.size > 2) {
            titleList.subList(2, titleList.size).clear()
            fragmentList?.subList(2, fragmentList!!.size)?.clear()
        }
        for (i in categories.indices) {
            // Categories of type 2 get a HomeItemFragment; every other type gets a
            // ClassifyFragment keyed by the id as a string.
            if (categories[i].type == 2) {
                fragmentList?.add(HomeItemFragment.instance(categories[i].id))
            } else {
                fragmentList?.add(ClassifyFragment.instance("" + categories[i].id, 0))
            }
            titleList.add(categories[i].title)
        }
        mPageAdapter?.notifyDataSetChanged()
        // Every page is kept alive. For example, the subscription and recommend pages plus 5
        // categories give a limit of 7.
        mViewPager?.offscreenPageLimit = fragmentList?.size!!
        mTabs?.notifyDataSetChanged()
        // Tab 1, recommend, is selected and enlarged to 16sp to match the onPageSelected
        // styling.
        mTabs?.currentTab = 1
        val textView1 = mTabs?.getTitleView(1) as TextView?
        textView1?.textSize = 16f
    }

    /**
     * Returns true only when the old list is non-null, has the same size and holds the same ids in
     * the same order. For example, old ids [3, 5] give true against [3, 5] and false against [3,
     * 5, 8] because the sizes differ. Titles and other fields are not compared.
     */
    private fun checkListEqual(listOld: List<Category>?, listNew: List<Category>): Boolean {
        try {
            var result = listOld != null && listOld.size == listNew.size
            val len = listOld?.size
            // A null old list throws on len!!, and a shorter new list throws an index error inside
            // the loop; the catch turns both into false.
            if (len!! > 0) {
                for (i in 0 until len) {
                    if (listOld!![i]?.id != listNew[i]?.id) {
                        return false
                    }
                }
            }
            return result
        }catch (e:Exception){
            LogUtil.d(e.toString())
        }
        return false
    }

    override fun initView() {
        initWinView()
        setHelp()
        mViewPager = mViewRoot?.findViewById(com.mm.momo2.R.id.mViewPager)
        mTabs = mViewRoot?.findViewById(R.id.homeTabs)
        // The fixed titles are added first so they take indices 0 and 1, which initCategory keeps
        // when it trims the lists.
        titleList.add(getString(R.string.subscribe))
        titleList.add(getString(R.string.recommend))

        fragmentList?.add(SubscriptionFragment())
        fragmentList?.add(RecommendFragment())
        // The adapter receives the same mutable lists that initCategory later edits.
        mPageAdapter = FragmentPagerAdapterMutableList(childFragmentManager, fragmentList, titleList)
        mViewPager?.adapter = mPageAdapter
        mTabs?.setViewPager(mViewPager)

        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Resizes every tab title so that only the selected one is enlarged, then logs the
                // selected tab's title as a statistics event.
                for (i in 0 until titleList.size) {
                    val textView1 = mTabs?.getTitleView(i) as TextView?
                    if (position == i) {
                        textView1?.textSize = 16f
                    } else {
                        textView1?.textSize = 14f
                    }
                }
                StatisticsUtils.statisticsEvent("home_ob_classify", "", titleList[position])
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // The pager and the tab strip both start on recommend, index 1.
        mViewPager?.currentItem = 1
        mTabs?.currentTab = 1
        btnFunction = mViewRoot?.findViewById(R.id.btnFunction)
        btnFunction?.setOnClickListener(this)
    }

    private fun initWinView() {
        val bulletinView = requireView().findViewById<BulletinView>(R.id.bulletin_view)
        CommonUtils.setWinView(requireView().findViewById(R.id.cv_view_win), bulletinView, "1")
    }

    private fun setHelp() {
        requireView().findViewById<DragBtnView>(R.id.tv_help_fragment_home).setOnClickListener() {
            // Does nothing until a config is stored; ClickUtils.isNoFastClick also filters out
            // rapid repeat taps.
            if (AppSPUtils.getConfig() != null) {
                if (ClickUtils.isNoFastClick()) {
                    val config: ConfigEntity? = AppSPUtils.getConfig()
                    ActivityHelper.jumpCustomerService(context, config?.payqq)
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnFunction -> {
                startActivity(Intent(context, FunctionActivity::class.java))
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventReceiver(event: Any?) {
        // Every event type is delivered here, but only RequestHomeCategoryEvent is acted on; it
        // re-requests categories with false, whereas the first load passes true.
        if (event is RequestHomeCategoryEvent) {
            mPresenter?.getCategory(false)
        }
    }

    /** 刷新用户信息  */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserInfo(e: UpdateUserLocalDataEvent) {
        mPresenter?.requestUploadConfig()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Unregistering comes first, so event handlers stop before these references are cleared;
        // later null-safe calls on them do nothing.
        fragmentList = null
        mPageAdapter = null
        showCategories = null
        super.onDestroy()
    }

}
