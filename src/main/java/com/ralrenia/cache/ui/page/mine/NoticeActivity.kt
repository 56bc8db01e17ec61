package com.ralrenia.cache.ui.page.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.base.BaseFragment
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.StatisticsUtils
import com.flyco.tablayout.SlidingTabLayout
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.NewMessageEntity
import com.ralrenia.cache.bean.NoticeMsgUnReadNumberEvent
import com.ralrenia.cache.bean.NoticeUnReadNumberEvent
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.ui.fragment.MessageFragment
import com.ralrenia.cache.ui.fragment.NoticeFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NoticeActivity : BaseActivity() {

    private var mAdapter: NoticePageAdapter? = null

    @Subscribe
    fun onNoticeUnReadNumberEvent(otherListennerEvent: NoticeUnReadNumberEvent) {
        getNewMessage()
    }

    @Subscribe
    fun onNoticeMsgUnReadNumberEvent(otherListennerEvent: NoticeMsgUnReadNumberEvent) {
        getNewMessage()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_notification);
        initImmersionBar(findViewById(R.id.toolbar))
        initView();

        EventBus.getDefault().register(this);
        getNewMessage();
        StatisticsUtils.statisticsEvent("mine_msg")

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            (mAdapter!!.getItem(1) as MessageFragment).initData()
        }
    }

    private fun initView() {
        setToolBarTitle(getString(R.string.notification_title))
        initViewPager();
    }

    private fun getNewMessage() {
        RetrofitFactory.getInstance().getNewMessage()
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(object : BaseObserver<NewMessageEntity?>(this, false) {
                    override fun onHandleSuccess(entity: NewMessageEntity?) {
                        entity?.let { setTopTitleRed(it) }
                    }
                    override fun onHandleError(msg: String) {
                    }
                })
    }

    fun setTopTitleRed(entity: NewMessageEntity) {
        findViewById<View>(R.id.vw_activity_user_notification_notice).visibility = if (entity.new_notice == 1) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.vw_activity_user_notification_msg).visibility = if (entity.new_message == 1) View.VISIBLE else View.INVISIBLE
    }

    class NoticePageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private val mList: MutableList<BaseFragment> = ArrayList()

        init {
            mList.add(NoticeFragment.instance());
            mList.add(MessageFragment.instance());
        }

        override fun getItem(position: Int): Fragment {
            return mList[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return ""
        }

        override fun getCount(): Int {
            return 2
        }
    }

    private fun initViewPager() {
        mAdapter = NoticePageAdapter(supportFragmentManager);
        findViewById<ViewPager>(R.id.view_pager).adapter = mAdapter;
        findViewById<SlidingTabLayout>(R.id.id_indication).setViewPager(findViewById(R.id.view_pager));
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                if (position == 1 && PlayerApplication.appContext.isVisitor()) ActivityHelper.jumpLoginActivity(this@NoticeActivity, 1)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
}
