/*
 * Lazily loads a paged list of notices into a RecyclerView wrapped by a LoadSir layout that
 * switches between content, empty and error states. The first fetch starts from onFirstLoad.
 * Pull-to-refresh, load-more and a LoadSir reload each set currentPage and then call initData,
 * which reads that page. Tapping a notice fetches its content, opens it in NoticeWebViewActivity
 * and marks the row read locally. A NoticeMsgUnReadNumberEvent with count 0 is posted after each
 * successful page and on a result with request code 1.
 */
package com.ralrenia.cache.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetor.frame.base.BaseFragment;
import com.renmetor.frame.base.LazyFragment;
import com.renmetor.frame.utils.RxHelper;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.ralrenia.cache.R;
import com.ralrenia.cache.adapter.NoticeAdapter;
import com.ralrenia.cache.bean.HtmlEntiy;
import com.ralrenia.cache.bean.ListEntity;
import com.ralrenia.cache.bean.Notice;
import com.ralrenia.cache.bean.NoticeMsgUnReadNumberEvent;
import com.ralrenia.cache.callback.EmptyCallback;
import com.ralrenia.cache.callback.ErrorCallback;
import com.ralrenia.cache.net.BaseObserver;
import com.ralrenia.cache.net.RetrofitFactory;
import com.ralrenia.cache.ui.page.mine.NoticeWebViewActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageFragment extends LazyFragment implements Callback.OnReloadListener {


    private View mView_root;
    private LoadService loadService;
    private NoticeAdapter mAdapter;

    private SmartRefreshLayout smartRefreshLayout;
    private int currentPage = 1;

    /**
     * Passed to the adapter when it is built, so it holds the adapter's starting data.
     */
    private final List<Notice> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView_root = inflater.inflate(R.layout.fragment_msg, container, false);
        // LoadSir wraps the inflated root, and its load layout becomes the fragment's view; this
        // fragment is the reload listener, so onReload runs on a retry.
        loadService = LoadSir.getDefault().register(mView_root, this);
        return loadService.getLoadLayout();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // Data is fetched here rather than in onViewCreated, so the first request waits for
        // LazyFragment's first-load callback.
        initData();
    }

    public void initData() {
        RetrofitFactory.getInstance()
                .messageList(currentPage + "")
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<ListEntity<Notice>>(getActivity(), false) {
                    @Override
                    protected void onHandleSuccess(ListEntity<Notice> noticeListEntity) {
                        // The content layout is shown first; the empty state may then replace it
                        // below.
                        loadService.showSuccess();
                        if (noticeListEntity != null && noticeListEntity.getList() != null) {
                            if (currentPage == 1) {
                                mAdapter.setNewData(noticeListEntity.getList());
                            } else {
                                mAdapter.addData(noticeListEntity.getList());
                            }
                            // The empty state is shown only when nothing is displayed and the page
                            // just received is also empty.
                            if (mAdapter.getData().isEmpty() && noticeListEntity.getList().isEmpty()) {
                                loadService.showCallback(EmptyCallback.class);
                            }
                            // Posts an unread count of 0 after every successful page with a
                            // non-null list.
                            noticeMsgUnReadNumberEvent();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The same observer serves both refresh and load-more, so both indicators
                        // are finished.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        super.onHandleError(msg);
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        // A failed load-more moves the page back one, but never below 1.
                        if (currentPage > 1) {
                            currentPage -= 1;
                        }
                        // The error layout is shown only when no rows are displayed, so earlier
                        // pages stay visible on a failed load-more.
                        if (mAdapter.getData().isEmpty()) {
                            loadService.showCallback(ErrorCallback.class);
                        }
                    }
                });
    }

    private void noticeMsgUnReadNumberEvent() {
        EventBus.getDefault().post(new NoticeMsgUnReadNumberEvent(0));
    }

    @Override
    public void initView() {
        RecyclerView recyclerView = mView_root.findViewById(com.mm.momo2.R.id.recyclerView);
        smartRefreshLayout = mView_root.findViewById(com.mm.momo2.R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new NoticeAdapter(R.layout.item_user_notification_notice, list);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_activity_two, recyclerView, false);
        mAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The notice id is turned into a string for the messageShow request.
            String id = mAdapter.getItem(position).getId() + "";
            RetrofitFactory.getInstance()
                    .messageShow(id)
                    .compose(RxHelper.observableIO2Main(this))
                    .subscribe(new BaseObserver<HtmlEntiy>(getActivity(), true) {
                        @Override
                        protected void onHandleSuccess(HtmlEntiy htmlEntiv) {
                            if (htmlEntiv != null) {
                                NoticeWebViewActivity.instance(MessageFragment.this, MessageFragment.this.getString(R.string.message_detial), htmlEntiv.getContent() + "");
                            }
                        }
                    });
            // mark the notice as read
            mAdapter.getItem(position).setIs_read(2);
            // The row is marked read and redrawn at once, whatever the outcome of the messageShow
            // request.
            mAdapter.notifyItemChanged(position);
        });

        // Load-more is only offered once the notices overflow the screen.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Raises the page before initData, so the result is appended.
                currentPage += 1;
                initData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page 1 makes initData replace the adapter's data.
                currentPage = 1;
                initData();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 posts the zero unread-count event again.
        if (requestCode == 1) {
            noticeMsgUnReadNumberEvent();
        }
    }

    public static BaseFragment instance() {
        return new MessageFragment();
    }

    @Override
    public void onReload(View v) {
        // A LoadSir retry restarts from page 1.
        currentPage = 1;
        initData();
    }
}
