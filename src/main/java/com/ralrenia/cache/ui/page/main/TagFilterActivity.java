/*
 * Lists the movies for one tag in a vertical, paged list. instance() passes the tag label, which
 * becomes the toolbar title, and the tag id, which is sent with each request. The first load,
 * pull-to-refresh, load-more and the LoadSir retry all go through getData, which reads the shared
 * currentPage. The LoadService wraps the refresh layout and switches between the list, an empty
 * view and an error view based on each response.
 */
package com.ralrenia.cache.ui.page.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetor.frame.utils.RxHelper;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.ralrenia.cache.R;
import com.ralrenia.cache.adapter.TagFilterMvListAdapter;
import com.ralrenia.cache.base.PlayerBaseActivity;
import com.ralrenia.cache.bean.ListEntity;
import com.ralrenia.cache.bean.MoviesAndTag;
import com.ralrenia.cache.callback.EmptyCallback;
import com.ralrenia.cache.callback.ErrorCallback;
import com.ralrenia.cache.net.BaseObserver;
import com.ralrenia.cache.net.RetrofitFactory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

/**
 *
 *  根据tag获取电影列表
 *
 */
public class TagFilterActivity extends PlayerBaseActivity {

    /**
     * Intent key for the tag label shown as the title.
     */
    public static final String EXTRA_TAG = "tag";
    /**
     * Intent key for the tag id sent to the server.
     */
    public static final String EXTRA_TAG_ID = "tag_id";

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private String tagId;
    private String tagValue;
    /**
     * One-based page index. Load-more increments it before the request and refresh resets it to 1.
     */
    private int currentPage = 1;
    private LoadService loadService;
    private TagFilterMvListAdapter tagFilterMvListAdapter;

    public static void instance(Activity activity, String tag, String tagId) {
        Intent intent = new Intent(activity, TagFilterActivity.class);
        intent.putExtra(EXTRA_TAG, tag);
        intent.putExtra(EXTRA_TAG_ID, tagId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_filter_mv);
        initToolbarStatus();
        initView();
        initData();
    }
    private void initData() {
        tagValue = getIntent().getStringExtra(EXTRA_TAG);
        tagId = getIntent().getStringExtra(EXTRA_TAG_ID);
        setToolBarTitle(tagValue);
        getData();
    }
    private void initView() {
        mRefreshLayout = findViewById(com.mm.momo2.R.id.refreshLayout);
        mRecyclerView = findViewById(com.mm.momo2.R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        tagFilterMvListAdapter = new TagFilterMvListAdapter(R.layout.item_tag_movies_list,new ArrayList<>());
        mRecyclerView.setAdapter(tagFilterMvListAdapter);
        // The item id is turned into a string by appending it to an empty string before opening
        // the detail page.
        tagFilterMvListAdapter.setOnItemClickListener((adapter, view, position) -> {
            //点击
            MoviesDetailActivity.startViewMovie(TagFilterActivity.this,
                    tagFilterMvListAdapter.getItem(position).getId()+"");
        });

        // Wraps the refresh layout. A click on the empty or error view calls getData again with
        // currentPage unchanged.
        loadService = LoadSir.getDefault().register(mRefreshLayout, v -> {
            getData();
        });
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                currentPage++;
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh resets the page and clears the no-more-data state that a short page
                // leaves behind, so paging can start again.
                currentPage = 1;
                mRefreshLayout.setEnableLoadMore(true);
                mRefreshLayout.setNoMoreData(false);
                getData();
            }
        });

    }

    /**
     * One request for currentPage. Page 1 replaces the adapter contents and any later page appends
     * to them.
     */
    private void getData() {
        RetrofitFactory.getInstance().tagMovieList(tagId,""+currentPage)
                .compose(RxHelper.observableIO2Main(TagFilterActivity.this))
                .subscribe(new BaseObserver<ListEntity<MoviesAndTag>>(TagFilterActivity.this,false) {
                    @Override
                    protected void onHandleSuccess(ListEntity<MoviesAndTag> entity) {
                       // Both indicators are finished whatever gesture started the request, and
                       // the list view is shown before the empty check below.
                       mRefreshLayout.finishRefresh();
                       mRefreshLayout.finishLoadMore();
                       loadService.showSuccess();
                       if (currentPage == 1){
                           tagFilterMvListAdapter.setNewData(entity.getList());
                       }else {
                           tagFilterMvListAdapter.addData(entity.getList());
                       }

                       // A page with fewer than 10 items is treated as the last one. For example,
                       // 7 items on page 3 ends paging, while exactly 10 keeps load-more on.
                       if (entity.getList().size() < 10 ){
                           mRefreshLayout.setEnableLoadMore(false);
                           mRefreshLayout.finishLoadMoreWithNoMoreData();
                       }

                       // The check is on the adapter's whole list, so an empty later page does not
                       // hide rows already shown.
                       if (tagFilterMvListAdapter.getData().isEmpty()){//当数据为空时
                           loadService.showCallback(EmptyCallback.class);
                       }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadService.showCallback(ErrorCallback.class);
                    }
                });
    }

}
