/*
 * Shows four star-list fragments in a tabbed pager, with an end-side drawer for filtering by
 * nation, gender and cup. onCreate reads the starting tab, builds the pager and the three filter
 * grids, then asks the server for nations to fill the nation grid. The Confirm button turns the
 * grid selections into ids held in fields and posts a StarFilterEvent on EventBus; getFilters
 * returns those ids. Visitors who select the first tab are sent to login, and the pager goes back
 * to lastTabIndex.
 */
package com.ralrenia.cache.ui.page.main

import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.utils.RxHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.FragmentPagerAdapterList
import com.ralrenia.cache.adapter.StarFilterAdapter
import com.ralrenia.cache.bean.Category
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.Nation
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.StarFilterEvent
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.addOnPageChangeListener
import com.ralrenia.cache.ui.fragment.StarListFragment
import com.shuyu.gsyvideoplayer.utils.NetworkUtils

import kotlinx.android.synthetic.main.activity_star.*

import org.greenrobot.eventbus.EventBus

class StarsActivity : BaseActivity() {
    /**
     * Zero-based pager position to open on. It defaults to 1, the second tab, and is overwritten
     * from the intent in onCreate.
     */
    private var currentTab = 1
    private var nationAdapter: StarFilterAdapter? = null
    /**
     * These filter ids change only when Confirm is pressed while connected, and getFilters reads
     * them.
     */
    private var nation_id = "0"
    private var gender_id = "0"
    private var cup_id = ""

    private var nationList = ArrayList<Nation>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_star)
        initToolbarStatus()
        setToolBarTitle("明星列表")
        currentTab = intent.getIntExtra("currentTab", 1)
        btnAction.visibility = View.VISIBLE
        initView()
        btnAction.setOnClickListener {
            drawer.openDrawer(Gravity.END)
        }
        // The request is asynchronous. Until it succeeds nationList stays empty, so Confirm falls
        // back to nation id "0".
        requestNations()

    }

    private fun initView() {
        // A limit of 4 covers all four pages, so every StarListFragment is kept alive when the
        // user switches tabs.
        viewPager.offscreenPageLimit = 4
        // Each fragment's argument is its position plus one (1..4), the same number the Confirm
        // event sends.
        viewPager.adapter = FragmentPagerAdapterList(supportFragmentManager,
                listOf(StarListFragment.newInstance(1), StarListFragment.newInstance(2), StarListFragment.newInstance(3), StarListFragment.newInstance(4)),
                listOf("我关注的", "最新收录", "片量最多", "最高人气"))
        tabLayout.setViewPager(viewPager)
        tabLayout.currentTab = currentTab
        viewPager.addOnPageChangeListener {
            onPageSelected { currentPosition ->
                // Visitors have to log in before opening the first tab; otherwise go back to the previous tab
                if (currentPosition == 0 && PlayerApplication.appContext.isVisitor()) {
                    ActivityHelper.jumpLoginActivity(this@StarsActivity)
                    viewPager.currentItem = lastTabIndex
                } else {
                    lastTabIndex = currentPosition
                }
            }
        }
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
            }
        })
        rvNation.layoutManager = GridLayoutManager(this, 3)
        nationAdapter = StarFilterAdapter().apply {
            bindToRecyclerView(rvNation)
            setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View?, position: Int ->
                selectedIndex = position
            }

        }

        rvGender.layoutManager = GridLayoutManager(this, 3)
        genderAdapter = StarFilterAdapter().apply {
            bindToRecyclerView(rvGender)
            setNewData(listOf("全部", "男性", "女性", "中性"))
            setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View?, position: Int ->
                selectedIndex = position
                // Position 1 ("男性") hides the cup section and sets cup back to 0 ("全部"), so a
                // later Confirm clears cup_id.
                tvTitleCup.visibility = if (selectedIndex == 1) View.GONE else View.VISIBLE
                rvCup.visibility = if (selectedIndex == 1) View.GONE else View.VISIBLE
                if (selectedIndex == 1) {
                    cupAdapter?.selectedIndex = 0
                }
            }

        }
        rvCup.layoutManager = GridLayoutManager(this, 3)
        cupAdapter = StarFilterAdapter().apply {
            bindToRecyclerView(rvCup)
            setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View?, position: Int ->
                selectedIndex = position
            }
        }
        cupAdapter?.setNewData(resources.getStringArray(R.array.cup_list).toList())
        btnReset.setOnClickListener { resetFilter() }
        btnConfirm.setOnClickListener {
            if (NetworkUtils.isConnected(PlayerApplication.appContext)) {
                // Maps the gender list position to the server's gender id
                gender_id = when (genderAdapter?.selectedIndex) {
                    0 -> "0"
                    1 -> "2"
                    2 -> "1"
                    3 -> "3"
                    else -> "0"
                }
                // The nation grid shows nationList titles in the same order, so the selected
                // position indexes nationList directly. For example, selection 2 gives
                // nationList[2].id.
                nation_id = if (nationList.size > 0) nationList[nationAdapter?.selectedIndex
                        ?: 0].id.toString() else "0"
                cup_id = cupAdapter?.data?.get(cupAdapter?.selectedIndex ?: 0)!!
                // The "全部" label is not sent as a cup value; it becomes an empty cup_id.
                if (cup_id.equals("全部"))
                    cup_id = ""
                drawer.closeDrawers()
            }
            // The event is posted whether or not the fields above changed, so when offline it
            // carries the previous filters. The argument is the current tab plus one, e.g. tab
            // index 2 sends 3.
            EventBus.getDefault().post(StarFilterEvent(viewPager.currentItem + 1))

        }
        // Makes sure the page opens with the filter drawer closed.
        drawer.closeDrawers()

    }

    /**
     * Returns the last confirmed ids (nation, gender, cup), not the current highlighted choices.
     */
    fun getFilters(): Triple<String, String, String> {
        return Triple(nation_id, gender_id, cup_id)
    }

    /**
     * Only resets what is highlighted in the grids and shows the cup section again. The stored ids
     * stay the same until Confirm is pressed.
     */
    private fun resetFilter() {
        nationAdapter?.selectedIndex = 0
        genderAdapter?.selectedIndex = 0
        cupAdapter?.selectedIndex = 0
        tvTitleCup.visibility = View.VISIBLE
        rvCup.visibility = View.VISIBLE
    }

    private var cupsList = ArrayList<Category>()
    private var genderAdapter: StarFilterAdapter? = null
    private var cupAdapter: StarFilterAdapter? = null
    /**
     * The last tab accepted by the page-change listener, used to go back when a visitor picks tab
     * 0.
     */
    private var lastTabIndex = 1
    private fun requestCups() {
        RetrofitFactory.getInstance().starCategoryList().compose(RxHelper.observableIO2Main(this))
                .subscribe(object : BaseObserver<ListEntity<Category>>(this, false) {
                    override fun onHandleSuccess(t: ListEntity<Category>) {
                        if (t.list != null) {
                            cupsList.clear()
                            cupsList.addAll(t.list.filter { it.title != null && it.title.isNotEmpty() })
                            cupAdapter?.setNewData(cupsList.map { it.title })
                        }
                    }
                })
    }


    /**
     * On success, replaces nationList and the grid titles together so their positions stay
     * aligned. A null list leaves the earlier data in place.
     */
    private fun requestNations() {
        RetrofitFactory.getInstance().nationList(1).compose(RxHelper.observableIO2Main(this))
                .subscribe(object : BaseObserver<ListEntity<Nation>>(this, false) {
                    override fun onHandleSuccess(t: ListEntity<Nation>) {
                        if (t.list != null) {
                            nationList.clear()
                            nationList.addAll(t.list)
                            nationAdapter?.setNewData(nationList.map { it.title })
                        }
                    }
                })
    }
}
