/*
 * Renders the user's profile screen: avatar, nickname, sex icon, VIP styling, the remaining daily
 * view count, two wallet balances, follow and fan counts, a top menu grid, a bottom menu list and
 * an ad banner. MineFgPresenter loads the data and calls back through the IMineFgView methods,
 * such as showData, showViewTimes, showPayAmount, showFans and showMineBanner, which write into
 * views looked up from the fragment's root view. EventBus events posted elsewhere make the
 * fragment reload through the presenter or redraw from the application's cached user; registration
 * happens in onCreateView and unregistration in onDestroy. mUserInfo and mPayAmountEntity keep the
 * last user and balances so later redraws and click handlers can use them. Calls that use
 * requireView() throw if they run while the fragment has no view.
 */
package com.ralrenia.cache.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmetor.frame.base.LazyFragment
import com.renmetor.frame.bean.UpdateMineUiEvent
import com.renmetor.frame.bean.UpdateUserClearInfoEvent
import com.renmetor.frame.bean.UpdateUserInfoNetworkEvent
import com.renmetor.frame.bean.UpdateUserLocalDataEvent
import com.renmetor.frame.bean.UserInfo
import com.renmetor.frame.common.Glides
import com.renmetor.frame.common.getColor
import com.renmetor.frame.utils.AppLogs
import com.renmetor.frame.utils.CommonUtil
import com.renmetor.frame.utils.NumberAmountUtils
import com.renmetor.frame.utils.StatisticsUtils
import com.renmetor.frame.utils.StringUtil
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.utils.ViewUtils
import com.renmetor.frame.widget.MarqueTextView
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.MineAdapter
import com.ralrenia.cache.adapter.TopMenuAdapter
import com.ralrenia.cache.bean.MineBanner
import com.ralrenia.cache.bean.MineNoticeMsgUnReadNumberEvent
import com.ralrenia.cache.bean.MySignInEntity
import com.ralrenia.cache.bean.WatchCountChangesEvent
import com.ralrenia.cache.bean.vip.PayAmountEntity
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.CommonUtils
import com.ralrenia.cache.common.MineMenuModel
import com.ralrenia.cache.presenter.MineFgPresenter
import com.ralrenia.cache.ui.page.login.LoginObActivity
import com.ralrenia.cache.view.IMineFgView
import com.ralrenia.shortvideo.dc.FansData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.stx.xhb.xbanner.XBanner

import me.bakumon.library.view.BulletinView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the view half of MineFgPresenter; the presenter is only created in onViewCreated, so
 * every mPresenter?. call made before that does nothing.
 */
class MineFragment : LazyFragment(), IMineFgView {

    /**
     * Kept as a field so the unread-message event and setVipView can update the grid's red dot and
     * items after initTopGridList has built it.
     */
    private var mTopAdapter: TopMenuAdapter? = null
    private var mPresenter: MineFgPresenter? = null
    /**
     * The user last passed to showData; setSeeNumber writes the view count into this object, and
     * setVipView then reads it back from there.
     */
    private var mUserInfo: UserInfo? = null
    /**
     * Null until the presenter delivers balances; while null, tapping either wallet starts a
     * pull-to-refresh instead of opening a wallet screen.
     */
    private var mPayAmountEntity: PayAmountEntity? = null
    /**
     * Stored so the red-dot state survives if the event arrives before the adapter exists:
     * initTopGridList passes it to the new adapter and setVipView reapplies it.
     */
    private var mIsShowRed =false

    /**
     * No thread mode is given, so EventBus delivers on the posting thread. Any count above zero
     * turns the dot on; zero or a negative count turns it off.
     */
    @Subscribe
    fun onMineNoticeMsgUnReadNumberEvent(event:MineNoticeMsgUnReadNumberEvent){
        AppLogs.d("test--MineFragment",""+event.number)
        mIsShowRed = event.number>0
        mTopAdapter?.setRedShow(mIsShowRed)
    }



    /**
     * Redraws from the application's cached user without asking the presenter for anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMineEvent(uiEvent: UpdateMineUiEvent?) {
        showData(PlayerApplication.appContext.userInfo)
    }

    /**
     * Reruns the presenter's full load, whose callbacks end in showData and the other show
     * methods.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserInfo(e: UpdateUserInfoNetworkEvent) {
        mPresenter?.onComing()
    }

    /**
     * Local user data changed: reload balances and the view count, and redraw right away from the
     * cached user instead of waiting for them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserInfo(e: UpdateUserLocalDataEvent) {
        mPresenter?.payAmount()
        mPresenter?.getViewTimes()
        showData(PlayerApplication.appContext.userInfo)
    }

    /**
     * Puts the header into its logged-out look: default background, wallet, VIP and hint rows,
     * level icon and follow and fan counts hidden, login tips shown. The requireView() lookups
     * throw if the event arrives while the fragment has no view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserInfo(e: UpdateUserClearInfoEvent) {
        view?.findViewById<ConstraintLayout>(R.id.cly_top_bg)?.setBackgroundResource(R.drawable.mine_bg)
        requireView().findViewById<View>(R.id.view_mine_wallet).setVisibility(View.GONE)
        requireView().findViewById<ImageView>(R.id.iv_login_tips_vip).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(R.id.lly_mine_time_vip).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(R.id.lly_top_bg_hint).setVisibility(View.GONE)
        requireView().findViewById<ImageView>(R.id.level).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tvFans).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tvFollow).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tv_login_tips).setVisibility(View.VISIBLE)
        view?.findViewById<TextView>(R.id.tv_nick)?.setTextColor(Color.WHITE)
        view?.findViewById<ImageView>(R.id.icon_sex)?.setColorFilter(Color.WHITE)

        // Sets the entrance row's top margin back to zero; setVipView later sets it to 10dp. The
        // params are changed in place and setLayoutParams is not called here.
        val layoutParams = requireView().findViewById<LinearLayout>(R.id.lly_mine_top_entrance).getLayoutParams()
        (layoutParams as LinearLayout.LayoutParams).setMargins(0, 0, 0, 0)
        mPresenter?.getViewTimes()
    }
    /**
     * Plain String events reach this handler too; only the exact text refresh_ob_amount reloads
     * balances, and every other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUser(msg: String?) {
        if (msg == "refresh_ob_amount") {
            mPresenter?.payAmount()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWatchCountChangesEvent(event: WatchCountChangesEvent?) {
        mPresenter?.getViewTimes()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_mine, container, false)
        // 注册EventBus事件
        EventBus.getDefault().register(this)
        // Caches the application's user so onViewCreated can draw it before any network data
        // arrives.
        mUserInfo = PlayerApplication.appContext.userInfo
        return view
    }

    /**
     * When the fragment is shown again after being hidden by a fragment transaction, the remaining
     * view count is fetched again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            mPresenter?.getViewTimes()
        }
    }

    /**
     * The presenter is created first so onComing reaches it; showData draws the cached user at
     * once, and the presenter's callbacks redraw later.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setPresenter(MineFgPresenter(this))
        showData(mUserInfo)
        mPresenter?.onComing()
        initWinView()
    }

    override fun setPresenter(presenter: MineFgPresenter) {
        this.mPresenter = presenter
    }

    override fun initView() {
        // Load-more is switched off; a pull-to-refresh reruns the presenter's full load, and
        // showData stops the spinner when the user data comes back.
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout_mine)?.setEnableLoadMore(false)
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout_mine)
            ?.setOnRefreshListener { mPresenter?.onComing() }
        initTopGridList()
        initBottomList()
        initImmersionBar(view?.findViewById<View>(R.id.cly_top_bg))
        initViewListener()
        setVipView(mUserInfo)
    }
    override fun initViewListener() {
        // The login tip and the two profile entries, the nickname and the avatar, each open their
        // own screen; the banner's own click opens the share screen.
        requireView().findViewById<TextView>(R.id.tv_login_tip).setOnClickListener(View.OnClickListener { v: View? -> ActivityHelper.jumpLoginActivity(requireActivity()) })
        requireView().findViewById<XBanner>(R.id.mine_ad)
            .setOnClickListener(View.OnClickListener { v: View? ->
                ActivityHelper.jumpMyShareActivity(mActivity)
            })

        //昵称点击
        requireView().findViewById<TextView>(R.id.tv_nick).setOnClickListener(View.OnClickListener { v: View? -> ActivityHelper.jumpUserMangerActivity(mActivity) })
        requireView().findViewById<ImageView>(R.id.iv_head)
            .setOnClickListener(View.OnClickListener { v: View? ->
                ActivityHelper.jumpUserMangerActivity(mActivity)
            })

        // Opened for a result so onActivityResult can reload balances and data when that screen
        // returns with request code 1.
        requireView().findViewById<TextView>(R.id.tv_btn_now_open_vip).setOnClickListener(View.OnClickListener { v: View? ->
            ActivityHelper.jumpMyVipActivityForResult(
                this@MineFragment
            )
            StatisticsUtils.statisticsEvent("mine_open_vip")
        })

        // With no balances loaded yet, the tap triggers a refresh; otherwise it opens the wallet
        // with the current amount, which may itself be null.
        requireView().findViewById<LinearLayout>(R.id.lly_fragment_mine_wallet_left)
            .setOnClickListener(View.OnClickListener { v: View? ->
                if (mPayAmountEntity == null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_mine).autoRefresh()
                } else {
                    ActivityHelper.jumpToWalletKmActivity(this@MineFragment, mPayAmountEntity?.amount)
                    StatisticsUtils.statisticsEvent("mine_km_wallet")
                }
            })
        // The second wallet needs balances loaded and ob_status not equal to 0, otherwise the tap
        // refreshes. After that, bind_ob must be 1; any other value shows a toast and opens the
        // binding login screen instead of the wallet.
        requireView().findViewById<LinearLayout>(R.id.llObWallet)
            .setOnClickListener(View.OnClickListener { v: View? ->
                if (mPayAmountEntity == null || mPayAmountEntity?.ob_status == 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_mine).autoRefresh()
                } else {

                    if (PlayerApplication.appContext
                            .userInfo.bind_ob != 1
                    ) {
                        ToastUtil.show(mActivity, "请先绑定欧宝账户")
                        ActivityHelper.jumpToActivity(mActivity, LoginObActivity::class.java)
                    } else {
                        if (mPayAmountEntity != null) {
                            ActivityHelper.jumpToWalletObActivity(
                                this@MineFragment,
                                mPayAmountEntity?.obamount
                            )
                            StatisticsUtils.statisticsEvent("mine_ob_wallet")
                        }
                    }
                }
            })
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreateView, so events keep arriving while the fragment
        // exists, even when its view is gone.
        super.onDestroy()
        // 注销EventBus事件
        EventBus.getDefault().unregister(this)
    }

    /**
     * 显示今日剩余收看次数
     */
    override fun showViewTimes(viewTimes: String) {
        setSeeNumber(viewTimes)
    }

    override fun showMineBanner(banner: MutableList<MineBanner>) {
        setAD(banner)
    }

    /**
     * Stores the entity for the wallet click handlers. The second balance is shown only when
     * ob_status is 1; any other status, for example 0, shows "--".
     */
    override fun showPayAmount(entity: PayAmountEntity) {
        mPayAmountEntity = entity
        requireView().findViewById<MarqueTextView>(R.id.tv_fragment_mine_wallet_kumi)
            .setText(NumberAmountUtils.formatNumber(entity.amount))
        if (entity.ob_status == 1) {
            requireView().findViewById<MarqueTextView>(R.id.tv_fragment_mine_wallet_ob)
                .setText(NumberAmountUtils.formatNumber(entity.obamount))
        } else {
            requireView().findViewById<MarqueTextView>(R.id.tv_fragment_mine_wallet_ob).setText("--")
        }
    }

    override fun showSignInData(signInEntity: MySignInEntity) {
    }

    //显示粉丝数量和偶像数量
    override fun showFans(data: FansData?) {
        // A null FansData or a missing field shows 0; u feeds the follow label and p the fan
        // label, each formatted by StringUtil.formatBigNum before the suffix is added.
        requireView().findViewById<TextView>(R.id.tvFollow).setText(StringUtil.formatBigNum(data?.u?:0)+"关注")
        requireView().findViewById<TextView>(R.id.tvFans).setText(StringUtil.formatBigNum(data?.p?:0)+"粉丝")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 reloads balances and data; every other result is ignored apart from
        // the super call.
        if (requestCode == 1) {
            mPresenter?.payAmount()
            mPresenter?.getData()
        }
    }

    /**
     * Counts as logged in only when the user is non-null and the app is not in visitor mode. The
     * avatar is loaded in both cases, with ic_head_l as the placeholder.
     */
    override fun showData(userinfo: UserInfo?) {
        mUserInfo = userinfo
        //判断是否登录
        val isVisitor = PlayerApplication.appContext.isVisitor
        val isRealLogin = mUserInfo != null && !isVisitor
        Glides.loadCircleImage(mUserInfo?.avatar,requireView().findViewById<ImageView>(R.id.iv_head),R.drawable.ic_head_l)
        if (isRealLogin) {
            view?.findViewById<TextView>(R.id.tv_nick)?.setVisibility(View.VISIBLE)
            view?.findViewById<TextView>(R.id.tv_login_tip)?.setVisibility(View.INVISIBLE)
            CommonUtil.tvSetText(
                userinfo?.nick_name,
                view?.findViewById<TextView>(R.id.tv_nick)
            )
            // Sex 0 hides the icon, 2 shows the female icon, and any other value shows the male
            // icon, so a sex of 1 gives the male icon.
            if (userinfo == null || userinfo.sex != 0) {
                view?.findViewById<ImageView>(R.id.icon_sex)?.setVisibility(View.VISIBLE)
                if (userinfo != null && userinfo.sex == 2) {
                    view?.findViewById<ImageView>(R.id.icon_sex)
                        ?.setImageResource(R.drawable.icon_sex_woman)
                } else {
                    view?.findViewById<ImageView>(R.id.icon_sex)
                        ?.setImageResource(R.drawable.icon_sex_male)
                }
            } else {
                view?.findViewById<ImageView>(R.id.icon_sex)?.setVisibility(View.GONE)
            }
        } else {
            view?.findViewById<TextView>(R.id.tv_nick)?.setVisibility(View.INVISIBLE)
            view?.findViewById<ImageView>(R.id.icon_sex)?.setVisibility(View.INVISIBLE)
            view?.findViewById<ImageView>(R.id.level_anchor)?.setVisibility(View.GONE)
            view?.findViewById<ImageView>(R.id.level)?.setVisibility(View.GONE)
            view?.findViewById<TextView>(R.id.tv_login_tip)?.setVisibility(View.VISIBLE)
        }
        //设置vip信息
        setVipView(userinfo)
        //刷新控件结束
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_mine).finishRefresh()
    }

    /**
     * Shows the win bulletin inside its card through CommonUtils, passing the fixed argument "2".
     */
    private fun initWinView() {
        val bulletinView = requireView().findViewById<BulletinView>(R.id.bulletin_view)
        CommonUtils.setWinView(requireView().findViewById<CardView>(R.id.cv_view_win), bulletinView, "2")
    }

    /**
     * 设置次数
     */
    private fun setSeeNumber(allViewCount: String?) {
        // With no user there is nowhere to keep the count, so it is dropped; a later showData only
        // shows it if the new user object carries it.
        if (mUserInfo == null) {
            return
        }
        // The count is stored on the user because setVipView reads re_today_view_times from there
        // instead of taking it as a parameter.
        mUserInfo!!.re_today_view_times = allViewCount
        setVipView(mUserInfo)
    }

    //初始化顶部菜单
    private fun initTopGridList() {
        // The column count equals the number of menu items, so the whole top menu sits in a single
        // grid row. The list is built twice, once for the adapter and once for the count.
        val menuModels = MineMenuModel.geDataMenuList(requireContext())
        mTopAdapter = TopMenuAdapter(menuModels,mIsShowRed)
        val column = MineMenuModel.geDataMenuList(requireContext()).size
        requireView().findViewById<RecyclerView>(R.id.topRecyclerView)
            .setLayoutManager(
                GridLayoutManager(
                    requireContext(),
                    column
                )
            )
        requireView().findViewById<RecyclerView>(R.id.topRecyclerView).setAdapter(mTopAdapter)
        // The clicked position is turned back into its menu item, and MineMenuModel decides where
        // to navigate; the bottom list uses the same handler.
        mTopAdapter?.setOnItemClickListener { adapter, view, position ->
            MineMenuModel.clickMineItemJump(
                mTopAdapter?.getItem(position),
                this@MineFragment
            )
        }
    }

    //初始化列表
    private fun initBottomList() {
        val newsListBeans = MineMenuModel.getMineMenuList(requireContext())
        val myAdapter = MineAdapter(newsListBeans)
        requireView().findViewById<RecyclerView>(R.id.mMyRecyclerVIew)
            .setLayoutManager(
                LinearLayoutManager(
                    requireContext()
                )
            )
        requireView().findViewById<RecyclerView>(R.id.mMyRecyclerVIew).setAdapter(myAdapter)
        // With nested scrolling off, the list does not scroll on its own inside its scrolling
        // parent.
        requireView().findViewById<RecyclerView>(R.id.mMyRecyclerVIew).setNestedScrollingEnabled(false)

        myAdapter.setOnItemClickListener { adapter, view, position ->
            MineMenuModel.clickMineItemJump(
                myAdapter.getItem(position),
                this@MineFragment
            )
        }
    }

    /**
     * 设置vip信息
     */
    private fun setVipView(userInfo: UserInfo?) {
        // A null user leaves the header untouched. Otherwise the header takes one of three looks:
        // visitor, VIP or non-VIP, and every one sets the entrance row's top margin to 10dp.
        if (userInfo == null) {
            return
        }

        val isVisitor = PlayerApplication.appContext.isVisitor
        val params =
            requireView().findViewById<LinearLayout>(R.id.lly_mine_top_entrance).getLayoutParams() as LinearLayout.LayoutParams
        view?.findViewById<TextView>(R.id.tv_mine)
            ?.setTextColor(getColor(requireContext(), R.color.white))

        //vip设置
        val isVip = PlayerApplication.appContext.isVip


        //剩余次数
        val allViewCount = userInfo.re_today_view_times ?: "0"


        // The digit row is shown for any non-VIP, visitor or not, and hidden for a VIP.
        setUnVipNumber(
            isVip, allViewCount, requireView().findViewById<View>(R.id.lly_mine_time_un_vip),
            requireView().findViewById<TextView>(R.id.tv_mine_time_un_vip1),
            requireView().findViewById<TextView>(R.id.tv_mine_time_un_vip2),
            requireView().findViewById<TextView>(R.id.tv_mine_time_un_vip3)
        )

        //游客
        if (isVisitor) {
            view?.findViewById<ConstraintLayout>(R.id.cly_top_bg)?.setBackgroundResource(R.drawable.mine_bg)
            view?.findViewById<View>(R.id.view_mine_wallet)?.setVisibility(View.GONE)
            requireView().findViewById<ImageView>(R.id.iv_login_tips_vip).setVisibility(View.GONE)
            requireView().findViewById<LinearLayout>(R.id.lly_mine_time_vip).setVisibility(View.GONE)
            requireView().findViewById<LinearLayout>(R.id.lly_top_bg_hint).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_login_tips).setVisibility(View.VISIBLE)
            view?.findViewById<TextView>(R.id.tv_nick)?.setTextColor(Color.WHITE)
            view?.findViewById<ImageView>(R.id.icon_sex)?.setColorFilter(Color.WHITE)

            params.setMargins(0, ViewUtils.dp2px(requireContext(), 10), 0, 0)
            view?.findViewById<MarqueTextView>(R.id.tv_expire_date)
                ?.setText("开通萌萌VIP会员 畅享无限次观影")
        }

        //普通用户
        else {
            //重新获取vip标志
            val isVip = PlayerApplication.appContext.isVip
            //vip设置 true vip false不是vip
            view?.findViewById<TextView>(R.id.tv_mine)
                ?.setTextColor(getColor(requireContext(), if (isVip) R.color.black else R.color.white))
            // A VIP sees the renew label and the expiry text built from expire_time; a non-VIP
            // sees the open label and the promotional text.
            requireView().findViewById<TextView>(R.id.tv_btn_now_open_vip)
                .setText(if (isVip) "立即续费" else "立即开通")
            //会员到期时间
            view?.findViewById<MarqueTextView>(R.id.tv_expire_date)
                ?.setText(if (isVip) "萌萌VIP会员至:" + userInfo.expire_time + "到期" else "开通萌萌VIP会员 畅享无限次观影")

            requireView().findViewById<LinearLayout>(R.id.lly_top_bg_hint).setVisibility(View.VISIBLE)
            view?.findViewById<View>(R.id.view_mine_wallet)?.setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tvFollow).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tvFans).setVisibility(View.VISIBLE)
            //vip
            if (isVip) {
                view?.findViewById<ConstraintLayout>(R.id.cly_top_bg)
                    ?.setBackgroundResource(R.drawable.mine_bg_vip)
                requireView().findViewById<TextView>(R.id.tvFollow).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_33
                    )
                )
                requireView().findViewById<TextView>(R.id.tvFans).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_33
                    )
                )

                requireView().findViewById<LinearLayout>(R.id.lly_mine_time_vip)
                    .setVisibility(View.VISIBLE)
                requireView().findViewById<ImageView>(R.id.iv_login_tips_vip)
                    .setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.tv_login_tips).setVisibility(View.GONE)
                view?.findViewById<ImageView>(R.id.icon_sex)?.setColorFilter(Color.WHITE)
                view?.findViewById<TextView>(R.id.tv_nick)
                    ?.setTextColor(if (isVip) Color.BLACK else Color.WHITE)
                params.setMargins(0, ViewUtils.dp2px(requireContext(), 10), 0, 0)
            } else {  //非vip
                view?.findViewById<ConstraintLayout>(R.id.cly_top_bg)
                    ?.setBackgroundResource(R.drawable.mine_bg)
                requireView().findViewById<TextView>(R.id.tvFollow).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
                requireView().findViewById<TextView>(R.id.tvFans).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
                requireView().findViewById<LinearLayout>(R.id.lly_mine_time_vip)
                    .setVisibility(View.GONE)
                requireView().findViewById<ImageView>(R.id.iv_login_tips_vip)
                    .setVisibility(View.GONE)
                requireView().findViewById<TextView>(R.id.tv_login_tips).setVisibility(View.GONE)

                view?.findViewById<ImageView>(R.id.icon_sex)?.setColorFilter(Color.WHITE)

                view?.findViewById<TextView>(R.id.tv_nick)
                    ?.setTextColor(if (isVip) Color.BLACK else Color.WHITE)
                params.setMargins(0, ViewUtils.dp2px(requireContext(), 10), 0, 0)
            }
        }
        // Applies the margin chosen by the branch above; without this call the changed params are
        // not set back on the row.
        requireView().findViewById<LinearLayout>(R.id.lly_mine_top_entrance).setLayoutParams(params)
        //加载数据
        mTopAdapter?.setNewData(MineMenuModel.geDataMenuList(requireContext()))
        mTopAdapter?.setRedShow(mIsShowRed)
    }

    /**
     * 游客模式非vip的样式
     */
    private fun setUnVipNumber(
        vip: Boolean,
        allViewCount: String,
        lly_mine_time_un_vip: View,
        one: TextView,
        two: TextView,
        three: TextView
    ) {
        // Pads the count to three characters and shows one character per box. For example "7"
        // becomes "007", "42" becomes "042" and "1234" becomes "999", while a three-character
        // value is kept as it is.
        lly_mine_time_un_vip.setVisibility(if (vip) View.GONE else View.VISIBLE)
        var allViewCount = allViewCount
        // An empty string changes nothing, so the boxes keep whatever digits they showed before.
        if (!TextUtils.isEmpty(allViewCount)) {
            if (allViewCount.length == 1) {
                allViewCount = "00$allViewCount"
            } else if (allViewCount.length == 2) {
                allViewCount = "0$allViewCount"
            } else if (allViewCount.length > 3) {
                allViewCount = "999"
            }
            // Each box gets one character by position; after padding, every non-empty value is at
            // least three characters long.
            one.setText(allViewCount.substring(0, 1))
            two.setText(allViewCount.substring(1, 2))
            three.setText(allViewCount.substring(2, 3))
        }
    }

    /**
     * 页面广告条幅
     */
    private fun setAD(mine_banners: MutableList<MineBanner>?) {
        // A null or empty list hides the banner and sets up no listeners or data.
        if (mine_banners == null || mine_banners.isEmpty()) {
            view?.findViewById<XBanner>(R.id.mine_ad)?.setVisibility(View.GONE)
            return
        }
        view?.findViewById<XBanner>(R.id.mine_ad)?.setVisibility(View.VISIBLE)

        view?.findViewById<XBanner>(R.id.mine_ad)?.setOnItemClickListener(XBanner.OnItemClickListener { banner: XBanner?, model: Any, view: View?, position: Int ->
            val (name, _, _, url) = model as MineBanner
            ActivityHelper.jumpAppWebViewActivity(mActivity, url, name, true)
        })

        // Each page is expected to be an ImageView from xbanner_item_image, and its picture is
        // loaded from the banner's pic.
        view?.findViewById<XBanner>(R.id.mine_ad)?.loadImage(XBanner.XBannerAdapter { banner: XBanner?, model: Any, view: View?, position: Int ->
            val imageView = view as ImageView?
            val data = model as MineBanner
            Glides.loadImage(imageView, data.pic)
        })

        // Auto-play is on only when there are at least two banners, so a single banner stays
        // still.
        view?.findViewById<XBanner>(R.id.mine_ad)?.setAutoPlayAble(mine_banners.size > 1)
        view?.findViewById<XBanner>(R.id.mine_ad)
            ?.setBannerData(R.layout.xbanner_item_image, mine_banners)

    }



}
