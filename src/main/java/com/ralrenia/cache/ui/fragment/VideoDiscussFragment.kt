/*
 * Shows a paged list of comments for the movie passed in the fragment's arguments, with hot and
 * new tabs, load-more paging, liking, and a dialog that shows a comment's replies. initData reads
 * the serialized detail, wires the list, tabs and like listener, and then calls replyComment. Tab
 * switches, load-more, reload and refreshComment all end up in replyComment, which fetches page
 * PAGE of type COMMENT_TYPE and replaces or appends the adapter data. PAGE and COMMENT_TYPE are
 * shared state that callers change before each request. The fragment is an EventBus subscriber
 * from onViewCreated until onDestroy and updates reply counts from those events.
 */
package com.ralrenia.cache.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.base.BaseFragment
import com.renmetor.frame.utils.CommonUtil
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.widget.ClickUtil
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.like.LikeButton
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.MoviesCommentAdapter
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.MoviesComment
import com.ralrenia.cache.bean.MoviesDetail
import com.ralrenia.cache.bean.VideoReplyEvent
import com.ralrenia.cache.callback.EmptyCallback
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.OnListLikeListener
import com.ralrenia.cache.dialog.MovieDiscussDialog
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as LoadSir's reload listener and as SmartRefreshLayout's load-more listener, and both of
 * these paths call replyComment.
 */
class VideoDiscussFragment : BaseFragment(), Callback.OnReloadListener, OnLoadMoreListener {
    private var mMoviesDetail: MoviesDetail? = null
    internal var moviesCommentAdapter: MoviesCommentAdapter? = null
    /**
     * Pages are 1-based, and page 1 replaces the list while higher pages append to it. onLoadMore
     * raises PAGE before the request and onHandleError lowers it when it is above 1, so a failed
     * page 3 leaves PAGE at 2 and the next load-more asks for page 3 again.
     */
    private var PAGE = 1
    /**
     * Starts on hot (2), and is sent to the server as the string "1" or "2".
     */
    private var COMMENT_TYPE = 2//1.最新评论2.最新热评
    private var moviesId: String? = null
    private val TYPE_NEW = "1"//1.最新评论
    private val TYPE_HOT = "2"//2.最新热评

    /**
     * Seeded from comment_num, or 0 without a detail, and afterward changed only by
     * refreshComment, never recounted from the server list.
     */
    private var commentSize: Int = 0

    private var loadService: LoadService<*>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_video_discuss, container, false)
        // Returning LoadSir's wrapper layout instead of the raw view is what lets showSuccess and
        // showCallback swap the visible state, and passing this routes retries to onReload.
        loadService = LoadSir.getDefault().register(view, this)
        return loadService?.loadLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // EventBus throws if one subscriber registers twice, and this view can be created again
        // while the fragment instance and its registration live on until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initData()
    }

    private fun initData() {
        // Reads the key that newInstance writes, and moviesId stays null when no detail was
        // passed.
        mMoviesDetail = arguments?.getSerializable("detail") as MoviesDetail?
        CommonUtil.tvSetText(mMoviesDetail?.comment_num.toString() + "条", view?.findViewById<TextView>(R.id.tv_common_count))
        moviesId = mMoviesDetail?.id
        commentSize = mMoviesDetail?.comment_num ?: 0
        // Load-more starts enabled, and replyComment turns it off once a page comes back short.
        view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.setEnableLoadMore(true)
        view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.setOnLoadMoreListener(this)
        val layoutManager = LinearLayoutManager(mActivity)
        view?.findViewById<RecyclerView>(R.id.rv_common)?.layoutManager = layoutManager
        view?.findViewById<RecyclerView>(R.id.rv_common)?.setHasFixedSize(true)
        moviesCommentAdapter = MoviesCommentAdapter(R.layout.item_comment_index, true)
        view?.findViewById<RecyclerView>(R.id.rv_common)?.adapter = moviesCommentAdapter
        // Tapping the reply icon or the item body opens the replies dialog for that row.
        moviesCommentAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_reply, R.id.layout_comment_item -> {
                    viewAllCommment(position)
                }
            }
        }
        // Switching tabs resets PAGE to 1 so the response replaces the list, and re-enables
        // load-more in case a short page had turned it off.
        view?.findViewById<RadioGroup>(R.id.rg_common)?.setOnCheckedChangeListener { group, checkedId ->
            if (!ClickUtil.canClick()) {
                return@setOnCheckedChangeListener
            }
            when (checkedId) {
                R.id.rb_hot -> {
                    PAGE = 1
                    COMMENT_TYPE = TYPE_HOT.toInt()
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.setEnableLoadMore(true)
                    replyComment()
                }
                R.id.rb_new -> {
                    PAGE = 1
                    COMMENT_TYPE = TYPE_NEW.toInt()
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.setEnableLoadMore(true)
                    replyComment()
                }
            }
        }
        //点赞
        moviesCommentAdapter?.setOnLikeListener(object : OnListLikeListener {
            // Visitors are sent to login and the button is set back to unliked, while signed-in
            // users send the request.
            override fun liked(likeButton: LikeButton, position: Int) {
                if (PlayerApplication.appContext.isVisitor) {
                    ActivityHelper.jumpLoginActivity(mActivity)
                    likeButton.setLiked(false)
                } else {
                    dianZanComment(likeButton, position)
                }
            }

            // Like and unlike send the same request, and the success handler picks the direction
            // from the item's is_up.
            override fun unLiked(likeButton: LikeButton, position: Int) {
                if (PlayerApplication.appContext.isVisitor) {
                    ActivityHelper.jumpLoginActivity(mActivity)
                } else {
                    dianZanComment(likeButton, position)
                }
            }
        })
        replyComment()
    }

    //获取评论列表
    private fun replyComment() {
        // The tab buttons stay disabled while a request runs, so the comment type cannot change
        // mid-load. Both the success branch and the error branch turn them back on.
        isRadioEnable(false)
        RetrofitFactory.getInstance().moviesComment(moviesId, PAGE, COMMENT_TYPE.toString())
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<MoviesComment>>(mActivity, false) {
                override fun onHandleSuccess(moviesComment: ListEntity<MoviesComment>) {
                    // With a null list only the tabs and the load-more spinner are restored, and
                    // the LoadSir state is left unchanged.
                    if (null != moviesComment.list) {
                        if (loadService != null) {
                            loadService?.showSuccess()
                        }
                        isRadioEnable(true)
                        view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishLoadMore()
                        if (PAGE == 1) {
                            moviesCommentAdapter?.setNewData(moviesComment.list)
                        } else {
                            moviesCommentAdapter?.addData(moviesComment.list)
                        }
                        // The end-of-list footer is removed on every response and added again only
                        // when this page looks like the last one.
                        moviesCommentAdapter?.removeAllFooterView()
                        // Fewer than 20 items counts as the last page. With 7 items load-more
                        // turns off and the footer appears. With exactly 20 it stays on, and a
                        // following empty page then turns it off.
                        if (moviesComment.list.size < 20) {
                            view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)!!.setEnableLoadMore(false)
                            // The footer is added after the next layout pass, and the listener
                            // removes itself first so it runs only once.
                            view?.findViewById<RecyclerView>(R.id.rv_common)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    view?.findViewById<RecyclerView>(R.id.rv_common)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                                    moviesCommentAdapter?.addFooterView(LayoutInflater.from(mActivity).inflate(R.layout.layout_footer, null))
                                }
                            })
                        }
                        // The empty state shows only when the adapter holds nothing after the
                        // merge, as when page 1 returns an empty list.
                        if (moviesCommentAdapter?.data.isNullOrEmpty()) {
                            loadService?.showCallback(EmptyCallback::class.java)
                        }
                    } else {
                        isRadioEnable(true)
                        view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishLoadMore()
                    }
                }

                // The super call keeps BaseObserver's own error handling, and
                // finishLoadMore(false) tells the refresh layout that the load failed.
                override fun onHandleError(msg: String) {
                    super.onHandleError(msg)
                    isRadioEnable(true)
                    if (PAGE > 1) {
                        PAGE--
                    }
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishLoadMore(false)
                }
            })
    }

    //点赞评论
    private fun dianZanComment(
        likeButton: LikeButton,
        position: Int
    ) {
        isRadioEnable(false)
        // The item is looked up by the position given at click time, and it is null if the adapter
        // does not exist.
        val comment = moviesCommentAdapter?.getItem(position)
        RetrofitFactory.getInstance().commentUp(moviesId, comment?.id.toString() + "")
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any>(mActivity, false) {
                override fun onHandleSuccess(`object`: Any) {
                    isRadioEnable(true)
                    // An is_up of 1 means liked, and any other value is treated as not liked. With
                    // up_num 5 and is_up 2, success gives is_up 1 and up_num 6, and the next
                    // success gives 2 and 5.
                    comment?.let{
                        if(it.is_up != 1) {
                            it.is_up = 1
                            likeButton.setLiked(true)
                            it.up_num = it.up_num + 1
                        }else{
                            it.is_up = 2
                            likeButton.setLiked(false)
                            it.up_num = it.up_num -1
                        }
                    }
                    // A full refresh redraws the changed count on the row.
                    moviesCommentAdapter?.notifyDataSetChanged()
                }

                // On failure the item and the button are left as they were.
                override fun onHandleError(msg: String) {
                    super.onHandleError(msg)
                    isRadioEnable(true)
                }
            })
    }

    /**
     * Turns both tabs on or off together, and each request toggles them around its network call.
     */
    private fun isRadioEnable(isEnable: Boolean) {
        view?.findViewById<RadioButton>(R.id.rb_hot)?.isEnabled = isEnable
        view?.findViewById<RadioButton>(R.id.rb_new)?.isEnabled = isEnable
    }

    private fun viewAllCommment(position: Int) {
        // Passes the tapped comment and the movie id, and the dialog lives in this fragment's
        // child manager.
        val dialog = MovieDiscussDialog(mActivity, moviesCommentAdapter?.getItem(position), moviesId)
        dialog.show(childFragmentManager, "movieDiscussDialog")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the registration made in onViewCreated.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 评论成功更新评论
     */
    fun refreshComment() {
        // Raises the local count by one instead of fetching it, then reloads the first page of the
        // current tab.
        commentSize += 1
        CommonUtil.tvSetText("${commentSize}条", view?.findViewById<TextView>(R.id.tv_common_count))
        PAGE = 1
        view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.setEnableLoadMore(true)
        replyComment()
    }

    /**
     * 更新回复数量
     */
    @Subscribe
    fun onReplyEvent(event: VideoReplyEvent) {
        // Updates replys_num on the first comment whose id matches the event, then stops. It
        // requires the adapter that initData creates.
        for (comment in moviesCommentAdapter!!.data) {
            if (event.id == comment.id) {
                comment.replys_num = event.replyNum
                moviesCommentAdapter!!.notifyDataSetChanged()
                break
            }
        }
    }

    override fun onReload(v: View) {
        // A LoadSir retry asks again for the current PAGE and tab.
        replyComment()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Rolled back in onHandleError if the request fails.
        PAGE++
        replyComment()
    }

    companion object {

        /**
         * Stores the detail, which may be null, under the "detail" key that initData reads.
         */
        fun newInstance(detail: MoviesDetail?): VideoDiscussFragment {
            val fragment = VideoDiscussFragment()
            val args = Bundle()
            args.putSerializable("detail", detail)
            fragment.arguments = args
            return fragment
        }
    }
}
