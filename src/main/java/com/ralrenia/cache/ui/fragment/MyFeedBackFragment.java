/*
 * Shows the user's submitted feedback as a paged list. It fetches once when the view is built,
 * again on pull-to-refresh or load-more, and again from page 1 whenever a FeedBackEvent is posted
 * on EventBus. The paging listeners and the event handler set currentPage and then go through
 * loadData to requestData, which sends that page. setUIData replaces the rows for page 1 and
 * appends them for later pages.
 */
package com.ralrenia.cache.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetor.frame.base.BaseFragment;
import com.renmetor.frame.utils.RxHelper;
import com.ralrenia.cache.R;
import com.ralrenia.cache.adapter.FeedBackAdapter;
import com.ralrenia.cache.bean.FeedBack;
import com.ralrenia.cache.bean.ListEntity;
import com.ralrenia.cache.common.FeedBackEvent;
import com.ralrenia.cache.net.BaseObserver;
import com.ralrenia.cache.net.RetrofitFactory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFeedBackFragment extends BaseFragment {
    private View mView_root;
    /**
     * Page 1 means the next non-empty result replaces the rows, and any higher page means it is
     * appended.
     */
    private int currentPage = 1;
    private FeedBackAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;


    public static BaseFragment instance() {
        return new MyFeedBackFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView_root = inflater.inflate(R.layout.fragment_feedback_qa, container, false);
        return mView_root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        mRecyclerView = mView_root.findViewById(com.mm.momo2.R.id.recyclerView);
        smartRefreshLayout = mView_root.findViewById(com.mm.momo2.R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                //加载更多
                currentPage++;
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //刷新
                currentPage = 1;
                loadData();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // An existing adapter, along with its data, is reused when the view is built again.
        if (mAdapter == null) {
            mAdapter = new FeedBackAdapter(R.layout.item_my_feedback);
        }
        mRecyclerView.setAdapter(mAdapter);
        // The first request runs as soon as the views are ready, with the current page.
        requestData();
        // Registration is guarded because initView runs on every view creation, while onDestroy
        // unregisters only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void loadData() {
        requestData();
    }

    /**
     * Delivered on the main thread because the reload ends up touching views. It reloads from the
     * first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedBackEvent(FeedBackEvent event) {
        currentPage = 1;
        loadData();
    }

    private void requestData() {
        RetrofitFactory.getInstance()
                .myFeedBack(String.valueOf(currentPage))
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<ListEntity<FeedBack>>(getActivity(), false) {
                    @Override
                    protected void onHandleSuccess(ListEntity<FeedBack> feedBackListEntity) {
                        // The same observer serves both refresh and load-more, so both indicators
                        // are finished.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        // A null body or null list leaves the rows unchanged.
                        if (feedBackListEntity != null && feedBackListEntity.getList() != null) {
                            setUIData(feedBackListEntity.getList());
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        super.onHandleError(msg);
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        // A failed load-more moves the page back one, but never below 1, so a
                        // retry asks for the same page.
                        if (currentPage > 1) {
                            currentPage -= 1;
                        }
                    }
                });
    }

    private void setUIData(List<FeedBack> list) {
        // An empty page only installs the empty view and returns, leaving the existing rows as
        // they were.
        if (list.size() == 0) {
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_activity_two, mRecyclerView, false);
            mAdapter.setEmptyView(emptyView);
            return;
        }
        // Page 1 replaces the adapter data, for example after a refresh or a FeedBackEvent, and
        // later pages are appended.
        if (currentPage == 1) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initView.
        EventBus.getDefault().unregister(this);
    }
}
