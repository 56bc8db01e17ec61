/*
 * Shows a paged list of games in a two-column grid and opens a tapped game in a web view. The
 * inflated layout is wrapped by LoadSir so that a status layout, such as the empty state, can
 * replace the list, and this fragment is its reload listener. Refresh, load-more and reload each
 * adjust the shared page counter and then call getData. getData's success handler replaces or
 * appends the adapter data depending on whether page is 1. Tapping an item requests a game login
 * and, on success, opens the returned URL and records a statistics event.
 */
package com.ralrenia.cache.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.renmetor.frame.base.LazyFragment
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.StatisticsUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.GameListAdapter
import com.ralrenia.cache.bean.DZListData
import com.ralrenia.cache.bean.ObGame
import com.ralrenia.cache.callback.EmptyCallback
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.layout_refresh_list.*

//游戏列表界面
class GameListFragment : LazyFragment(), OnRefreshLoadMoreListener,Callback.OnReloadListener{
    // List type sent with each list request; onFirstLoad replaces it with the "type" argument,
    // which also falls back to 1.
    private var type: Int = 1
    private var gameId: String? = null
    var mAdapter: GameListAdapter? = null
    // 1-based page of the latest request; getData reads it to choose between replacing and
    // appending rows.
    var page = 1
    var loadService: LoadService<Any>? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated layout is registered with LoadSir and the wrapper's loadLayout is returned
        // instead, so status callbacks can be swapped in over the list; passing this makes
        // onReload the reload handler.
        var loadSir = LoadSir.getDefault().register(inflater.inflate(R.layout.layout_refresh_list,container,false),this)
        loadService = loadSir
        return loadService?.loadLayout
    }

    override fun initView() {
        recyclerView?.layoutManager = GridLayoutManager(requireContext(), 2)
        mAdapter = GameListAdapter()
        recyclerView.adapter = mAdapter
        mRefresh.setOnRefreshLoadMoreListener(this)
        mAdapter?.setOnItemClickListener { _, _, position ->
            var item = mAdapter?.getItem(position)
            // The fragment's gameId argument goes into the first (gameName) parameter, together
            // with the tapped item's code and name.
            loginObGame(gameId,item?.gameCode,item?.zhGname)
        }
    }

    private fun loginObGame(gameName: String?, gameCode: String?,title:String?) {
        RetrofitFactory.getInstance().loginObGame(gameName, gameCode).compose(
            RxHelper.observableIO2Main(
                this
            )
        ).subscribe(object : BaseObserver<ObGame>(activity, true) {
            // Opens the returned URL in the game web view and logs it with the tapped item's
            // title.
            override fun onHandleSuccess(t: ObGame) {
                ActivityHelper.jumpGameWebViewActivity(mActivity,t.url,true,true)
                StatisticsUtils.statisticsEvent("dialog_ob_dialog_dz_item",t.url, title)
            }
        })
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        // Arguments are set by instance(); a missing "type" key falls back to 1.
        type = arguments?.getInt("type",1)!!
        gameId = arguments?.getString("id")
        getData()
    }

    private fun getData(){
        RetrofitFactory.getInstance().getDzList(gameId,page,type).compose(
            RxHelper.observableIO2Main(this)
        ).subscribe(object : BaseObserver<DZListData>(activity,false){
            override fun onHandleSuccess(t: DZListData) {
                mRefresh.finishRefresh()
                mRefresh.finishLoadMore()
                loadService?.showSuccess()
                // Page 1 replaces all rows, so a refresh or reload discards earlier pages; later
                // pages are appended.
                if (page==1){
                    mAdapter?.setNewData(t.list)
                }else{
                    mAdapter?.addData(t.list)
                }
                // A full page is taken to mean more may follow: 10 or more items keep load-more
                // enabled, while 7 items disable it until the next refresh.
                mRefresh.setEnableLoadMore(t.list.size>=10)
                // The empty view appears only when the adapter holds no rows after the merge, so
                // an empty later page leaves earlier rows visible.
                if (mAdapter!!.data.isEmpty()) loadService?.showCallback(EmptyCallback::class.java)
            }

            override fun onHandleError(msg: String?) {
                super.onHandleError(msg)
                // onLoadMore increments page before requesting, so a failed load steps back and a
                // retry asks for the same page again; page 1 is never lowered.
                if (page > 1) page--
                mRefresh.finishRefresh()
                mRefresh.finishLoadMore()
            }
        })
    }

    companion object {
        @JvmStatic
        fun instance(type:Int,id:String?): GameListFragment {
            val fragment = GameListFragment()
            val args = Bundle()
            args.putInt("type",type)
            args.putString("id",id)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request; onHandleError undoes it on failure.
        page++
        getData()
    }

    // Triggered from the LoadSir status view; restarts from the first page.
    override fun onReload(v: View?) {
        page = 1
        getData()
    }
}
