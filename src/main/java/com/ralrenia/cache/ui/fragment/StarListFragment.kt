/*
 * Shows one category of stars as a paged, pull-to-refresh list, using the category from its
 * arguments plus three filter values read from the host StarsActivity. Results come from
 * RetrofitFactory. LoadSir swaps the whole layout between content and an error page. The page and
 * isLast fields decide whether each response replaces or extends the shared list. Follow toggles
 * post a SubscribeChangeEvent over EventBus, and every registered instance, including this one,
 * patches or reloads its own list from it.
 */
package com.ralrenia.cache.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.renmetor.frame.base.LazyFragment
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.ClickUtil
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.StarListAdapter
import com.ralrenia.cache.bean.Star
import com.ralrenia.cache.bean.StarListData
import com.ralrenia.cache.callback.ErrorCallback
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.StarFilterEvent
import com.ralrenia.cache.common.SubscribeChangeEvent
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.ui.page.main.StarDetailActivity
import com.ralrenia.cache.ui.page.main.StarsActivity
import kotlinx.android.synthetic.main.fragment_star_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StarListFragment : LazyFragment(), Callback.OnReloadListener {

    private var loadService: LoadService<Any?>? = null
    /**
     * Falls back to TYPE_MY_FOCUSED only when there are no arguments at all; a bundle without
     * "type" yields 0, which getTypeByCode also maps to "0".
     */
    private val type: Int by lazy {   arguments?.getInt("type") ?: TYPE_MY_FOCUSED }
    private val list = ArrayList<Star>()

    /**
     * Set once a page returns fewer than 15 items; page is 1-based and a value of 1 means the next
     * result replaces the list.
     */
    private var isLast = false
    private var page = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so events are received for the fragment's
        // whole lifetime, not just while its view exists.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated layout is wrapped by LoadSir and the wrapper is returned as the view;
        // passing this routes the error page's reload tap to onReload.
        loadService =
            LoadSir.getDefault().register(
                inflater.inflate(
                    R.layout.fragment_star_list,
                    container,
                    false
                ), this
            )

        return loadService?.loadLayout
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        requestData()
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)

        val adapter = StarListAdapter(list)
        adapter.setOnItemChildClickListener { _, view, position ->
            if (!ClickUtil.canClick()) {
                return@setOnItemChildClickListener
            }
            if (view.id == R.id.rootView) {
                //跳转详情页面
                val bundle = Bundle()
                bundle.putString("id", adapter.list[position].id.toString())
                bundle.putString("avatar", adapter.list[position].avatar)
                ActivityHelper.jumpToActivity(activity, StarDetailActivity::class.java, bundle)

            } else if (view.id == com.mm.momo2.R.id.btnAction) {
                //关注
                if (PlayerApplication.appContext.isVisitor()) {
                    ActivityHelper.jumpLoginActivity(mActivity)
                    return@setOnItemChildClickListener
                }
                followStar(position)
            }
        }
        adapter.bindToRecyclerView(recyclerView)
        refreshLayout.setOnRefreshListener {
            // Resetting to 1 makes refreshList clear old items before adding the new page.
            page = 1
            requestData()
        }
        refreshLayout.setOnLoadMoreListener {
            // The page only advances when the previous response was not short, so a finished list
            // never requests past its end.
            if (!isLast) {
                page += 1
                requestData()
            }
        }
    }


    private fun requestData() {
        if (mActivity == null) {
            return
        }
        // Requires the host to be a StarsActivity; its three filter values are passed in order,
        // followed by the page number as a string.
        val filters = (mActivity as StarsActivity).getFilters()
        RetrofitFactory.getInstance()
            .starIndex(
                getTypeByCode(type),
                filters.first,
                filters.second,
                filters.third,
                page.toString()
            )
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<StarListData>(activity, false) {
                override fun onHandleSuccess(t: StarListData?) {
                    loadService?.showSuccess()
                    // The empty view is attached only on a first-page result, and the matching
                    // refresh or load-more spinner is stopped.
                    if (page == 1) {
                        val emptyView = LayoutInflater.from(context)
                            .inflate(
                                R.layout.empty_activity_two,
                                recyclerView,
                                false)
                        val adapter = recyclerView.adapter as StarListAdapter?
                        adapter?.setEmptyView(emptyView)
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                    t?.list?.let {
                        // A page of 15 leaves load-more enabled; a page of 14 marks the end and
                        // disables it. A null list leaves both states unchanged.
                        isLast = it.size < 15
                        refreshLayout.setEnableLoadMore(!isLast)
                        refreshList(it)
                    }
                }

                override fun onHandleError(msg: String?) {
                    super.onHandleError(msg)
                    // Replaces the whole layout with the error page; onReload retries with the
                    // current page value.
                    loadService?.showCallback(ErrorCallback::class.java)
                }

            })
    }

    /**
     * Replaces the list when page is 1, otherwise appends, then redraws all rows.
     */
    fun refreshList(l: List<Star>) {
        if (page == 1) {
            this.list.clear()
        }
        list.addAll(l)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    private fun followStar(index: Int) {
        val star = list[index]
        val starId = star.id
        RetrofitFactory.getInstance().followStar(starId.toString())
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any?>(activity, true) {
                override fun onHandleSuccess(t: Any?) {
                    // The new state is the flip of the star's local flag captured before the
                    // request, and the response body is ignored. For example, is_subscrib 1 gives
                    // 0 and the unsubscribed toast.
                    val isSubscribed = if (star.is_subscrib == 1) 0 else 1
                    if (isSubscribed == 1) {
                        ToastUtil.show(context, getString(R.string.star_subscribed))
                    } else {
                        ToastUtil.show(context, getString(R.string.cancel_star_subscribed))
                    }
                    // The local item is not changed here; it is updated when this fragment
                    // receives its own event in eventReceiver.
                    EventBus.getDefault().post(SubscribeChangeEvent(starId.toString(), isSubscribed))
                }

            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventReceiver(event: Any) {
        if (event is StarFilterEvent) {
            // Only the list whose category matches the filter event refreshes.
            if (type == event.type) {
                refreshLayout.autoRefresh()
            }
        } else if (event is SubscribeChangeEvent) {
            // The followed list reloads in full, since following or unfollowing changes which
            // stars belong in it.
            if (type == TYPE_MY_FOCUSED) {
                refreshLayout.autoRefresh()
                return
            }
            val index = list.indexOfFirst { event.starId == it.id.toString() }
            if (index >= 0) {
                list[index].is_subscrib = event.subscribed
                if (event.subscribed == 0) {
                    // A null follow_num counts as 0, so unfollowing it yields -1 and following
                    // yields 1.
                    list[index].follow_num = (list[index].follow_num ?: 0) - 1
                } else {
                    list[index].follow_num = (list[index].follow_num ?: 0) + 1
                }
                recyclerView.adapter?.notifyItemChanged(index)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onReload(v: View?) {
        requestData()
    }

    /**
     * Maps the local constants to the server's category codes; for example, TYPE_MOST_FOCUSED (5)
     * sends "1" and any unknown value sends "0".
     */
    private fun getTypeByCode(i: Int): String {
        return when (i) {
            TYPE_MY_FOCUSED -> {
                "0"
            }
            TYPE_LATEST -> {
                "3"
            }
            TYPE_MOST_VIDEOS -> {
                "2"
            }
            TYPE_MOST_FOCUSED -> {
                "1"
            }
            TYPE_MOST_POPULAR -> {
                "4"
            }
            else -> {
                "0"
            }
        }
    }



    companion object {
        const val TYPE_MY_FOCUSED = 1
        const val TYPE_LATEST = 2
        const val TYPE_MOST_VIDEOS = 3
        const val TYPE_MOST_FOCUSED = 5
        const val TYPE_MOST_POPULAR = 4

        /**
         * The type is stored under the same "type" key that the lazy type property reads.
         */
        fun newInstance(type: Int): StarListFragment {
            val fragment = StarListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)

            fragment.arguments = bundle
            return fragment
        }
    }
}
