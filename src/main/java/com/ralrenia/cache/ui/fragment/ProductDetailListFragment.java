/*
 * Shows a two-column grid of movies for one product and subcategory, loaded 20 per page with
 * pull-to-refresh and load-more. The ids come from instance and are kept in the arguments bundle,
 * then read back in onCreateView. There the layout is also wrapped by LoadSir, so the same view
 * can show content, an empty callback or an error callback. The first request runs from
 * onFirstLoad. Refresh, load-more and LoadSir's reload all call getMovieList, which uses
 * currentPage to choose between replacing and appending and to roll back a failed page. Tapping a
 * movie opens MoviesDetailActivity with that movie's id.
 */
package com.ralrenia.cache.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetor.frame.base.LazyFragment;
import com.renmetor.frame.bean.Movies;
import com.renmetor.frame.utils.RxHelper;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.ralrenia.cache.R;
import com.ralrenia.cache.adapter.MovieAdapter;
import com.ralrenia.cache.bean.ListEntity;
import com.ralrenia.cache.callback.EmptyCallback;
import com.ralrenia.cache.callback.ErrorCallback;
import com.ralrenia.cache.net.BaseObserver;
import com.ralrenia.cache.net.RetrofitFactory;
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 子类别界面
 */
public class ProductDetailListFragment extends LazyFragment implements Callback.OnReloadListener {

    private SmartRefreshLayout smartRefreshLayout;
    private MovieAdapter movieAdapter;
    private LoadService loadService;
    private View mView_root;
    private String productId = "";
    private int subCategoryId;

    /**
     * The ids are stored on the instance fields and in arguments.
     */
    public static ProductDetailListFragment instance(String productId, int categoryId) {
        ProductDetailListFragment fragment = new ProductDetailListFragment();
        fragment.productId = productId;
        fragment.subCategoryId = categoryId;
        Bundle args = new Bundle();
        // Writing the ids into the arguments lets onCreateView restore them if the system
        // recreates the fragment through its no-argument constructor, which would leave the
        // directly assigned fields at their defaults.
        args.putString("productId", productId);
        args.putInt("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 1-based page to request next; 1 makes a response replace the grid, and higher values append
     * to it.
     */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // When a key is missing, the product id falls back to an empty string and the category
            // id to 0.
            productId = args.getString("productId", "");
            subCategoryId = args.getInt("categoryId");
        }
        mView_root = inflater.inflate(R.layout.layout_refresh_list, container, false);
        // The returned load layout wraps the inflated root and becomes the fragment's view; this
        // fragment is the reload listener that LoadSir calls from its callbacks.
        loadService = LoadSir.getDefault().register(mView_root, this);
        return loadService.getLoadLayout();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        getMovieList();
    }

    @Override
    public void initView() {
        initViews();
    }

    private void initViews() {
        RecyclerView recyclerView = mView_root.findViewById(com.mm.momo2.R.id.recyclerView);
        smartRefreshLayout = mView_root.findViewById(com.mm.momo2.R.id.mRefresh);
        /*加入过度的动画*/
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        movieAdapter = new MovieAdapter();
        movieAdapter.openLoadAnimation();
        recyclerView.setAdapter(movieAdapter);

        movieAdapter.setOnItemClickListener((adapter, view, position) -> {
            MoviesDetailActivity.startViewMovie(getActivity(), movieAdapter.getItem(position).getId());
        });

        // Unlike NoticeFragment, load-more may trigger even when the grid does not fill the
        // screen.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                currentPage++;
                getMovieList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                // Footer views are removed before page 1 is reloaded; the request itself does not
                // touch footers.
                movieAdapter.removeAllFooterView();
                getMovieList();
            }
        });
    }

    private void getMovieList() {
        // The arguments are two empty strings, the subcategory id as text, the product id, the
        // page and a page size of 20.
        RetrofitFactory.getInstance().movieIndex("", "", subCategoryId + "", productId, currentPage, 20)
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<ListEntity<Movies>>(getActivity(), false) {
                    @Override
                    protected void onHandleSuccess(ListEntity<Movies> moviesListEntity) {
                        if (moviesListEntity != null && moviesListEntity.getList() != null) {
                            loadService.showSuccess();
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadMore();
                            if (currentPage == 1) {
                                movieAdapter.setNewData(moviesListEntity.getList());
                            } else {
                                movieAdapter.addData(moviesListEntity.getList());
                            }
                            // A page shorter than the page size ends paging. If page 3 returns 12
                            // items, the footer switches to no-more-data and load-more stops; a
                            // full page of 20 keeps load-more enabled.
                            if (moviesListEntity.getList().size() < 20) {
                                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                smartRefreshLayout.setEnableLoadMore(true);
                            }
                            // The check runs after the adapter update, so an empty page 1 shows
                            // EmptyCallback in place of the grid.
                            if (movieAdapter.getData().isEmpty()) {
                                loadService.showCallback(EmptyCallback.class);
                            }
                        } else {
                            // A null response shows the empty view only when nothing is loaded.
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadMore();
                            if (movieAdapter.getData().isEmpty()) {
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undoes the onLoadMore increment so the failed page is tried again next
                        // time; page 1 stays at 1.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        // The error view replaces the grid only when nothing is loaded; a failed
                        // load-more keeps the items already shown.
                        if (movieAdapter.getData().isEmpty()) {
                            loadService.showCallback(ErrorCallback.class);
                        }
                    }
                });
    }

    @Override
    public void onReload(View v) {
        // Requests whatever page currentPage holds, which is 1 after a failed first load.
        getMovieList();
    }
}
