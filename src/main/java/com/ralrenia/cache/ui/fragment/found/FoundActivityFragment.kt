/*
 * Shows the chat home as a banner, a room list and an active-user list inside a pull-to-refresh
 * layout. The fragment builds its presenter once its view exists and loads at once, and each pull
 * loads again. showData and onError both end the refresh, and showData also replaces the banner
 * and both lists.
 */
package com.ralrenia.cache.ui.fragment.found

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.base.BaseFragment
import com.renmetor.frame.bean.Advertisment
import com.renmetor.frame.common.Glides
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.chat.FoundChatRoomAdapter
import com.ralrenia.cache.adapter.chat.FoundChatUserAdapter
import com.ralrenia.cache.bean.chat.ChatHomeBean
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.presenter.FoundChatPresenter
import com.ralrenia.cache.view.IFoundChatView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.stx.xhb.xbanner.XBanner

/**
 * 发现-活动: chat home with banners, chat rooms and active users.
 */
class FoundActivityFragment : BaseFragment(), IFoundChatView {

    /**
     * The presenter stays null until onViewCreated runs, so the safe calls below do nothing before
     * that.
     */
    private var mPresenter: FoundChatPresenter? = null
    /**
     * The adapters are created with the fragment and bound to their lists in initView.
     */
    private val mRoomAdapter = FoundChatRoomAdapter()
    private val mUserAdapter = FoundChatUserAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_found_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewListener()
        // The views and listeners are set up before the first load, so the result always has
        // somewhere to go.
        setPresenter(FoundChatPresenter(this))
        mPresenter?.getData()
    }

    override fun setPresenter(presenter: FoundChatPresenter) {
        mPresenter = presenter
    }

    override fun initView() {
        val rvRoom = requireView().findViewById<RecyclerView>(R.id.rv_room_found_activity)
        rvRoom.layoutManager = LinearLayoutManager(requireContext())
        // Both lists have nested scrolling turned off, so they do not take part in the parent's
        // nested scroll.
        rvRoom.isNestedScrollingEnabled = false
        mRoomAdapter.bindToRecyclerView(rvRoom)
        val rvUser = requireView().findViewById<RecyclerView>(R.id.rv_user_found_activity)
        rvUser.layoutManager = LinearLayoutManager(requireContext())
        rvUser.isNestedScrollingEnabled = false
        mUserAdapter.bindToRecyclerView(rvUser)
        // Load-more is switched off, so the layout offers pull-to-refresh only.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_found_activity).setEnableLoadMore(false)
    }

    override fun initViewListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_found_activity)
            .setOnRefreshListener { mPresenter?.getData() }
        val banner = requireView().findViewById<XBanner>(R.id.banner_found_activity)
        banner.setOnItemClickListener { _, model, _, _ ->
            ActivityHelper.clickAdv(mActivity, model as Advertisment?)
        }
        banner.loadImage { _, model, view, _ ->
            Glides.loadImage(view as ImageView, (model as Advertisment).pic)
        }
    }

    override fun showData(bean: ChatHomeBean) {
        // The refresh is ended first; when the view is gone, the lookups give null and nothing
        // changes.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_found_activity)?.finishRefresh()
        val banner = view?.findViewById<XBanner>(R.id.banner_found_activity) ?: return
        val banners = bean.chat_banners
        if (banners.isNullOrEmpty()) {
            // An absent or empty banner list hides the banner instead of showing an empty one.
            banner.visibility = View.GONE
        } else {
            banner.visibility = View.VISIBLE
            // Auto-play is on only with two or more banners, so a single banner stays still.
            banner.setAutoPlayAble(banners.size > 1)
            banner.setBannerData(R.layout.xbanner_item_image, banners)
        }
        // Rooms and users are replaced with the new lists, not added to the old ones.
        mRoomAdapter.setNewData(bean.all_chat_room)
        mUserAdapter.setNewData(bean.active)
    }

    override fun onError(msg: String) {
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_found_activity)?.finishRefresh()
    }
}
