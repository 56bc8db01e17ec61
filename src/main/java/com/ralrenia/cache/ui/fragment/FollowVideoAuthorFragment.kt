/*
 * Shows the list of short-video authors the user follows, and lets each row toggle follow state or
 * open that author's home page. The list is fetched by getFollowList, which runs on first load and
 * again on every pull-to-refresh. A successful fetch replaces the adapter data and stops the
 * refresh indicator. Tapping a row's child view calls follow, which flips the row's attention flag
 * from the server status and posts a PersonFollowEvent.
 */
package com.ralrenia.cache.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.renmetor.frame.base.LazyFragment
import com.renmetor.frame.utils.RxHelper
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.FollowUpAdapter
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.shortvideo.dc.ActionStatus
import com.ralrenia.shortvideo.dc.AttentionData
import com.ralrenia.shortvideo.dc.PersonFollowEvent
import com.ralrenia.shortvideo.net.RetrofitVideoFactory
import com.ralrenia.shortvideo.net.ShortVideoObserver
import kotlinx.android.synthetic.main.layout_refresh_list.*
import org.greenrobot.eventbus.EventBus

/**
 * 类描述:短视频关注作者
 *
 */
class FollowVideoAuthorFragment : LazyFragment() {


    /**
     * Created in initView and null before that, so the safe calls elsewhere do nothing until the
     * view is set up.
     */
    private var mAdapter: FollowUpAdapter? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_refresh_list, container, false)
    }

    /**
     * The initial fetch happens here; after that, only the pull-to-refresh listener set in
     * initView reloads the list.
     */
    override fun onFirstLoad() {
        super.onFirstLoad()
        getFollowList()
    }


    override fun initView() {
        mAdapter = FollowUpAdapter()

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = mAdapter

        mRefresh.setEnableLoadMoreWhenContentNotFull(true)

        //关注
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = mAdapter?.getItem(position)!!
            follow(item)
        }
        //跳转详情
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter?.getItem(position)!!
            // Opens the author's home screen using the row's p_id.
            ActivityHelper.jumpShortVideoHomeActivity(requireContext(), item.p_id)
        }

        mRefresh.setOnRefreshListener {
            getFollowList()
        }
    }

    /**
     * 关注取消关注
     */
    private fun follow(item: AttentionData) {
        RetrofitVideoFactory.getInstance().follow(item.p_id).compose(RxHelper.observableIO2Main(this))
            .subscribe(object : ShortVideoObserver<ActionStatus>(requireActivity(), true) {
                override fun onHandleSuccess(bean: ActionStatus) {
                    // A status of 1 means the author is no longer followed and anything else means
                    // followed. For example, status 0 sets attention to true.
                    item.attention = (bean.status != 1)
                    mAdapter?.notifyDataSetChanged()
                    // Broadcasts the p_id and the raw status on the default EventBus to any
                    // registered subscriber.
                    EventBus.getDefault()
                        .post(PersonFollowEvent(item.p_id, bean.status))
                }

                // Overridden without calling super, so a failed toggle leaves the row unchanged
                // and does nothing further here.
                override fun onHandleError(msg: String?) {
                }
            })
    }


    private fun getFollowList() {
        RetrofitVideoFactory.getInstance().getAttentionList()
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : ShortVideoObserver<List<AttentionData>>(activity, false) {

                override fun onHandleError(msg: String?) {
                    super.onHandleError(msg)
                    // The refresh indicator is finished on both the error and success paths, so a
                    // pull never stays spinning.
                    mRefresh.finishRefresh()
                }
                override fun onHandleSuccess(list: List<AttentionData>) {
                    mRefresh.finishRefresh()
                    // An empty result shows the empty layout and marks load-more as exhausted
                    // before the empty data is set.
                    if (list.isEmpty()) {
                        mAdapter?.setEmptyView(
                            R.layout.empty_activity_two,
                            recyclerView
                        )
                        mRefresh.finishLoadMoreWithNoMoreData()
                    }
                    // Replaces the whole data set rather than appending, so each refresh shows
                    // only the latest server list.
                    mAdapter?.setNewData(list)
                }
            })
    }
}
