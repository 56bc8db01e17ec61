/*
 * Shows a paged list of notices with pull-to-refresh and load-more, fetching each page through
 * RetrofitFactory and rendering it in a NoticeAdapter. onViewCreated binds the views, builds the
 * adapter, then requests page 1. The refresh and load-more listeners only change currentPage and
 * call getData again, so currentPage is the shared state that tells the response handler whether
 * to replace or append. Tapping a notice requests its HTML body, opens it in NoticeWebViewActivity
 * and marks the row read locally. A NoticeUnReadNumberEvent carrying 0 is posted on the default
 * EventBus after a successful page load and on a result with request code 1.
 */
package com.ralrenia.cache.ui.fragment;

import android.content.Intent;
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
import com.ralrenia.cache.adapter.NoticeAdapter;
import com.ralrenia.cache.bean.HtmlEntiy;
import com.ralrenia.cache.bean.ListEntity;
import com.ralrenia.cache.bean.Notice;
import com.ralrenia.cache.bean.NoticeUnReadNumberEvent;
import com.ralrenia.cache.net.BaseObserver;
import com.ralrenia.cache.net.RetrofitFactory;
import com.ralrenia.cache.ui.page.mine.NoticeWebViewActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息通知
 */
public class NoticeFragment extends BaseFragment {

    private View mView_root;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 1-based page to request next; 1 makes a response replace the list, and any higher value
     * appends to it.
     */
    private int currentPage = 1;
    private RecyclerView mRecyclerView;
    private NoticeAdapter mAdapter;

    /**
     * Takes no arguments; each call returns a new fragment.
     */
    public static BaseFragment instance() {
        return new NoticeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView_root = inflater.inflate(R.layout.fragment_notice, container, false);
        return mView_root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initView finds the RecyclerView and refresh layout that initData and
        // getData use, and initData creates the adapter before getData can fill it.
        initView();
        initData();
        getData();
    }

    private void getData() {
        RetrofitFactory.getInstance().noticeList(currentPage + "")
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<ListEntity<Notice>>(getActivity(), false) {
                    @Override
                    protected void onHandleSuccess(ListEntity<Notice> noticeListEntity) {
                        // Only a non-null list updates the adapter. The refresh or load-more
                        // indicator ends either way.
                        if (noticeListEntity != null && noticeListEntity.getList() != null) {
                            if (currentPage == 1) {
                                smartRefreshLayout.finishRefresh();
                                mAdapter.setNewData(noticeListEntity.getList());
                            } else {
                                smartRefreshLayout.finishLoadMore();
                                mAdapter.addData(noticeListEntity.getList());
                            }
                            noticeUnReadNumber();
                        } else if (currentPage == 1) {
                            smartRefreshLayout.finishRefresh();
                        } else {
                            smartRefreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        super.onHandleError(msg);
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        // Rolls back the increment made by onLoadMore so the failed page is
                        // requested again. If page 3 fails, currentPage returns to 2 and the next
                        // load-more asks for 3 again; page 1 is never decremented.
                        if (currentPage > 1) {
                            currentPage -= 1;
                        }
                    }
                });
    }

    private void noticeUnReadNumber() {
        // Posts a fixed count of 0 rather than a computed number; any subscriber on the default
        // bus receives it.
        EventBus.getDefault().post(new NoticeUnReadNumberEvent(0));
    }

    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // The list starts empty, and the adapter shows the empty_activity_two view while it has no
        // items.
        mAdapter = new NoticeAdapter(R.layout.item_user_notification_notice, new ArrayList<>());
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_activity_two, mRecyclerView, false);
        mAdapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            String noticeId = mAdapter.getItem(position).getId() + "";
            RetrofitFactory.getInstance().noticeShow(noticeId)
                    .compose(RxHelper.observableIO2Main(this))
                    .subscribe(new BaseObserver<HtmlEntiy>(getActivity(), true) {
                        @Override
                        protected void onHandleSuccess(HtmlEntiy question) {
                            if (question != null) {
                                NoticeWebViewActivity.instance(NoticeFragment.this, NoticeFragment.this.getString(R.string.notice_detial), question.getContent() + "");
                            }
                        }
                    });
            // The row is marked read with the value 2 and redrawn at once, without waiting for the
            // detail request, so it shows as read even if that request fails.
            mAdapter.getItem(position).setIs_read(2);
            mAdapter.notifyItemChanged(position);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 posts the unread event; other results go to super and are otherwise
        // ignored.
        if (requestCode == 1) {
            noticeUnReadNumber();
        }
    }

    private void initView() {
        mRecyclerView = mView_root.findViewById(com.mm.momo2.R.id.recyclerView);
        smartRefreshLayout = mView_root.findViewById(com.mm.momo2.R.id.refreshLayout);

        // Load-more is not offered while the list is shorter than the screen, so a short first
        // page cannot trigger page 2.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is incremented before the request is sent; onHandleError in getData
                // undoes this if the request fails.
                currentPage++;
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting the page to 1 makes the success handler replace the adapter data
                // instead of appending to it.
                currentPage = 1;
                getData();
            }
        });
    }
}
