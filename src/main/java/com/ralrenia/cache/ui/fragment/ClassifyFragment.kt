/*
 * Hosts a tabbed ViewPager of three child list fragments, chosen by the "type" and "categoryId"
 * arguments that instance() packs. onViewCreated reads type and, for values 1 to 3, builds week,
 * month and like pages through initPager. onFirstLoad, once a non-empty categoryId arrives,
 * rebuilds the same lists as newest, most-viewed and likest pages. viewPager and segmentTab come
 * from initView and must exist before initPager or onInvisible dereference them.
 */
package com.ralrenia.cache.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.renmetor.frame.base.LazyFragment
import com.flyco.tablayout.SlidingTabLayout
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.FragmentPagerAdapterMutableList
import com.ralrenia.cache.ui.page.main.MainActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager

class ClassifyFragment : LazyFragment() {
    private var mView_root: View? = null
    private var viewPager: ViewPager? = null
    private var segmentTab: SlidingTabLayout? = null

    //两个参数，一个处理功能类型，一个处理分类类型
    private var type = 0
    /**
     * This stays empty until onFirstLoad reads it, so pages built by initPager before then receive
     * an empty id.
     */
    private var categoryId: String = ""
    /**
     * Pages and tab titles are parallel lists: index i of titleList labels page i in the adapter.
     */
    private val fragmentList: MutableList<Fragment> = ArrayList()
    private val titleList: MutableList<String> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView_root = inflater.inflate(R.layout.page_classify_group, container, false)
        return mView_root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            // This defaults to TYPE_NEWEST (2) when the key is absent.
            type = requireArguments().getInt("type", TYPE_NEWEST)
            // SPECIAL and TYPE_LIKEST are both 3, so type 3 passes this check and takes the
            // SPECIAL branch of initPager, while any other value leaves the pager without an
            // adapter.
            if (type == TYPE_HOT || type == TYPE_NEWEST || type == TYPE_LIKEST) {
                initPager()
            }
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        // Index 2 is the third tab, which holds the LikeFragment in every layout built here, so
        // video is paused only when that tab is showing.
        if (viewPager!!.currentItem == 2) {
            GSYVideoManager.onPause()
        }
    }

    override fun initView() {
        segmentTab = mView_root!!.findViewById(com.mm.momo2.R.id.tabs)
        viewPager = mView_root!!.findViewById(com.mm.momo2.R.id.viewPager)
    }

    private fun initPager() {
        fragmentList.clear()
        titleList.clear()
        // For example, type 1 gives ClassifyItemFragment(1, id, WEEK), ClassifyItemFragment(1, id,
        // MONTH) and LikeFragment(1, id, TYPE_LIKEST), titled week view, month view and hot.
        when (type) {
            TYPE_HOT -> {
                fragmentList.add(ClassifyItemFragment.instance(1, categoryId, WEEK))
                fragmentList.add(ClassifyItemFragment.instance(1, categoryId, MONTH))
                fragmentList.add(LikeFragment.instance(1, categoryId, TYPE_LIKEST))
                titleList.add(resources.getString(R.string.type_week_view))
                titleList.add(resources.getString(R.string.type_month_view))
                titleList.add(resources.getString(R.string.type_hot))
            }
            TYPE_NEWEST -> {
                fragmentList.add(ClassifyItemFragment.instance(2, categoryId, WEEK))
                fragmentList.add(ClassifyItemFragment.instance(2, categoryId, MONTH))
                fragmentList.add(LikeFragment.instance(2, categoryId, TYPE_LIKEST))
                titleList.add(resources.getString(R.string.type_week_update))
                titleList.add(resources.getString(R.string.type_month_update))
                titleList.add(resources.getString(R.string.type_likest))
            }
            SPECIAL -> {
                fragmentList.add(ClassifyItemFragment.instance(SPECIAL, categoryId, WEEK))
                fragmentList.add(ClassifyItemFragment.instance(SPECIAL, categoryId, MONTH))
                fragmentList.add(LikeFragment.instance(SPECIAL, categoryId, TYPE_RECOMMEND))
                titleList.add(resources.getString(R.string.type_week_recommend))
                titleList.add(resources.getString(R.string.type_month_recommend))
                titleList.add(resources.getString(R.string.type_force_recommend))
            }
        }
        // Inside MainActivity the pages nest under this fragment's child manager; elsewhere they
        // go to the manager that holds this fragment.
        val fragmentManager: FragmentManager =
            if (context is MainActivity) childFragmentManager else requireFragmentManager()
        val adapter = FragmentPagerAdapterMutableList(fragmentManager, fragmentList, titleList)
        viewPager!!.adapter = adapter
        // A limit of 3 keeps all three pages alive, so switching tabs does not recreate them.
        viewPager!!.offscreenPageLimit = 3
        // The adapter must be set first, as the tab strip builds its tabs from the pager's
        // adapter.
        segmentTab!!.setViewPager(viewPager)
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        if (arguments != null) {
            categoryId = requireArguments().getString("categoryId", "")
        }
        // With a category id, the type-based pages are replaced by newest (2), most-viewed (1) and
        // likest (3) pages, each given 0 as the third argument, and the child manager is always
        // used.
        if (!TextUtils.isEmpty(categoryId)) {
            fragmentList.clear()
            titleList.clear()
            fragmentList.add(ClassifyItemFragment.instance(2, categoryId, 0))
            fragmentList.add(ClassifyItemFragment.instance(1, categoryId, 0))
            fragmentList.add(LikeFragment.instance(3, categoryId, 0))
            titleList.add(PlayerApplication.appContext.resources.getString(R.string.type_newest))
            titleList.add(PlayerApplication.appContext.resources.getString(R.string.type_viewest))
            titleList.add(PlayerApplication.appContext.resources.getString(R.string.type_likest))
            val fragmentManager = childFragmentManager
            val adapter = FragmentPagerAdapterMutableList(fragmentManager, fragmentList, titleList)
            if (viewPager != null) {
                viewPager!!.adapter = adapter
                viewPager!!.offscreenPageLimit = 3
                segmentTab!!.setViewPager(viewPager)
            }
        }
    }

    /**
     * Values overlap: WEEK, TYPE_HOT and TYPE_VIEWEST are 1; MONTH, TYPE_RECENT and TYPE_NEWEST
     * are 2; SPECIAL, TYPE_LIKEST and TYPE_RECOMMEND are 3.
     */
    companion object {
        const val WEEK = 1 //周
        const val MONTH = 2 //月
        const val SPECIAL = 3 //推荐
        const val TYPE_RECENT = 2 //最新
        const val TYPE_LIKEST = 3
        const val TYPE_HOT = 1 //热看

        const val TYPE_NEWEST = 2 //最新
        const val TYPE_VIEWEST = 1 //热看
        const val TYPE_RECOMMEND = 3 //推荐

        /**
         * type: 1.热看  2.最新  3.推荐
         */
        @JvmStatic
        fun instance(categoryId: String?, type: Int): ClassifyFragment {
            // Arguments go into a Bundle so they survive when the system recreates the fragment.
            val fragment = ClassifyFragment()
            val bundle = Bundle()
            bundle.putString("categoryId", categoryId)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
