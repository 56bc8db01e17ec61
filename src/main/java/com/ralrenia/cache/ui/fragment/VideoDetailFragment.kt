/*
 * Fills the detail panel for one movie under the player. It reads a MoviesDetail from its
 * arguments and shows the title, counters, preview strip, BT list and middle ad. It also wires the
 * like, favorite, download, share and "guess you like" paging controls. Network work goes through
 * MoviesDetailPresenter, which reports back through the IMoviesDetailView callbacks:
 * initGuessLike, initDownload, initLike and initShare. EventBus links it to other screens: it
 * posts preview, like and cache events and listens for like and cache events. It registers in
 * initViewListener and unregisters in onDestroy.
 */
package com.ralrenia.cache.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.renmetor.frame.base.BaseFragment
import com.renmetor.frame.bean.Movies
import com.renmetor.frame.bean.PromoLink
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.CommonUtil
import com.renmetor.frame.utils.StatisticsUtils
import com.renmetor.frame.utils.StringUtil
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.ClickUtil
import com.renmetor.frame.widget.ConfirmDialog
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.like.LikeButton
import com.like.OnLikeListener
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.BtAdapter
import com.ralrenia.cache.adapter.MovieAdapter
import com.ralrenia.cache.adapter.PreviewMovieAdapter
import com.ralrenia.cache.bean.CacheUrl
import com.ralrenia.cache.bean.MoviesDetail
import com.ralrenia.cache.bean.MoviesPreview
import com.ralrenia.cache.bean.VideoCacheEvent
import com.ralrenia.cache.bean.VideoLikeEvent
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.CommonUtils
import com.ralrenia.cache.common.DownLoadUtils
import com.ralrenia.cache.common.DownloadDBManager
import com.ralrenia.cache.common.MoviePreviewEvent
import com.ralrenia.cache.dialog.CreateSheetDialog
import com.ralrenia.cache.presenter.MoviesDetailPresenter
import com.ralrenia.cache.tools.DownloadStatusUtils
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity
import com.ralrenia.cache.ui.page.mine.MySheetFolderActivity
import com.ralrenia.cache.ui.widget.SmartPickVideo
import com.ralrenia.cache.view.IMoviesDetailView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.fragment_video_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class VideoDetailFragment : BaseFragment(), View.OnClickListener, OnLikeListener,
    IMoviesDetailView, OnLoadMoreListener {

    /**
     * Read from the "detail" argument and may be null, in which case initData skips nearly all UI
     * filling. Its is_like, up_down, up_num and is_cache fields are changed locally so later
     * clicks see server results.
     */
    private var detail: MoviesDetail? = null
    private var btAdapter: BtAdapter? = null
    /**
     * Whether the BT list is expanded; each ll_all click flips it and sets the arrow icon and
     * btAdapter.isShowMore to match.
     */
    private var isAll = false
    private var mPresenter: MoviesDetailPresenter? = null
    private var moviesGuessLikeAdapter: MovieAdapter? = null
    private var sheetDialog: CreateSheetDialog? = null
    /**
     * 1-based page of the guess-like list; tv_change and load-more both increment it, and it is
     * never reset here, so only the first response replaces the adapter data.
     */
    private var guessLikePage = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_video_detail, container, false)
    }

    override fun setPresenter(presenter: MoviesDetailPresenter) {
        mPresenter = presenter
    }

    override fun initView() {

    }

    override fun initViewListener() {
        // Paired with the unregister call in onDestroy; subscribers below only receive events
        // between the two.
        EventBus.getDefault().register(this)
        tv_change.setOnClickListener(this)
        iv_adv.setOnClickListener(this)
        iv_favor.setOnClickListener(this)
        iv_cache.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        ll_all.setOnClickListener(this)
        iv_zan.setOnLikeListener(this)
        tv_down.setOnClickListener(this)
        tv_collect.setOnClickListener(this)
        tv_share.setOnClickListener(this)
        mRefresh.setOnLoadMoreListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if no Bundle was set; newInstance always sets one, though the
        // stored detail itself may be null.
        detail = requireArguments().getSerializable("detail") as MoviesDetail?
        setPresenter(MoviesDetailPresenter(this))
        // Order matters: the presenter must exist before initData, which requests the first
        // guess-like page through it.
        initViewListener()
        initData()
    }

    private fun initData() {
        val advertisment = detail?.middle_adv
        // Created even when detail is null, in which case it receives a null id.
        sheetDialog = CreateSheetDialog(mActivity, detail?.id, true)
        val restriction = advertisment?.restriction
        // The middle ad is shown for restriction "1", or for "4" when the user is not VIP
        val canShowAdv = (!PlayerApplication.appContext.isVip && "4".equals(restriction, true))
                || "1".equals(restriction, true)

        // Example: restriction "4" with a non-VIP user and a non-empty pic loads the image; the
        // same ad for a VIP user is never loaded, leaving iv_adv as laid out.
        if (canShowAdv && !TextUtils.isEmpty(advertisment?.pic)) {
            Glides.loadCoverImage(iv_adv, advertisment?.pic, CenterInside())
        }

        // Two-column grid with nested scrolling off, so the list scrolls with the outer refresh
        // layout instead of on its own.
        val layoutManager = GridLayoutManager(mActivity, 2)
        rv_guess_like.layoutManager = layoutManager
        rv_guess_like.isNestedScrollingEnabled = false
        rv_guess_like.setHasFixedSize(true)
        moviesGuessLikeAdapter = MovieAdapter()
        rv_guess_like.adapter = moviesGuessLikeAdapter
        // A recommendation click reloads the host in place rather than opening a screen: it
        // releases players, sets the new moviesId, stops the player and calls getData. The cast
        // throws if the host is not a MoviesDetailActivity.
        moviesGuessLikeAdapter?.setOnItemClickListener { _, _, position ->
            val mMoviesDetailActivity = mActivity as MoviesDetailActivity
            GSYVideoManager.releaseAllVideos()
            val movies = moviesGuessLikeAdapter?.getItem(position)
            mMoviesDetailActivity.moviesId = movies?.id.toString()
            mMoviesDetailActivity.findViewById<SmartPickVideo>(R.id.video_player).stop()
            mMoviesDetailActivity.playEnd()
            mMoviesDetailActivity.isShowDialog = true
            mMoviesDetailActivity.getData()
        }

        // Skipped entirely when detail is null; the guess-like request after this block still
        // runs, with a null id.
        detail?.let {
            if (it.hots != null) {
                if (it.hots!!.size == 0) {
                    tv_preview.visibility = View.GONE
                    previewList.visibility = View.GONE
                } else initPreView()
            } else {
                tv_preview.visibility = View.GONE
                previewList.visibility = View.GONE
            }

            CommonUtil.tvSetText(it.title, tv_title)
            CommonUtil.tvSetText(StringUtil.formatBigNum(it.up_num),
                tv_view_num)
            CommonUtil.tvSetText(it.click_num_str, tv_all_viewcount)
            CommonUtil.tvSetText(it.create_time + "发布", tv_publish_time)
            // The serial row appears only when number is non-empty; otherwise it is hidden.
            if (!TextUtils.isEmpty(it.number)) {
                CommonUtil.tvSetText("番号:" + detail?.number, tv_serial)
            } else {
                tv_serial.visibility = View.GONE
            }

            iv_zan.isLiked = it.is_like == 1
            iv_favor.isSelected = it.is_folder == 1

            // Sets the starting state of both download controls from the movie id and its
            // allow_download value.
            DownloadStatusUtils.setBtnStatus(it.id, it.allow_download, iv_cache, tv_down)

            // Example: 5 BT entries show "all" plus 5, build the list and show ll_all; 2 entries
            // build the list but hide ll_all, since expanding needs more than 3. A null list hides
            // both.
            if (it.bts != null) {
                if (it.bts!!.size != 0) {
                    CommonUtil.tvSetText((getString(R.string.all) + it.bts!!.size),
                        tv_all_bts)
                    initBtList()
                } else {
                    rl_bt.visibility = View.GONE
                }

                if (it.bts!!.size > 3) {
                    ll_all.visibility = View.VISIBLE
                } else {
                    ll_all.visibility = View.GONE
                }
            } else {
                rl_bt.visibility = View.GONE
                ll_all.visibility = View.GONE
            }
        }

        mPresenter?.getGuessLikeList(guessLikePage, detail?.id, false)
    }

    private fun initBtList() {
        val layoutManager = LinearLayoutManager(mActivity)
        btList.layoutManager = layoutManager
        // The adapter receives the detail's bts list directly.
        btAdapter = BtAdapter(R.layout.item_bt_url, detail?.bts)
        btAdapter?.openLoadAnimation()
        btList.adapter = btAdapter
    }

    private fun initPreView() {
        val list = detail?.hots
        val layoutManager = LinearLayoutManager(mActivity,
            LinearLayoutManager.HORIZONTAL, false)
        previewList.layoutManager = layoutManager
        val adapter = PreviewMovieAdapter(R.layout.item_preview_movie, list)
        previewList.adapter = adapter
        // A preview tap only posts MoviePreviewEvent with the item's hot_time; this fragment has
        // no handler for it.
        adapter.setOnItemClickListener { adapter1, _, position ->
            val preview = adapter1.getItem(position) as MoviesPreview?
            EventBus.getDefault().post(MoviePreviewEvent(preview?.hot_time))
        }
    }

    override fun onClick(v: View) {
        // Every click returns early when ClickUtil.canClick() is false, so no branch below runs.
        if (!ClickUtil.canClick()) return
        when (v.id) {
            R.id.iv_adv -> if (detail != null && detail!!.middle_adv != null) {
                ActivityHelper.clickAdv(mActivity, detail!!.middle_adv)
                StatisticsUtils.statisticsEvent("video_detail_fragment_ad",
                    detail!!.middle_adv.toString())
            }

            // Download flow: allowed only when getDownloadStatus passes, and visitors go to login.
            // Types 1 and 3 need VIP or show the limit dialog. Type 2 needs is_buy == 1 or asks to
            // confirm the price. Every other type downloads directly. The statistics event is
            // logged for any logged-in user, whichever branch ran.
            R.id.iv_cache, R.id.tv_down -> {
                if (DownloadStatusUtils.getDownloadStatus(detail?.allow_download)) {
                    if (PlayerApplication.appContext.isVisitor) {
                        ActivityHelper.jumpLoginActivity(mActivity)
                    } else {
                        when (detail?.type) {
                            3, 1 -> {
                                if (PlayerApplication.appContext.isVip) cacheMovieDownload()
                                else CommonUtils.showViewLimitDialog(context)
                            }
                            2 -> {
                                if (detail?.is_buy == 1) cacheMovieDownload()
                                else {
                                    ConfirmDialog(requireContext(),
                                        Html.fromHtml("确认支付<font color='#FF940E'>${detail?.price}</font>元?")).apply {
                                        setOnConfirmListener {
                                            dismiss()
                                            // Calls the companion lambda from the latest
                                            // newInstance call; if newInstance was never called,
                                            // the lateinit property throws.
                                            mBuyMovieInterface.invoke()
                                        }
                                    }.show()
                                }
                            }
                            else -> {
                                cacheMovieDownload()
                            }
                        }

                        StatisticsUtils.statisticsEvent("video_long_detail_download",
                            detail?.url, detail?.title, detail?.id)
                    }
                }
            }
            R.id.iv_favor, R.id.tv_collect -> {
                if (PlayerApplication.appContext.isVisitor) {
                    ActivityHelper.jumpLoginActivity(mActivity)
                } else {
                    // The branch is chosen by is_like, which refreshFavoritesBtn writes after the
                    // folder screen returns.
                    if (detail != null && detail!!.is_like == 1) {
                        // Request code 2 is matched in onActivityResult.
                        startActivityForResult(Intent(mActivity,
                            MySheetFolderActivity::class.java), 2)
                    } else {
                        sheetDialog?.show(childFragmentManager, "sheetDialog")
                    }

                    StatisticsUtils.statisticsEvent("video_long_detail_favorites",
                        detail?.url, detail?.title, detail?.id)
                }
            }

            R.id.iv_share, R.id.tv_share -> {
                // Only requests promo info; the share chooser opens later in initShare.
                mPresenter?.promoInfo()
                StatisticsUtils.statisticsEvent("video_long_detail_share",
                    detail?.url, detail?.title, detail?.id)
            }
            R.id.ll_all -> {
                if (isAll) {
                    iv_arrow.setImageResource(R.drawable.arrow_down)
                    btAdapter?.isShowMore(false)
                } else {
                    iv_arrow.setImageResource(R.drawable.arrow_up)
                    btAdapter?.isShowMore(true)
                }

                isAll = !isAll
            }

            R.id.tv_change -> {
                // The true flag differs from the initial and load-more requests, which pass false;
                // results for any page above 1 are appended in initGuessLike.
                guessLikePage++
                mPresenter?.getGuessLikeList(guessLikePage, detail?.id, true)
            }
        }
    }

    private fun cacheMovieDownload() {
        // Already recorded in the download database, so it opens the cache screen instead of
        // requesting the download again.
        if (DownloadDBManager.isDownload(detail?.id)) {
            ActivityHelper.jumpCacheActivity(mActivity)
        } else {
            mPresenter?.cacheMovie(detail?.id, mActivity, iv_cache)
        }
    }

    /**
     * Required by IMoviesDetailView; both bodies are empty here.
     */
    override fun updateFollowState(position: Int) {

    }

    override fun updateSubState() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    refreshFavoritesBtn(data)
                }
            }
        }
    }

    /**
     * Each returned string is a comma-separated id list; the movie counts as favorited if any
     * piece equals detail.id. Example: ["12,34", "56"] with id "34" gives true. Null data or a
     * null list gives false.
     */
    private fun refreshFavoritesBtn(data: Intent?) {
        val ids = data?.getStringArrayListExtra("listSheetFolder")
        val isFavorites = ids?.indices?.any {
            ids[it]?.split(",".toRegex())?.toTypedArray()?.any { id ->
                id == detail?.id
            } ?: false
        } ?: false

        iv_favor.isSelected = isFavorites
        // Writes is_like, which the favorite click branch reads to choose between the folder
        // screen and the sheet dialog.
        detail?.is_like = if (isFavorites) 1 else 0
    }

    //猜你喜欢列表回调
    override fun initGuessLike(list: List<Movies>) {
        // Stops the load-more indicator first so it ends in every case below.
        mRefresh.finishLoadMore()
        // An empty page hides the whole section, including items from earlier pages, and disables
        // further loading.
        if (list.isEmpty()) {
            rl_guess_like.visibility = View.GONE
            mRefresh?.finishLoadMoreWithNoMoreData()
        } else {
            if (guessLikePage == 1) {
                moviesGuessLikeAdapter?.setNewData(list)
            } else {
                moviesGuessLikeAdapter?.addData(list)
                moviesGuessLikeAdapter?.notifyDataSetChanged()
            }

            // Fewer than 10 items is taken as the last page; for example, 7 items stops load-more.
            if (list.size < 10) {
                mRefresh?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    //后台下载回调
    override fun initDownload(cacheUrl: CacheUrl) {
        // Marks the movie cached and starts the download through DownLoadUtils. The database row
        // it inserts is what cacheMovieDownload checks next time.
        ToastUtil.show(mActivity, "已添加到下载队列")
        iv_cache.isEnabled = true
        detail?.is_cache = 1
        iv_cache.setImageResource(R.drawable.download_press)

        val hlsPath = DownLoadUtils.downLoadMv(detail?.title, cacheUrl.url, mActivity)
        DownloadDBManager.insertNew(detail?.id, cacheUrl.url, detail?.title,
            detail?.cover, "00:00:00", hlsPath)
        // Type 1 is posted; onVideoCacheEvent here only acts on 0 and -1, so this post leaves the
        // icon set above.
        EventBus.getDefault().post(VideoCacheEvent(1))
    }

    //新增点赞或取消成功
    override fun initLike() {
        // Runs after the presenter's upOrDown succeeds. The not-yet-liked case bumps the count,
        // for example up_num 99 becomes 100 before formatting. up_num must be non-null, or the !!
        // throws.
        val isUp = detail != null && detail?.up_down == 1 //是否已经点赞
        if (!isUp) {
            detail?.up_down = 1
            iv_zan.isLiked = true
            detail?.let {
                it.up_num = it.up_num!! + 1
            }
            CommonUtil.tvSetText(StringUtil.formatBigNum(detail?.up_num!!),
                tv_view_num)
            // Posts type 0, while onVideoLikeEvent only reacts to type 1, so this fragment does
            // not handle its own post.
            EventBus.getDefault().post(VideoLikeEvent(detail?.up_num!!, 0))
            ToastUtil.show(mActivity, getString(R.string.like_success))
        } else {
            // The other case only clears the flag and button; up_num is left unchanged.
            detail?.up_down = 0
            iv_zan.isLiked = false
            ToastUtil.show(mActivity, getString(R.string.unlike_success))
        }
    }

    /**
     * Handles type 1 by showing the button as liked with the event's count; other types are
     * ignored.
     */
    @Subscribe
    fun onVideoLikeEvent(event: VideoLikeEvent) {
        if (event.type == 1) {
            iv_zan.isLiked = true
            CommonUtil.tvSetText(StringUtil.formatBigNum(event.upNum),
                tv_view_num)
        }
    }

    @Subscribe
    fun onVideoCacheEvent(event: VideoCacheEvent) {
        // Type 0 shows the pressed icon and -1 the unpressed one; other types change nothing.
        if (event.type == 0) {
            iv_cache.setImageResource(R.drawable.download_press)
        }

        if (event.type == -1) {
            iv_cache.setImageResource(R.drawable.download_nopress)
        }
    }

    /**
     * Marks the favorite button selected without changing detail.is_like.
     */
    fun setCollect() {
        iv_favor.isSelected = true
    }

    //新增点赞
    override fun liked(likeButton: LikeButton) {
        // Visitors are sent to login and the button is reset, because LikeButton has already
        // switched to liked.
        if (PlayerApplication.appContext.isVisitor) {
            ActivityHelper.jumpLoginActivity(mActivity)
            likeButton.isLiked = false
        } else {
            val isUp = detail != null && detail?.up_down == 1 //是否已经点赞
            if (!isUp) {
                // The count and state change only when initLike is called back.
                mPresenter?.upOrDown(detail?.id)
            } else {
                ToastUtil.show(mActivity, getString(R.string.already_liked))
            }

            StatisticsUtils.statisticsEvent("video_long_detail_like",
                detail?.url, detail?.title, detail?.id)
        }
    }

    //取消新增点赞
    override fun unLiked(likeButton: LikeButton) {
        // Unliking from the button is refused: the button is forced back to liked and a notice
        // shown, while the event is still logged.
        likeButton.isLiked = true
        ToastUtil.show(mActivity, getString(R.string.already_liked))

        StatisticsUtils.statisticsEvent("video_long_detail_like_un",
            detail?.url, detail?.title, detail?.id)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    //获取推广信息回调
    override fun initShare(promoLink: PromoLink) {
        // Stores the link on the application, copies it to the clipboard, and then offers it as
        // plain text through a share chooser.
        PlayerApplication.appContext.promoLink = promoLink
        StringUtil.copyFaqNotip(PlayerApplication.appContext.promoLink.link, mActivity)
        ToastUtil.show(mActivity, getString(R.string.copy_success))

        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, PlayerApplication.appContext.promoLink.link)
        }
        startActivity(Intent.createChooser(shareIntent, "分享"))
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Same paging as tv_change but with the false flag; appended results come through
        // initGuessLike.
        guessLikePage++
        mPresenter?.getGuessLikeList(guessLikePage, detail?.id, false)
    }

    companion object {
        /**
         * Held statically on the companion rather than in the Bundle, so every instance uses the
         * lambda from the most recent newInstance call.
         */
        private lateinit var mBuyMovieInterface: () -> Unit

        /**
         * Packs detail into the arguments under "detail", which onViewCreated reads back, and
         * stores the buy callback first.
         */
        fun newInstance(detail: MoviesDetail?, buyMovieInterface: () -> Unit): VideoDetailFragment {
            this.mBuyMovieInterface = buyMovieInterface
            val args = Bundle()
            val fragment = VideoDetailFragment()
            args.putSerializable("detail", detail)
            fragment.arguments = args
            return fragment
        }
    }
}
