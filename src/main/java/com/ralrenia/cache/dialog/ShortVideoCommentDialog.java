/*
 * Shows a paged comment list for one short video and adds the user's own new comments to it
 * without a reload. onCreate restores the video from the arguments if needed and registers with
 * EventBus, and onDestroy unregisters. onViewCreated builds the list over the shared commentList
 * and fetches page 1 unless an earlier view already did. Load-more advances page and calls
 * getComment, which merges the result into commentList. A SendCommentEvent raises the shown count
 * and inserts a locally built comment at the top.
 */
package com.ralrenia.cache.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.R;
import com.ralrenia.shortvideo.common.CommentAdapter;
import com.ralrenia.shortvideo.dc.Comment;
import com.ralrenia.shortvideo.dc.ShortVideoComment;
import com.ralrenia.shortvideo.net.RetrofitVideoFactory;
import com.ralrenia.shortvideo.net.ShortVideoObserver;
import com.renmetor.frame.bean.UserInfo;
import com.renmetor.frame.dc.SendCommentEvent;
import com.renmetor.frame.dialog.BaseBottomSheetDialog;
import com.renmetor.frame.utils.CommonUtil;
import com.renmetor.frame.utils.RxHelper;
import com.renmetor.frame.utils.StringUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.reactivex.disposables.Disposable;

/**
 * Bottom sheet with a short video's comments, page by page; the input bar posts a new one through
 * InputDialogFragment, which is then shown at the top.
 */
public class ShortVideoCommentDialog extends BaseBottomSheetDialog {

    /**
     * Set in onAttach and used as the observer's context, the lifecycle owner cast in getComment,
     * and the empty view's context.
     */
    private Activity mActivity;
    private final List<Comment> commentList = new ArrayList<>();
    private CommentAdapter mAdapter;
    private SmartRefreshLayout mRefresh;
    private RecyclerView recyclerView;
    private TextView tvTitle;
    private ProgressBar pbLoading;
    private ConstraintLayout csl;
    private View view;
    /**
     * One-based page of the latest request. Load-more increments it before fetching, and onError
     * steps it back for load-more calls.
     */
    private int page = 1;
    /**
     * Becomes true after the first successful load. It lives on the fragment, not the view, so a
     * recreated view reuses commentList instead of fetching again.
     */
    private boolean isInit;
    private String videoId, videoName;
    private String commentCount;

    /**
     * Used when the system recreates the dialog; the fields are then filled from the arguments in
     * onCreate.
     */
    public ShortVideoCommentDialog() {
    }

    /**
     * The video's id, name and comment count are kept in the arguments too, so a recreated dialog
     * gets them back.
     */
    public ShortVideoCommentDialog(String videoId, String videoName, String commentCount) {
        this.videoId = videoId;
        this.videoName = videoName;
        this.commentCount = commentCount;
        Bundle args = new Bundle();
        args.putString("videoId", videoId);
        args.putString("videoName", videoName);
        args.putString("commentCount", commentCount);
        setArguments(args);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system: the video comes back from the arguments.
        if (videoId == null) {
            videoId = getArguments().getString("videoId");
            videoName = getArguments().getString("videoName");
            commentCount = getArguments().getString("commentCount");
        }
        // Registered for the fragment's whole life, from onCreate to onDestroy, so
        // onSendCommentEvent can receive posted comments.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_comment, container);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(com.mm.momo2.R.id.recyclerView);
        tvTitle = view.findViewById(com.mm.momo2.R.id.tv_title);
        pbLoading = view.findViewById(R.id.pb_loading);
        mRefresh = view.findViewById(com.mm.momo2.R.id.mRefresh);
        csl = view.findViewById(R.id.csl);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter holds commentList itself, so clearing or appending to the list and then
        // calling notifyDataSetChanged is what updates the rows.
        mAdapter = new CommentAdapter(commentList);
        mAdapter.bindToRecyclerView(recyclerView);
        CommonUtil.tvSetText(commentCount + "条评论", tvTitle);
        view.findViewById(R.id.et_input).setOnClickListener(v ->
                new InputDialogFragment(videoId, videoName).show(getChildFragmentManager(), "inputDialog"));
        // Pull-to-refresh is off, so only load-more at the bottom fetches. Load-more is not
        // offered while page 1 does not fill the screen.
        mRefresh.setEnableRefresh(false);
        mRefresh.setEnableLoadMoreWhenContentNotFull(false);
        mRefresh.setOnLoadMoreListener(refreshLayout -> {
            // Example: with page at 2, this asks for page 3. If that request fails, onError sets
            // page back to 2, so the next swipe asks for 3 again.
            page++;
            getComment(false);
        });
        // A recreated view already has its comments, so only the empty view needs attaching again
        // when there are none.
        if (!isInit) {
            getComment(true);
        } else if (commentList.isEmpty()) {
            mAdapter.setEmptyView(CommonUtil.getEmptyView(mActivity, recyclerView));
        }
    }

    /**
     * showLoading is true only for the first load. That shows the spinner and stops onError from
     * rolling page back below 1.
     */
    private void getComment(boolean showLoading) {
        RetrofitVideoFactory.getInstance().getShortVideoComment(videoId, page)
                .compose(RxHelper.observableIO2Main((RxAppCompatActivity) mActivity))
                .subscribe(new ShortVideoObserver<ShortVideoComment>(mActivity, false) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        if (showLoading) pbLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onHandleSuccess(ShortVideoComment data) {
                        pbLoading.setVisibility(View.GONE);
                        isInit = true;
                        mRefresh.finishLoadMore();
                        // A null response or a null list is handled like an empty page.
                        List<Comment> list = data == null ? null : data.getComment();
                        // Page 1 replaces whatever the list held before.
                        if (page == 1) commentList.clear();
                        if (list == null || list.isEmpty()) {
                            // An empty page ends paging. For example, if page 3 comes back empty,
                            // load-more is disabled and pages 1–2 stay shown.
                            mRefresh.setEnableLoadMore(false);
                        } else {
                            commentList.addAll(list);
                        }
                        mAdapter.notifyDataSetChanged();
                        if (commentList.isEmpty()) {
                            mAdapter.setEmptyView(CommonUtil.getEmptyView(mActivity, recyclerView));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only a failed load-more steps page back; a failed first load keeps page
                        // at 1.
                        if (!showLoading) page--;
                        pbLoading.setVisibility(View.GONE);
                        mRefresh.finishLoadMore();
                        mAdapter.setEmptyView(CommonUtil.getEmptyView(mActivity, recyclerView));
                    }
                });
    }

    @Override
    protected int getHeight() {
        // csl is only assigned in onViewCreated, so this must not be called before the view
        // exists.
        return csl.getLayoutParams().height;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSendCommentEvent(SendCommentEvent event) {
        // A numeric count goes up by one, for example "12" becomes "13". A non-numeric count is
        // shown unchanged.
        if (StringUtil.isNumberStr(commentCount)) {
            commentCount = String.valueOf(Integer.parseInt(commentCount) + 1);
        }
        CommonUtil.tvSetText(commentCount + "条评论", tvTitle);
        // The new comment is built on the device from the signed-in user and the event's text.
        // Null fields become "", the VIP flag is 1 or 0 and the time is now. It is inserted at the
        // top without a refetch.
        UserInfo user = PlayerApplication.appContext.getUserInfo();
        mAdapter.addData(0, new Comment(Objects.toString(videoId, ""), Objects.toString(user.getUserId(), ""),
                Objects.toString(user.getNick_name(), ""), Objects.toString(event.getContent(), ""),
                Objects.toString(user.getAvatar(), ""), PlayerApplication.appContext.isVip() ? 1 : 0,
                TimeUtils.getNowString()));
        recyclerView.scrollToPosition(0);
    }
}
