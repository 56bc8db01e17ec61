/*
 * Shows the introduction panel for one video: its title, description, counts, actors, producing
 * product and tags, plus the like, favourite, download and share buttons. newInstance stores a
 * serialized MoviesDetail in the arguments, and onViewCreated binds the views, attaches listeners
 * and fills them from that object. User actions go to MoviesDetailPresenter, which answers through
 * the IMoviesDetailView callbacks (initLike, initDownload, initShare, updateSubState,
 * updateFollowState); these edit mMoviesDetail in place and restyle the views. EventBus keeps the
 * panel in step with other screens: the fragment posts like, cache, product-follow and
 * actor-subscribe events, and it also receives them, including some it posted itself.
 */
package com.ralrenia.cache.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmetor.frame.base.BaseFragment
import com.renmetor.frame.bean.Movies
import com.renmetor.frame.bean.PromoLink
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.CommonUtil
import com.renmetor.frame.utils.StatisticsUtils
import com.renmetor.frame.utils.StringUtil
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.ClickUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.like.LikeButton
import com.like.OnLikeListener
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.ActressHorListAdapter
import com.ralrenia.cache.adapter.FlowTagAdapter
import com.ralrenia.cache.bean.CacheUrl
import com.ralrenia.cache.bean.MoviesDetail
import com.ralrenia.cache.bean.ProductFollowEvent
import com.ralrenia.cache.bean.VideoCacheEvent
import com.ralrenia.cache.bean.VideoLikeEvent
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.CommonUtils
import com.ralrenia.cache.common.DownLoadUtils
import com.ralrenia.cache.common.DownloadDBManager
import com.ralrenia.cache.common.SubscribeChangeEvent
import com.ralrenia.cache.dialog.CreateSheetDialog
import com.ralrenia.cache.presenter.MoviesDetailPresenter
import com.ralrenia.cache.tools.DownloadStatusUtils
import com.ralrenia.cache.ui.page.main.ProductDetailActivity
import com.ralrenia.cache.ui.page.main.ProductDetailListActivity
import com.ralrenia.cache.ui.page.main.StarDetailActivity
import com.ralrenia.cache.ui.page.main.TagFilterActivity
import com.ralrenia.cache.ui.page.mine.MySheetFolderActivity
import com.ralrenia.cache.view.IMoviesDetailView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as its own click listener, like listener and presenter view, so every tap arrives in
 * onClick, liked or unLiked, and presenter results come back through the override callbacks below.
 */
class VideoIntroFragment : BaseFragment(), View.OnClickListener, OnLikeListener, IMoviesDetailView {
    /**
     * The detail being shown, read from the arguments in initData. Handlers change its like,
     * subscribe and count fields in place, so later clicks see the updated state.
     */
    private var mMoviesDetail: MoviesDetail? = null
    private var ivZan: LikeButton? = null
    private var ivFavor: ImageView? = null
    private var ivCache: ImageView? = null
    private var ivShare: ImageView? = null
    private var tvViewNum: TextView? = null
    private var mtvDes: TextView? = null
    /**
     * Product subscribe flag, 1 for subscribed and 0 for not. It is copied from the product in
     * initData, rewritten by refreshSubNumber, and passed on as "isSub" when the product screen
     * opens.
     */
    var mIsSub: Int = 0
    /**
     * Subscriber count as text, kept so the product screen receives the same number shown here.
     */
    private var mSubscribes: String? = null
    private var mTvTitle: TextView? = null
    private var tvSerial: TextView? = null
    private var tvViewCount: TextView? = null
    private var tvPubTime: TextView? = null
    private var mRvStar: RecyclerView? = null
    private var mLyStar: View? = null
    private var mTvIntro: View? = null
    private var actressAdapter: ActressHorListAdapter? = null
    private var llAll: View? = null
    private var ivArrow: ImageView? = null
    private var tvMoreTags: TextView? = null
    private var tagRv: RecyclerView? = null
    private var tagAdapter: FlowTagAdapter? = null
    private var llTag: View? = null
    private var ivCover: ImageView? = null
    private var tvName: TextView? = null
    private var tvSubscribe: TextView? = null
    private var tvFollow: TextView? = null
    private var tvHot: TextView? = null
    private var tvWorks: TextView? = null
    private var tvTag: TextView? = null
    private var mllProduct: View? = null
    private var clProduct: View? = null
    /**
     * Set by setPresenter in onViewCreated; each call site checks it for null before use.
     */
    private var mPresenter: MoviesDetailPresenter? = null
    /**
     * Built in initData for the current video id. The favourite button shows it when is_like is
     * not 1.
     */
    private var sheetDialog: CreateSheetDialog? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_video_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter must exist before initData runs, because the listeners built there call
        // it.
        setPresenter(MoviesDetailPresenter(this))
        // initView must run before initViewListener and initData, which read the fields it fills.
        // Its requireView lookups are valid here because onCreateView has already returned the
        // view.
        initView()
        initViewListener()
        initData()
        // EventBus throws on a second registration of the same subscriber. The isRegistered check
        // covers a view that is created again on the same fragment instance, which stays
        // registered until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun setPresenter(presenter: MoviesDetailPresenter) {
        mPresenter = presenter
    }

    override fun initView() {
        tvPubTime = requireView().findViewById<TextView>(R.id.tv_publish_time)
        clProduct = requireView().findViewById(R.id.cl_product)
        mLyStar = requireView().findViewById<View>(R.id.ly_star)
        mTvIntro = requireView().findViewById(R.id.tv_intro)
        mTvTitle = requireView().findViewById<TextView>(R.id.tv_title)
        tvSerial = requireView().findViewById<TextView>(R.id.tv_serial)
        tvViewCount = requireView().findViewById<TextView>(R.id.tv_all_viewcount)
        mRvStar = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        tagRv = requireView().findViewById<RecyclerView>(R.id.tagRv)
        mllProduct = requireView().findViewById<View>(R.id.ll_product)
        tvViewNum = requireView().findViewById<TextView>(R.id.tv_view_num)
        mtvDes = requireView().findViewById<TextView>(R.id.tv_des)
        ivZan = requireView().findViewById<LikeButton>(R.id.iv_zan)
        ivFavor = requireView().findViewById<ImageView>(R.id.iv_favor)
        ivCache = requireView().findViewById<ImageView>(R.id.iv_cache)
        ivShare = requireView().findViewById<ImageView>(R.id.iv_share)
        ivCover = requireView().findViewById<ImageView>(R.id.iv_cover)
        tvMoreTags = requireView().findViewById<TextView>(R.id.tv_show_more_tags)
        tvName = requireView().findViewById<TextView>(R.id.tv_name)
        tvSubscribe = requireView().findViewById<TextView>(R.id.tv_subscriber)
        tvFollow = requireView().findViewById<TextView>(R.id.tv_follow)
        tvHot = requireView().findViewById<TextView>(R.id.tv_hot)
        tvWorks = requireView().findViewById<TextView>(R.id.tv_works)
        tvTag = requireView().findViewById<TextView>(R.id.tv_tag)
        llAll = requireView().findViewById<View>(R.id.ll_all)
        ivArrow = requireView().findViewById<ImageView>(R.id.iv_arrow)
        llTag = requireView().findViewById<View>(R.id.ll_tag)
    }

    /**
     * Each listener is attached only when its view was found. The LikeButton reports through
     * liked/unLiked rather than onClick.
     */
    override fun initViewListener() {
        if (tvFollow != null) {
            tvFollow!!.setOnClickListener(this)
        }
        if (ivFavor != null) {
            ivFavor!!.setOnClickListener(this)
        }
        if (ivCache != null) {
            ivCache!!.setOnClickListener(this)
        }
        if (ivShare != null) {
            ivShare!!.setOnClickListener(this)
        }
        if (clProduct != null) {
            clProduct!!.setOnClickListener(this)
        }
        if (ivZan != null) {
            ivZan!!.setOnLikeListener(this)
        }
        if (llAll != null) {
            llAll!!.setOnClickListener(this)
        }
    }

    private fun initData() {
        // The argument must be present with a non-null up_num, because the like-count line below
        // asserts it with !!.
        mMoviesDetail =
            requireArguments().getSerializable("detail") as MoviesDetail?
        sheetDialog = CreateSheetDialog(mActivity, mMoviesDetail?.id, true)
        CommonUtil.tvSetText(mMoviesDetail?.title, mTvTitle)
        CommonUtil.tvSetText(mMoviesDetail?.detail, mtvDes)
        // up_num is shown through StringUtil.formatBigNum; initLike later raises the same field
        // and shows it the same way.
        CommonUtil.tvSetText(StringUtil.formatBigNum(mMoviesDetail?.up_num!!), tvViewNum)
        CommonUtil.tvSetText(mMoviesDetail?.create_time + "发布", tvPubTime)
        CommonUtil.tvSetText(mMoviesDetail?.click_num_str, tvViewCount)
        // A null or empty serial number hides the serial view rather than showing a label with no
        // number.
        if (!TextUtils.isEmpty(mMoviesDetail?.number)) {
            CommonUtil.tvSetText("番号:" + mMoviesDetail?.number, tvSerial)
        } else {
            tvSerial?.visibility = View.GONE
        }
        if (TextUtils.isEmpty(mMoviesDetail?.detail)) {
            mTvIntro?.visibility = View.GONE
        }
        val star = mMoviesDetail?.stars
        // Initial button states come from the detail flags, and only the value 1 counts as set.
        ivZan?.isLiked = mMoviesDetail?.is_like == 1
        ivFavor?.isSelected = mMoviesDetail?.is_folder == 1
        // These local lookups shadow the ivCache field with the same view, so DownloadStatusUtils
        // sets the first look of both the download icon and its label from allow_download.
        val ivCache = view?.findViewById<ImageView>(R.id.iv_cache)
        val tvDown = view?.findViewById<TextView>(R.id.tv_down)
        DownloadStatusUtils.setBtnStatus(
            mMoviesDetail?.id.toString(),
            mMoviesDetail?.allow_download,
            ivCache,
            tvDown
        )
        // A null or empty actor list hides the actor row. Otherwise the actors go into a
        // horizontal list.
        if (star == null || star.size == 0) {
            mLyStar?.visibility = View.GONE
        } else {
            mLyStar?.visibility = View.VISIBLE
            val layoutManager = LinearLayoutManager(
                mActivity
            )
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            mRvStar?.layoutManager = layoutManager
            actressAdapter = ActressHorListAdapter(R.layout.item_actress_intro, star)
            mRvStar?.adapter = actressAdapter
            // A child click, the follow control inside a card, sends visitors to login. For others
            // it asks the presenter to follow the actor at that position, and the result comes
            // back to updateFollowState with the same position. The actor id is asserted non-null.
            actressAdapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
                if (PlayerApplication.appContext.isVisitor) {
                    ActivityHelper.jumpLoginActivity(mActivity)
                } else {
                    if (mPresenter != null) {
                        mPresenter!!.followActress(
                            actressAdapter?.getItem(position)?.id!!, position
                        )
                    }
                }
            }
            // Tapping a card opens the actor page, and a missing id is sent as "0".
            actressAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
                val actor = actressAdapter?.getItem(position)
                val bundle = Bundle()
                bundle.putString("id", "${actor?.id ?: 0}")
                ActivityHelper.jumpToActivity(mActivity, StarDetailActivity::class.java, bundle)
            }
        }
        // Without a product the product block is hidden. Otherwise the header is filled and the
        // follow button is styled from is_subscrib.
        if (mMoviesDetail?.product == null) {
            mllProduct?.visibility = View.GONE
        } else {
            val product = mMoviesDetail?.product
            mllProduct?.visibility = View.VISIBLE
            Glides.loadImage(ivCover, product?.icon)
            tvName?.text = product?.title
            mSubscribes = product?.subscribs.toString()
            // is_subscrib is asserted non-null here, so mIsSub always starts from the product's
            // own flag.
            mIsSub = mMoviesDetail?.product?.is_subscrib!!
            tvSubscribe?.text = mSubscribes
            tvHot?.text = product?.plays
            tvWorks?.text = product?.videos
            tvTag?.text = product?.nation

            showProductStatus()
        }
        val tagRvs = mMoviesDetail?.tags

        // A null or empty list hides the tag block.
        if (tagRvs == null || tagRvs.isEmpty()) {
            llTag?.visibility = View.GONE
        } else {
            llTag?.visibility = View.VISIBLE
            val list = mMoviesDetail?.tags
            // The grid has four columns, so a collapsed list of 12 tags fills three rows.
            val gridLayoutManager = GridLayoutManager(
                mActivity, 4
            )
            tagRv?.layoutManager = gridLayoutManager
            tagAdapter = FlowTagAdapter(R.layout.item_tag_flow3, list)
            tagRv?.adapter = tagAdapter
            // The adapter starts in its show-more mode, and the ll_all handler switches it back
            // and forth.
            tagAdapter?.isShowMore(true)
            // The toggle label appears only above 12 tags. For example, 15 tags show the label,
            // while 12 tags hide both the label and the arrow.
            if (list?.size!! > 12) {
                tvMoreTags?.visibility = View.VISIBLE
            } else {
                tvMoreTags?.visibility = View.GONE
                ivArrow?.visibility = View.GONE
            }
            // A tag tap indexes into the same list given to the adapter and opens the tag filter
            // screen with that tag's title and id.
            tagAdapter?.setOnItemClickListener {
                    adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
                val videoTag = list!![position]
                TagFilterActivity.instance(mActivity, videoTag?.title, videoTag?.id)
            }

        }
    }

    override fun onClick(v: View) {
        // ClickUtil.canClick gates every branch, so a rejected click does nothing, and no
        // statistics are sent.
        if (!ClickUtil.canClick()) {
            return
        }
        when (v.id) {
            // Visitors are sent to login. Otherwise followProduct runs, and the presenter answers
            // through updateSubState.
            R.id.tv_follow -> {
                if (PlayerApplication.appContext.isVisitor) {
                    ActivityHelper.jumpLoginActivity(mActivity)
                } else {
                    if (mPresenter != null) {
                        mPresenter!!.followProduct(
                            mMoviesDetail?.product?.id
                        )
                    }
                }
            }

            // This branch tests is_like, not is_folder. When is_like is 1 the folder list opens;
            // otherwise the sheet dialog built in initData is shown. The statistics event is sent
            // for visitors as well.
            R.id.iv_favor -> {
                if (PlayerApplication.appContext.isVisitor) {
                    ActivityHelper.jumpLoginActivity(mActivity)
                } else {
                    if (mMoviesDetail?.is_like == 1) {
                        ActivityHelper.jumpToActivity(
                            mActivity,
                            MySheetFolderActivity::class.java
                        )
                    } else {
                        sheetDialog?.show(childFragmentManager, "sheetDialog")
                    }
                }
                StatisticsUtils.statisticsEvent(
                    "video_long_detail_favorites",
                    mMoviesDetail?.url,
                    mMoviesDetail?.title,
                    mMoviesDetail?.id
                )
            }

            // Nothing happens unless getDownloadStatus accepts allow_download. Purchased videos
            // and VIP users then open the cache screen when the video is already stored, or ask
            // the presenter to cache it, with the result arriving in initDownload. Other users see
            // the limit dialog.
            R.id.iv_cache, R.id.tv_down -> {
                if (DownloadStatusUtils.getDownloadStatus(mMoviesDetail?.allow_download)) {
                    if (PlayerApplication.appContext.isVisitor) {
                        ActivityHelper.jumpLoginActivity(mActivity)
                        return
                    }
                    // is_buy is checked before VIP status, so a purchased video never reaches the
                    // limit dialog.
                    if (mMoviesDetail?.is_buy == 1) {
                        if (DownloadDBManager.isDownload(mMoviesDetail?.id)) {
                            ActivityHelper.jumpCacheActivity(mActivity)
                        } else {
                            if (mPresenter != null) {
                                mPresenter!!.cacheMovie(
                                    mMoviesDetail?.id,
                                    activity,
                                    ivCache
                                )
                            }
                        }
                        return
                    } else if (PlayerApplication.appContext.isVip) {
                        if (DownloadDBManager.isDownload(mMoviesDetail?.id)) {
                            ActivityHelper.jumpCacheActivity(mActivity)
                            return
                        } else {
                            if (mPresenter != null) {
                                mPresenter!!.cacheMovie(
                                    mMoviesDetail?.id,
                                    activity,
                                    ivCache
                                )
                            }
                        }
                    } else {
                        CommonUtils.showViewLimitDialog(mActivity)
                    }
                    // Only a VIP download request and the limit dialog reach this call. The
                    // purchased path and the VIP already-downloaded path both return before it.
                    StatisticsUtils.statisticsEvent(
                        "video_long_detail_download",
                        mMoviesDetail?.url,
                        mMoviesDetail?.title,
                        mMoviesDetail?.id
                    )
                }
            }

            R.id.iv_share -> {
                // The link arrives later in initShare, which copies it and opens the share
                // chooser.
                mPresenter?.promoInfo()
                StatisticsUtils.statisticsEvent(
                    "video_long_detail_share",
                    mMoviesDetail?.url,
                    mMoviesDetail?.title,
                    mMoviesDetail?.id
                )
            }

            // Product fields are passed as strings. "avatar" and "icon" both carry product.icon,
            // and "subscribes" and "isSub" come from mSubscribes and mIsSub, so the product screen
            // starts from the values shown here.
            R.id.cl_product -> {
                val bundle = Bundle()
                val product = mMoviesDetail?.product
                bundle.putString("id", product?.id)
                bundle.putString("title", product?.title)
                bundle.putString("avatar", product?.icon)
                bundle.putString("subscribes", mSubscribes)
                bundle.putString("hots", product?.plays)
                bundle.putString("videos", product?.videos)
                bundle.putString("nation", product?.nation)
                bundle.putString("icon", product?.icon)
                bundle.putInt("isSub", mIsSub)
                ActivityHelper.jumpToActivity(
                    mActivity,
                    ProductDetailActivity::class.java,
                    bundle
                )
            }

            R.id.ll_all -> {
                // An adapter count of exactly 12 takes the first branch, which calls
                // isShowMore(false), turns the arrow up and shows the hide label. Any other count
                // takes the second branch. For example, with 20 tags a count of 12 goes to the
                // first branch and a count of 20 to the second.
                if (tagAdapter?.itemCount == 12) {
                    ivArrow?.setImageResource(R.drawable.arrow_up)
                    tagAdapter?.isShowMore(false)
                    tvMoreTags?.setText(R.string.hide_all)
                } else {
                    ivArrow?.setImageResource(R.drawable.arrow_down)
                    tagAdapter?.isShowMore(true)
                    tvMoreTags?.setText(R.string.all)
                }
            }
        }
    }

    /**
     * Marks only the favourite button as selected; no field of mMoviesDetail changes.
     */
    fun setCollect() {
        ivFavor?.isSelected = true
    }

    /**
     * Unliking is refused here: the button is forced back to liked and the already-liked message
     * is shown, so a like cannot be withdrawn from this button. The statistics event is still
     * recorded.
     */
    override fun unLiked(likeButton: LikeButton) {
        likeButton.isLiked = true
        ToastUtil.show(mActivity, getString(R.string.already_liked))
        StatisticsUtils.statisticsEvent(
            "video_long_detail_like_un",
            mMoviesDetail?.url,
            mMoviesDetail?.title,
            mMoviesDetail?.id
        )
    }

    /**
     * Presenter callback for promoInfo. It stores the link on the application object, copies it
     * with StringUtil.copyFaq, then offers the same link as plain text through the system share
     * chooser.
     */
    override fun initShare(promoLink: PromoLink) {
        PlayerApplication.appContext.promoLink = promoLink
        StringUtil.copyFaq(PlayerApplication.appContext.promoLink.link, mActivity)
        ToastUtil.show(mActivity, getString(R.string.copy_success))
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.setType("text/plain")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, PlayerApplication.appContext.promoLink.link)
        startActivity(Intent.createChooser(sharingIntent, "分享"))
    }

    /**
     * The LikeButton already shows the liked state when tapped, so a visitor's tap is turned back
     * off after opening login. When up_down is not 1 the presenter records the like and answers in
     * initLike; otherwise only a message is shown. Statistics are recorded in both non-visitor
     * cases.
     */
    override fun liked(likeButton: LikeButton) {
        val isVisitor = PlayerApplication.appContext.isVisitor
        if (isVisitor) {
            ActivityHelper.jumpLoginActivity(mActivity)
            likeButton.isLiked = false
            return
        }
        if (mMoviesDetail?.up_down != 1) {
            if (mPresenter != null) {
                mPresenter!!.upOrDown(mMoviesDetail?.id)
            }
        } else {
            ToastUtil.show(mActivity, getString(R.string.already_liked))
        }
        StatisticsUtils.statisticsEvent(
            "video_long_detail_like",
            mMoviesDetail?.url,
            mMoviesDetail?.title,
            mMoviesDetail?.id
        )
    }

    /**
     * Presenter callback after cacheMovie. It marks the video as cached, starts the download
     * through DownLoadUtils, and passes the returned download id to DownloadDBManager with the
     * URL, title and cover. The stored duration starts as "00:00:00".
     */
    override fun initDownload(cacheUrl: CacheUrl) {
        ToastUtil.show(mActivity, "已添加到下载队列")
        ivCache?.isEnabled = true
        mMoviesDetail?.is_cache = 1
        ivCache?.setImageResource(R.drawable.download_press)

        //保存下载信息到本地数据库
        val downloadId: Long = DownLoadUtils.downLoadMv(
            mMoviesDetail?.title, cacheUrl.url, mActivity
        )
        DownloadDBManager.insertNew(
            mMoviesDetail?.id, cacheUrl.url,
            mMoviesDetail?.title, mMoviesDetail?.cover,
            "00:00:00", downloadId
        )
        // Type 0 is posted here. This fragment's own onVideoCacheEvent reacts only to 1 and -1, so
        // it ignores this post.
        EventBus.getDefault().post(VideoCacheEvent(0))
    }

    /**
     * Presenter callback after followProduct. wasSubscribed is read before any change, so the
     * toast names the action just taken and the event carries the flipped state.
     */
    override fun updateSubState() {
        val wasSubscribed = mMoviesDetail?.product?.is_subscrib == 1
        if (wasSubscribed) {
            ToastUtil.show(mActivity, getString(R.string.cancel_product_subscribe))
        } else {
            ToastUtil.show(mActivity, getString(R.string.subscribe_success))
        }
        // Carries the product and its new state, as the product screens post it; this fragment's own
        // handler then shows the new state and count.
        EventBus.getDefault().post(
            ProductFollowEvent(
                mMoviesDetail?.product?.id.toString(), if (wasSubscribed) 0 else 1,
                ProductDetailListActivity::class.java.getName()
            )
        )
    }

    /**
     * Moves the follow button and the count to the given state. The label is computed from the old
     * count before the stored count changes, so both end up equal: with subscribs 41 and isSub
     * true, the label reads "42" and subscribs becomes 42. Each call shifts the count by one
     * whatever the previous state was.
     */
    private fun refreshSubNumber(isSub: Boolean) {
        mIsSub = if (isSub) 1 else 0
        if (isSub) {
            tvFollow?.text = mActivity.getString(R.string.has_subscribe)
            tvFollow?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tvFollow?.setBackgroundResource(R.drawable.normal_btn_gray)
            mSubscribes = mMoviesDetail?.product?.subscribs?.plus(1).toString()
            tvSubscribe?.text = mSubscribes
            mMoviesDetail?.product?.subscribs =
                (mMoviesDetail?.product?.subscribs ?: 0) + 1
            mMoviesDetail?.product?.is_subscrib = 1
        } else {
            val drawableLeft = mActivity
                .getDrawable(R.drawable.bg_subscribe_add)
            tvFollow?.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
            tvFollow?.text = mActivity.getString(R.string.subscribe)
            tvFollow?.setBackgroundResource(R.drawable.normal_btn_selector)
            mSubscribes = mMoviesDetail?.product?.subscribs?.minus(1).toString()
            tvSubscribe?.text = mSubscribes
            mMoviesDetail?.product?.subscribs =
                (mMoviesDetail?.product?.subscribs ?: 0) - 1
            mMoviesDetail?.product?.is_subscrib = 0
        }
    }

    /**
     * Only the value 0 gets the subscribe style with the plus icon. Any other value, including
     * null, gets the grey subscribed style.
     */
    private fun showProductStatus() {
        if (mMoviesDetail?.product?.is_subscrib == 0) {
            tvFollow?.text = mActivity.getString(R.string.subscribe)
            val drawableLeft = mActivity
                .getDrawable(R.drawable.bg_subscribe_add)
            tvFollow?.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
            tvFollow?.setBackgroundResource(R.drawable.normal_btn_selector)
        } else {
            tvFollow?.text = mActivity.getString(R.string.has_subscribe)
            tvFollow?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tvFollow?.setBackgroundResource(R.drawable.normal_btn_gray)
        }
    }

    /**
     * Presenter callback after followActress. It flips the flag at that position (0 becomes 1,
     * anything else becomes 0), shows the matching toast, and posts SubscribeChangeEvent with the
     * actor id as a string. This fragment also receives that event and writes the same value
     * again.
     */
    override fun updateFollowState(position: Int) {
        if (actressAdapter?.getItem(position)?.is_subscrib == 0) {
            actressAdapter?.getItem(position)?.is_subscrib = 1
            ToastUtil.show(mActivity, getString(R.string.follow_success))
            EventBus.getDefault().post(
                SubscribeChangeEvent(
                    actressAdapter?.getItem(position)?.id.toString() + "", 1
                )
            )
        } else {
            actressAdapter?.getItem(position)?.is_subscrib = 0
            ToastUtil.show(mActivity, getString(R.string.unFollow_success))
            EventBus.getDefault().post(
                SubscribeChangeEvent(
                    actressAdapter?.getItem(position)?.id.toString() + "", 0
                )
            )
        }
        actressAdapter?.notifyDataSetChanged()
    }

    /**
     * Presenter callback after upOrDown, which toggles up_down. Liking raises up_num by one, so 99
     * becomes 100 on screen, and posts VideoLikeEvent with type 1. Unliking leaves the count
     * unchanged.
     */
    override fun initLike() {
        if (mMoviesDetail?.up_down != 1) {
            mMoviesDetail?.up_down = 1
            ivZan?.isLiked = true
            mMoviesDetail?.up_num = mMoviesDetail?.up_num!! + 1
            CommonUtil.tvSetText(
                StringUtil.formatBigNum(mMoviesDetail?.up_num!!), tvViewNum
            )
            // onVideoLikeEvent in this fragment acts only on type 0, so this post does not return
            // here.
            EventBus.getDefault().post(VideoLikeEvent(mMoviesDetail?.up_num!!, 1))
            ToastUtil.show(mActivity, getString(R.string.like_success))
        } else {
            mMoviesDetail?.up_down = 0
            ivZan?.isLiked = false
            ToastUtil.show(mActivity, getString(R.string.unlike_success))
        }
    }

    /**
     * Guess-like results are not shown in this panel.
     */
    override fun initGuessLike(list: List<Movies>) {
    }

    /**
     * Type 1 shows the pressed download icon and -1 the unpressed one. Other types leave the icon
     * alone, including 0 from initDownload.
     */
    @Subscribe
    fun onVideoCacheEvent(event: VideoCacheEvent) {
        if (event.type == 1) {
            ivCache?.setImageResource(R.drawable.download_press)
        }
        if (event.type == -1) {
            ivCache?.setImageResource(R.drawable.download_nopress)
        }
    }

    /**
     * Only type 0 is handled: the button is set to liked and the count is taken from event.upNum.
     * Type 1 from initLike is ignored.
     */
    @Subscribe
    fun onVideoLikeEvent(event: VideoLikeEvent) {
        if (event.type == 0) {
            ivZan?.isLiked = true
            CommonUtil.tvSetText(
                StringUtil.formatBigNum(event.upNum), tvViewNum
            )
        }
    }

    /**
     * Registration lasts until the fragment itself is destroyed, not only its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Also receives the event posted by updateSubState. For a matching product it sets the flag,
     * restyles the button and shifts the count by one through refreshSubNumber.
     */
    @Subscribe
    fun onProductFollowEvent(event: ProductFollowEvent) {
        // Events for other products are ignored.
        if (event.productId != mMoviesDetail?.product?.id.toString()) return
        mMoviesDetail?.product?.is_subscrib = event.isSubs
        showProductStatus()
        refreshSubNumber(event.isSubs == 1)
    }

    /**
     * The elvis return exits when there is no actor adapter, which happens when the video has no
     * actors. Ids are compared as strings, only the first match is updated, and any nonzero
     * subscribed value is stored as 1.
     */
    @Subscribe
    fun onSubscribeChangeEvent(event: SubscribeChangeEvent) {
        for (actor in actressAdapter?.data ?: return) {
            if (("" + actor.id) == event.starId) {
                actor.is_subscrib = if (event.subscribed == 0) 0 else 1
                actressAdapter?.notifyDataSetChanged()
                break
            }
        }
    }

    companion object {
        /**
         * Stores the detail under "detail", the key initData reads. A null detail still creates
         * the fragment, but initData then throws when it asserts up_num.
         */
        fun newInstance(detail: MoviesDetail?): VideoIntroFragment {
            val fragment = VideoIntroFragment()
            val args = Bundle()
            args.putSerializable("detail", detail)
            fragment.setArguments(args)
            return fragment
        }
    }
}
