/*
 * Shows a video's comments in a bottom sheet, loads them from the server page by page and lets the
 * user post a new one. onAttach restores the video id and comment count from the arguments if
 * needed. onCreateView inflates the layout, and onViewCreated registers for EventBus events and
 * wires the views through init; onDestroy unregisters. getComment fetches the current page,
 * onLoadMore advances the page and fetches again, and onSendCommentEvent reacts to a posted
 * comment by raising the count, inserting a local copy at the top and reloading page 1. The host
 * activity has to be an RxAppCompatActivity, because getComment casts to it.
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

import com.renmetor.frame.dialog.BaseBottomSheetDialog;
import com.renmetor.frame.utils.CommonUtil;
import com.renmetor.frame.utils.RxHelper;
import com.renmetor.frame.utils.StringUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.R;
import com.ralrenia.cache.adapter.VideoCommentAdapter;
import com.ralrenia.cache.bean.ListEntity;
import com.ralrenia.cache.bean.SendCommentEvent;
import com.ralrenia.cache.bean.VideoComment;
import com.ralrenia.cache.net.BaseObserver;
import com.ralrenia.cache.net.RetrofitFactory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommentDialog extends BaseBottomSheetDialog implements OnLoadMoreListener {

    private Activity mActivity;
    private List<VideoComment> commentList = new ArrayList<>();
    private VideoCommentAdapter mAdapter;
    private SmartRefreshLayout mRefresh;
    /**
     * One-based page of the latest request. onLoadMore advances it before fetching, and a failed
     * fetch steps it back.
     */
    private int page = 1;
    private View view;
    private RecyclerView recyclerView;
    private TextView tvTitle, etInput;

    private ProgressBar pbLoading;
    private ConstraintLayout csl;
    /**
     * Set after the first successful fetch, so a rebuilt view reuses commentList instead of
     * fetching again.
     */
    private boolean isInit;
    /**
     * When true, the progress bar is shown as a request starts. Only the first load from init sets
     * it; later loads run without the bar.
     */
    private boolean isShowDialog;
    private String video_id, comment_num;

    public CommentDialog() {
    }

    /**
     * The video's id and comment count are kept in the arguments too, so a recreated dialog gets
     * them back.
     */
    public CommentDialog(String video_id, String comment_num) {
        super();
        this.video_id = video_id;
        this.comment_num = comment_num;
        Bundle args = new Bundle();
        args.putString("video_id", video_id);
        args.putString("comment_num", comment_num);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // Recreated by the system: the video comes back from the arguments.
        if (video_id == null) {
            video_id = getArguments().getString("video_id");
            comment_num = getArguments().getString("comment_num");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_comment, container);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.with(this).init();
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        recyclerView = view.findViewById(com.mm.momo2.R.id.recyclerView);
        tvTitle = view.findViewById(com.mm.momo2.R.id.tv_title);
        etInput = view.findViewById(R.id.et_input);
        pbLoading = view.findViewById(R.id.pb_loading);
        mRefresh = view.findViewById(com.mm.momo2.R.id.mRefresh);
        csl = view.findViewById(R.id.csl);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new VideoCommentAdapter(commentList);
        mAdapter.bindToRecyclerView(recyclerView);
        // Load more is not offered while the list is shorter than the screen.
        mRefresh.setEnableLoadMoreWhenContentNotFull(false);

        CommonUtil.tvSetText(comment_num + "条评论", tvTitle);
        etInput.setOnClickListener(view -> {
            // The input dialog gets the same video id and is shown as a child of this sheet.
            VideoInputDialogFragment dialog = new VideoInputDialogFragment(video_id);
            dialog.show(getChildFragmentManager(), "inputDialog");
        });
        mRefresh.setEnableRefresh(false);
        mRefresh.setEnableLoadMore(true);
        mRefresh.setOnLoadMoreListener(this);
        // On a first build the list is fetched with the progress bar. On a rebuild after data has
        // already arrived, an empty list just gets its empty view.
        if (!isInit) {
            isShowDialog = true;
            getComment();
        } else {
            if (commentList.isEmpty()) {
                mAdapter.setEmptyView(CommonUtil.getEmptyView(mActivity, recyclerView));
            }
        }
    }

    private void getComment() {
        RetrofitFactory.getInstance().getVideoCommentList(video_id, page)
                .compose(RxHelper.observableIO2Main((RxAppCompatActivity) mActivity))
                .subscribe(new BaseObserver<ListEntity<VideoComment>>(mActivity, false) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        if (isShowDialog) {
                            pbLoading.setVisibility(View.VISIBLE);
                        }
                    }


                    @Override
                    protected void onHandleSuccess(ListEntity<VideoComment> videoCommentListEntity) {
                        pbLoading.setVisibility(View.GONE);
                        isInit = true;

                        List<VideoComment> dataList = videoCommentListEntity.getList();
                        if (!dataList.isEmpty()) {
                            // Page 1 replaces the whole list, which is also how the locally
                            // inserted comment from onSendCommentEvent gets swapped for server
                            // data. Later pages are appended.
                            if (page == 1) {
                                mRefresh.finishRefresh();
                                commentList.clear();
                            } else {
                                mRefresh.finishLoadMore();
                                mRefresh.setEnableLoadMore(true);
                            }

                            commentList.addAll(dataList);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }

                            // A page of fewer than 10 items is taken as the last one. For example,
                            // page 2 returning 7 comments appends them and turns load more off.
                            if (dataList.size() < 10) {
                                mRefresh.setEnableLoadMore(false);
                            }
                        } else {
                            // An empty page ends paging and sets the empty view on the adapter.
                            mRefresh.finishLoadMore();
                            mRefresh.setEnableLoadMore(false);
                            mAdapter.setEmptyView(CommonUtil.getEmptyView(mActivity, recyclerView));
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        pbLoading.setVisibility(View.GONE);
                        mRefresh.finishLoadMore(false);
                        // Stepping the page back lets the next load more retry the same page: if
                        // page 3 fails, page returns to 2 and the next onLoadMore asks for 3
                        // again. Page 1 is never decremented.
                        if (page > 1) {
                            page--;
                        }
                        mAdapter.setEmptyView(CommonUtil.getEmptyView(mActivity, recyclerView));
                    }
                });
    }

    @Override
    protected int getHeight() {
        // The height reported to the base sheet comes from the height in the csl view's layout
        // params, so it follows the layout file rather than the content.
        return csl.getLayoutParams().height;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSendCommentEvent(SendCommentEvent event) {
        // The count is raised only when it holds a number, so "12" becomes "13", while a
        // non-numeric count is shown unchanged.
        if (StringUtil.isNumberStr(comment_num)) {
            int commentNum = Integer.parseInt(comment_num);
            commentNum++;
            comment_num = commentNum + "";
        }
        // The new comment shows at the top at once. Page 1 is then fetched again, and the server
        // result replaces the list.
        mAdapter.addData(0, new VideoComment("", event.getContent(), "0", comment_num, "", PlayerApplication.appContext.getUserInfo().getNick_name(),
                PlayerApplication.appContext.getUserInfo().getAvatar(), CommonUtil.getTimeShowString(System.currentTimeMillis(), false),
                PlayerApplication.appContext.getUserInfo().getSex(), PlayerApplication.appContext.isVip() ? 1 : 2, 0));
        CommonUtil.tvSetText(comment_num + "条评论", tvTitle);
        recyclerView.smoothScrollToPosition(0);
        // The reload runs without the progress bar. Load more is turned back on because the
        // previous last page may have turned it off.
        isShowDialog = false;
        page = 1;
        mRefresh.setEnableLoadMore(true);
        getComment();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is advanced before the request, and onError undoes this if the fetch fails.
        page++;
        isShowDialog = false;
        getComment();
    }
}
