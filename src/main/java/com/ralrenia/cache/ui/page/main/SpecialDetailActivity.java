/*
 * Shows one theme's header (picture, title and description) above a three-column grid of its
 * movies, with pull-to-refresh and load-more. coming() puts the theme id in the launch bundle, and
 * both initData and loadDate read it back from the intent. onCreate binds the views, wires the
 * listeners, then calls initData, which requests the theme detail and page 1 of the movie list.
 * Later pages come through loadDate, which shares currentPage and isRefresh with setMoviesList.
 * The app-bar listener and setUiData share curTitle and isCollapsed, so the collapsed toolbar
 * shows the title whichever of them runs first.
 */
package com.ralrenia.cache.ui.page.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetor.frame.bean.Movies;
import com.renmetor.frame.utils.CommonUtil;
import com.renmetor.frame.utils.RxHelper;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.R;
import com.ralrenia.cache.adapter.MovieGridAdapter;
import com.ralrenia.cache.base.PlayerBaseActivity;
import com.ralrenia.cache.bean.ListEntity;
import com.ralrenia.cache.bean.ThemeDetail;
import com.ralrenia.cache.common.ActivityHelper;
import com.ralrenia.cache.net.BaseObserver;
import com.ralrenia.cache.net.RetrofitFactory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 *
 *  专题详情页面
 *
 */
public class SpecialDetailActivity extends PlayerBaseActivity implements View.OnClickListener{

    /**
     * Bundle key for the theme id; it is read again from the intent on every request, so a null id
     * is passed on to the requests unchanged.
     */
    public static final String THEME_ID = "theme_id";

    private TextView mTitle;
    //top
    private ImageView mIv_top;
    private TextView mTv_title, mTv_des;
    //back
    private ImageView mIv_back;
    //list
    private RecyclerView mRv_movies;
    private MovieGridAdapter movieGridAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    private CollapsingToolbarLayout mTooBar;
    /**
     * One-based page index. loadDate resets it to 1 on refresh and increments it on load-more, and
     * setMoviesList reads it to choose between replacing and appending.
     */
    private int currentPage = 1;
    private boolean isRefresh;//true 下拉刷新，false 上拉加载
    private AppBarLayout app_bar;
    /**
     * Title saved by setUiData so the offset listener can show it once the bar is fully collapsed.
     */
    private String curTitle;
    /**
     * Lets setUiData fill the collapsed title when the detail arrives after the bar has already
     * collapsed.
     */
    private boolean isCollapsed;

    public static void coming(Activity activity, String theme_id) {
        Bundle bundle = new Bundle();
        bundle.putString(THEME_ID, theme_id);
        ActivityHelper.jumpToActivity(activity, SpecialDetailActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_detail);
        initImmersionBar(findViewById(com.mm.momo2.R.id.toolbar) );
        // initView must run first, because the listener and data setup use the view fields it
        // assigns.
        initView();
        initEventListener();
        initData();
    }

    private void initView() {
        mTitle= findViewById(com.mm.momo2.R.id.title);
        mIv_top = findViewById(com.mm.momo2.R.id.iv_top);
        mIv_back = findViewById(com.mm.momo2.R.id.iv_back);
        mTv_title = findViewById(com.mm.momo2.R.id.tv_title);
        mTv_des = findViewById(com.mm.momo2.R.id.tv_des);
        mRv_movies = (RecyclerView)findViewById(com.mm.momo2.R.id.rv_movies);
        mTooBar = findViewById(R.id.toolbar_layout);
        smartRefreshLayout = findViewById(com.mm.momo2.R.id.refreshLayout);
        app_bar = findViewById(com.mm.momo2.R.id.app_bar);
    }
    private void initEventListener() {
        mIv_back.setOnClickListener(this);
        // Drawable shown behind the toolbar when the collapsing layout collapses.
        mTooBar.setContentScrim(ContextCompat.getDrawable(this, R.drawable.bg_toolbar));

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh=false;
                loadDate();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh=true;
                loadDate();
            }
        });

        // The offset is 0 when fully expanded and -totalScrollRange when fully collapsed. With a
        // range of 300, an offset of -300 counts as collapsed and -150 changes nothing, so the
        // title only flips at the two ends.
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    isCollapsed = false;
                    mTitle.setText("");
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    isCollapsed = true;
                    mTitle.setText(curTitle);
                    // This is only requested in the collapsed branch; the expanded branch does not
                    // undo it.
                    smartRefreshLayout.requestDisallowInterceptTouchEvent(true);
                }
            }
        });
    }

    /**
     * Picks the page from the gesture. A refresh asks for page 1; a load-more asks for the next
     * page, so after pages 1 and 2 it requests "3".
     */
    private void loadDate() {
        if (isRefresh){
            currentPage=1;
        }else {
            currentPage++;
        }

        String theme_id = getIntent().getStringExtra(THEME_ID);
        RetrofitFactory.getInstance().themeMovieList(theme_id,String.valueOf(currentPage))
                .compose(RxHelper.observableIO2Main(SpecialDetailActivity.this))
                .subscribe(new BaseObserver<ListEntity<Movies>>(SpecialDetailActivity.this,false) {
                    @Override
                    protected void onHandleSuccess(ListEntity<Movies> moviesListEntity) {
                        // Closes whichever indicator is running. A refresh also turns load-more
                        // back on, because an earlier empty page may have switched it off.
                        if (isRefresh){
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.setEnableLoadMore(true);
                        }else {
                            smartRefreshLayout.finishLoadMore();
                        }
                        // A null or empty page is taken as the end of the list and disables
                        // load-more. A non-empty page goes to setMoviesList, which branches on
                        // currentPage.
                        if ((moviesListEntity.getList() != null && moviesListEntity.getList().size() != 0)) {
                            setMoviesList(moviesListEntity.getList());
                        } else {
                            smartRefreshLayout.setEnableLoadMore(false);
                        }
                    }
                });
    }

    /**
     * Sends the header request and the first-page request independently, so their results can come
     * back in either order. The grid adapter that setMoviesList writes to is created further down
     * in this method.
     */
    private void initData() {
        String theme_id = getIntent().getStringExtra(THEME_ID);
        RetrofitFactory.getInstance().themeDetail(theme_id)
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<ThemeDetail>(this,false) {
                    @Override
                    protected void onHandleSuccess(ThemeDetail themeDetail) {
                        //top data
                        setUiData(themeDetail);
                    }
                });

        // The first page is requested with a literal "1"; currentPage still holds its initial 1 at
        // this point.
        RetrofitFactory.getInstance().themeMovieList(theme_id,"1")
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<ListEntity<Movies>>(this,true) {
                    @Override
                    protected void onHandleSuccess(ListEntity<Movies> moviesListEntity) {
                        if ((moviesListEntity.getList() != null && moviesListEntity.getList().size() != 0)) {
                            setMoviesList(moviesListEntity.getList());
                        }
                        // Layout is requested even when the first page comes back empty.
                        mRv_movies.requestLayout();
                    }
                });

        if (movieGridAdapter == null){
            movieGridAdapter = new MovieGridAdapter(R.layout.item_mv_pro2);
        }
        // Three columns with vertical scrolling turned off. Together with nested scrolling
        // disabled below, the grid does not scroll on its own and moves with the surrounding
        // layout.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(SpecialDetailActivity.this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRv_movies.setLayoutManager(gridLayoutManager);
        mRv_movies.setNestedScrollingEnabled(false);
        mRv_movies.setHasFixedSize(true);
        mRv_movies.setAdapter(movieGridAdapter);

        // Opens the movie detail for the tapped item; a null item is ignored.
        movieGridAdapter.setOnItemClickListener((adapter, view, position) -> {
            Movies movies = movieGridAdapter.getItem(position);
            if(movies != null){
                MoviesDetailActivity.startViewMovie(SpecialDetailActivity.this,movies.getId());
            }
        });
    }

    /**
     * On page 1 the adapter's list is cleared and refilled; on later pages items are appended. For
     * example, 12 items followed by a second page of 12 leaves 24.
     */
    private void setMoviesList(List<Movies> moviesList) {
        if (currentPage == 1) {
            movieGridAdapter.getData().clear();
            movieGridAdapter.addData(moviesList);
        } else {
            movieGridAdapter.addData(moviesList);
            movieGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null detail changes nothing. The picture is loaded only when its URL is non-empty, and the
     * title goes to the header, to curTitle, and to the collapsed title if the bar is already
     * collapsed.
     */
    private void setUiData(ThemeDetail themeDetail) {
        if(themeDetail != null){
            if(!TextUtils.isEmpty(themeDetail.getPic())){
                // Glide is given the application context, so the load is not tied to this
                // activity's lifecycle.
                Glide.with(PlayerApplication.appContext).load(themeDetail.getPic()).dontAnimate().into(mIv_top);
            }
            curTitle = themeDetail.getTitle();
            CommonUtil.tvSetText(themeDetail.getTitle(),mTv_title);
            if (isCollapsed) {
                CommonUtil.tvSetText(themeDetail.getTitle(),mTitle);
            }
            CommonUtil.tvSetText(themeDetail.getDescribe(),mTv_des);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, and tapping it closes the page.
        if (v.getId() == com.mm.momo2.R.id.iv_back){
            finish();
        }
    }
}
