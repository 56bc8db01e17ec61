/*
 * Shows a paged list of common questions from the server, with pull-to-refresh and load-more
 * driven by a SmartRefreshLayout. onViewCreated binds the views and fetches page 1. refresh and
 * loadMore fetch page 1 or the next page. Every response goes through setUIData, which rebuilds
 * the adapter when currentPage is 1 and appends otherwise, so the shared currentPage field must
 * hold the right value before setUIData runs. Tapping a row fetches that question's full record by
 * id and opens its content in a web view screen.
 */
package com.ralrenia.cache.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetor.frame.base.BaseFragment;
import com.renmetor.frame.utils.RxHelper;
import com.ralrenia.cache.R;
import com.ralrenia.cache.adapter.QuestionAdapter;
import com.ralrenia.cache.bean.ListEntity;
import com.ralrenia.cache.bean.Question;
import com.ralrenia.cache.net.BaseObserver;
import com.ralrenia.cache.net.RetrofitFactory;
import com.ralrenia.cache.ui.page.main.WebViewHtmlDataActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class CommonQuestionFragment extends BaseFragment {

    /**
     * Inflated root, kept so initView can look up child views after onCreateView has returned it.
     */
    private View mView_root;
    private RecyclerView mRecyclerView;
    /**
     * Created only by setUIData on page 1; appending later pages depends on it already existing.
     */
    private QuestionAdapter mAdapter;

    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 1-based number of the last loaded page (reset to 1 when a refresh starts). It is sent to the server as a string, and
     * setUIData uses it to decide whether a response replaces the list or extends it.
     */
    private int currentPage = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView_root = inflater.inflate(R.layout.fragment_feedback_qa, container, false);
        return mView_root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // currentPage is still 1 here, so a successful response takes the rebuild branch of
        // setUIData.
        RetrofitFactory.getInstance().getCommonQuestion(currentPage + "")
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<ListEntity<Question>>(getActivity(), false) {
                    @Override
                    protected void onHandleSuccess(ListEntity<Question> feedBackListEntity) {
                        // A null body or null list is ignored, leaving whatever the list currently
                        // shows.
                        if (feedBackListEntity != null && feedBackListEntity.getList() != null) {
                            setUIData(feedBackListEntity.getList());
                        }
                    }
                });
    }

    private void setUIData(List<Question> list) {
        // Page 1 means a first load or a refresh: a new layout manager and adapter replace the old
        // ones, so refreshed rows never stack onto stale ones, and the inflated empty layout is
        // attached as the placeholder for an empty list.
        if (currentPage == 1) {
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(manager);
            mAdapter = new QuestionAdapter(R.layout.item_user_notification_notice, list);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_activity_two, mRecyclerView, false);
            mAdapter.setEmptyView(view);
            mRecyclerView.setAdapter(mAdapter);

            mAdapter.setOnItemClickListener((adapter, view1, position) -> {
                // A list row only supplies the id; the full question is fetched with questionShow
                // on every tap.
                String id = mAdapter.getItem(position).getId();
                RetrofitFactory.getInstance().questionShow(id).compose(RxHelper.observableIO2Main(this))
                        .subscribe(new BaseObserver<Question>(getActivity(), true) {
                            @Override
                            protected void onHandleSuccess(Question question) {
                                if (question != null) {
                                    // The fetched content is passed as the page body, with the
                                    // common question string as the title.
                                    WebViewHtmlDataActivity.instance(CommonQuestionFragment.this.getActivity(), getString(R.string.common_question), question.getContent() + "");
                                }
                            }

                        });
            });
        } else {
            // Later pages extend the existing adapter; for example, with 10 rows shown, a page of
            // 10 brings the list to 20.
            mAdapter.addData(list);
        }
    }

    private void initView() {
        // View ids here are read from the com.mm.momo2 R class, not this module's R.
        mRecyclerView = mView_root.findViewById(com.mm.momo2.R.id.recyclerView);

        smartRefreshLayout = mView_root.findViewById(com.mm.momo2.R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
    }

    private void refresh() {
        // Reset before the request so setUIData rebuilds the list instead of appending to it.
        currentPage = 1;
        // doFinally stops the refresh indicator whether the call succeeds or fails; on success
        // onHandleSuccess also stops it before the list is rebuilt.
        RetrofitFactory.getInstance().getCommonQuestion(currentPage + "")
                .compose(RxHelper.observableIO2Main(this))
                .doFinally(() -> smartRefreshLayout.finishRefresh())
                .subscribe(new BaseObserver<ListEntity<Question>>(getActivity(), false) {
                    @Override
                    protected void onHandleSuccess(ListEntity<Question> feedBackListEntity) {
                        smartRefreshLayout.finishRefresh();
                        if (feedBackListEntity != null && feedBackListEntity.getList() != null) {
                            setUIData(feedBackListEntity.getList());
                        }
                    }
                });
    }

    private void loadMore() {
        // Advanced only once the page arrives. For example, after pages 1 and 2 are shown, the next
        // load asks for "3".
        final int nextPage = currentPage + 1;
        RetrofitFactory.getInstance().getCommonQuestion(nextPage + "")
                .compose(RxHelper.observableIO2Main(this))
                .doFinally(() -> smartRefreshLayout.finishLoadMore())
                .subscribe(new BaseObserver<ListEntity<Question>>(getActivity(), false) {
                    @Override
                    protected void onHandleSuccess(ListEntity<Question> feedBackListEntity) {
                        smartRefreshLayout.finishLoadMore();
                        // Set before setUIData so the page number is above 1 and the rows are
                        // appended. A failed load leaves it unchanged, so the same page is
                        // requested next time, while an empty page still moves it forward.
                        currentPage = nextPage;
                        if (feedBackListEntity != null && feedBackListEntity.getList() != null) {
                            setUIData(feedBackListEntity.getList());
                        }
                    }
                });
    }

    public static BaseFragment instance() {
        return new CommonQuestionFragment();
    }
}
