/*
 * Shows a paged list of watch-history movies for one time bucket, lets the hosting HistoryActivity
 * drive an edit mode over EventBus, and deletes selected entries on the server and then from the
 * list. instance() stores the bucket in the arguments. onViewCreated builds the views and then
 * fetches page 1. refresh() and loadMore() change mCurrentPage before fetching, and setUIData
 * either replaces or appends the rows depending on that page number. Every HistoryListFragment
 * receives each HistoryEvent, so each one filters by its own currentType and reacts only to events
 * for its bucket.
 */
package com.ralrenia.cache.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetor.frame.base.BaseFragment;
import com.renmetor.frame.utils.RxHelper;
import com.renmetor.frame.utils.ToastUtil;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.R;
import com.ralrenia.cache.adapter.HistoryMvListAdapter;
import com.ralrenia.cache.bean.CacheMovie;
import com.ralrenia.cache.bean.ListEntity;
import com.ralrenia.cache.common.HistoryEvent;
import com.ralrenia.cache.net.BaseObserver;
import com.ralrenia.cache.net.RetrofitFactory;
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity;
import com.ralrenia.cache.ui.page.mine.HistoryActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HistoryListFragment extends BaseFragment {

    private static final String EXTRA_TYPE = "timeType";
    /**
     * Bucket values are sent as the first historyList parameter and compared against
     * HistoryEvent.getType().
     */
    public static final int TYPE_TODAY = 1;
    public static final int TYPE_SEVEN_DAY = 2;
    public static final int TYPE_MORE_BEFORE = 3;

    private View mRootView;
    /**
     * Starts at 1 and is replaced from the arguments in initData, so events are matched against 1
     * until then.
     */
    private int currentType = 1;
    private HistoryMvListAdapter mvListAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Page 1 makes setUIData replace the list, and any higher page makes it append.
     */
    private int mCurrentPage = 1;

    /**
     * The bucket goes into the arguments rather than a field, so initData can read it back from
     * getArguments().
     */
    public static HistoryListFragment instance(int currentTimeType) {
        HistoryListFragment historyListFragment = new HistoryListFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, currentTimeType);
        historyListFragment.setArguments(bundle);
        return historyListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.page_list_view, container, false);
        // onCreateView can run again for the same instance, but onDestroy unregisters only once,
        // and EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, because initData's success callback writes into
        // mvListAdapter.
        initView();
        initData();
    }

    private void initView() {
        RecyclerView recyclerView = mRootView.findViewById(R.id.rv_list);
        smartRefreshLayout = mRootView.findViewById(com.mm.momo2.R.id.refreshLayout);
        // Load-more is only offered once the rows overflow the screen.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
        mvListAdapter = new HistoryMvListAdapter(R.layout.item_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_activity_two, recyclerView, false);
        // The adapter shows this view in place of rows whenever its data is empty.
        mvListAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(mvListAdapter);
    }

    private void initData() {
        // Requires the fragment to have been built through instance(); otherwise getArguments()
        // returns null.
        currentType = getArguments().getInt(EXTRA_TYPE);
        // Both values are sent as strings, for example bucket 2 and page 1 become "2" and "1".
        RetrofitFactory.getInstance().historyList("" + currentType, mCurrentPage + "")
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<ListEntity<CacheMovie>>(getActivity(), false) {
                    @Override
                    protected void onHandleSuccess(ListEntity<CacheMovie> cacheMovieListEntity) {
                        // A null body leaves the current rows unchanged.
                        if (cacheMovieListEntity != null) {
                            setUIData(cacheMovieListEntity.getList());
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onReciveEvent(HistoryEvent event) {
        // The mvListAdapter check drops events that arrive before initView has run.
        if (event.getType() == currentType && mvListAdapter != null) {
            int opera = event.getOpera();
            // Codes 1 to 6 map to select all, unselect all, delete, cancel, edit and end edit, and
            // any other code is ignored.
            switch (opera) {
                case 1: // 全选
                    selectedAll();
                    break;
                case 2: // 取消全选
                    unSelectedAll();
                    break;
                case 3: // 删除
                    deleteData();
                    break;
                case 4: // 取消
                    resetData();
                    break;
                case 5: // 编辑
                    showChecked();
                    break;
                case 6: // 取消编辑
                    hideChecked();
                    break;
            }
        }
    }

    private void showChecked() {
        mvListAdapter.showChecked();
    }

    /**
     * Selection is cleared before the checkboxes are hidden, so the next edit session starts with
     * nothing selected.
     */
    private void hideChecked() {
        List<CacheMovie> data = mvListAdapter.getData();
        for (CacheMovie d : data) {
            d.setSelected(false);
        }
        mvListAdapter.hideChecked();
    }

    /**
     * Builds a comma-joined id list from the selected rows, for example rows 12 and 30 give
     * "12,30,".
     */
    private void deleteData() {
        List<CacheMovie> data = mvListAdapter.getData();
        StringBuilder sb = new StringBuilder();
        for (CacheMovie d : data) {
            if (d.isSelected()) {
                sb.append(d.getId()).append(",");
            }
        }

        // With no selection, the user sees a toast and no request is sent.
        if (TextUtils.isEmpty(sb.toString())) {
            ToastUtil.show(PlayerApplication.appContext, getResources().getString(R.string.please_choose_mv));
            return;
        }

        // Drops the trailing comma, so "12,30," becomes "12,30", and this string is sent and later
        // reused for local removal.
        StringBuilder stringBuilder = new StringBuilder(sb.substring(0, sb.length() - 1));
        String ids = stringBuilder.toString();
        RetrofitFactory.getInstance()
                .movieHistoryDel(stringBuilder.toString())
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<Object>(getActivity(), false) {
                    @Override
                    protected void onHandleSuccess(Object o) {
                        // Rows are removed locally only after the server confirms the delete.
                        clearLocalData(ids);
                    }
                });
    }

    private void clearLocalData(String ids) {
        List<CacheMovie> data = mvListAdapter.getData();
        // match whole ids only, not substrings of other ids
        List<String> idList = Arrays.asList(ids.split(","));
        // Removing through the iterator avoids a ConcurrentModificationException while the list is
        // being walked.
        Iterator<CacheMovie> iterator = data.iterator();
        while (iterator.hasNext()) {
            CacheMovie next = iterator.next();
            // Compares each row id with equals against the split pieces, for example "12,30" gives
            // ["12","30"], so id "1" does not match "12".
            if (idList.contains(next.getId())) {
                iterator.remove();
            }
        }

        // The cast requires the host to be HistoryActivity, which then hides its edit button for
        // this bucket once no rows remain.
        if (data.size() == 0) {
            ((HistoryActivity) getActivity()).hideEditBtn(currentType);
        }
        // Posts the plain id string itself as the event, so any String subscriber receives it.
        EventBus.getDefault().post(ids);
        // Rebinds every row after entries were removed from the list returned by getData().
        mvListAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the flag on every row and then rebinds the whole list, so all checkboxes redraw.
     */
    private void selectedAll() {
        for (CacheMovie x : mvListAdapter.getData()) {
            x.setSelected(true);
        }
        mvListAdapter.notifyDataSetChanged();
    }

    private void unSelectedAll() {
        for (CacheMovie x : mvListAdapter.getData()) {
            x.setSelected(false);
        }
        mvListAdapter.notifyDataSetChanged();
    }

    /**
     * Cancel leaves edit mode and then tells the activity whether the edit button should stay,
     * based on whether any rows remain.
     */
    private void resetData() {
        hideChecked();
        List<CacheMovie> data = mvListAdapter.getData();
        if (data.size() == 0) {
            ((HistoryActivity) getActivity()).hideEditBtn(currentType);
        } else {
            ((HistoryActivity) getActivity()).showEditBtn(currentType);
        }
    }

    private void refresh() {
        // Resetting to page 1 makes setUIData replace the rows rather than append them.
        mCurrentPage = 1;
        RetrofitFactory.getInstance().historyList("" + currentType, mCurrentPage + "")
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<ListEntity<CacheMovie>>(getActivity(), false) {
                    @Override
                    protected void onHandleSuccess(ListEntity<CacheMovie> cacheMovieListEntity) {
                        if (cacheMovieListEntity != null) {
                            setUIData(cacheMovieListEntity.getList());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        smartRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Passing false ends the refresh animation in its failed state.
                        smartRefreshLayout.finishRefresh(false);
                    }
                });
    }

    private void loadMore() {
        // The page is raised before the request so that setUIData sees a page other than 1 and
        // appends.
        mCurrentPage++;
        RetrofitFactory.getInstance().historyList("" + currentType, mCurrentPage + "")
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<ListEntity<CacheMovie>>(getActivity(), false) {
                    @Override
                    protected void onHandleSuccess(ListEntity<CacheMovie> cacheMovieListEntity) {
                        if (cacheMovieListEntity != null) {
                            setUIData(cacheMovieListEntity.getList());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        smartRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Rolls the page back on error, so a retry asks for the same page, for
                        // example page 2 fails, the page returns to 1, and the next load-more
                        // requests 2 again.
                        mCurrentPage--;
                        smartRefreshLayout.finishLoadMore(false);
                    }
                });
    }

    private void setUIData(List<CacheMovie> list) {
        if (mCurrentPage == 1) {
            mvListAdapter.setNewData(list);
        } else {
            // clear selection on the items already shown
            List<CacheMovie> data = mvListAdapter.getData();
            // When appending, the selection on rows already shown is cleared first.
            for (CacheMovie x : data) {
                x.setSelected(false);
            }
            mvListAdapter.addData(list);
        }


        // The listener is set again after every load and reads the row from the current data by
        // position. Outside edit mode a tap opens the movie by getMid(); in edit mode it toggles
        // that row's selection.
        mvListAdapter.setOnItemClickListener((adapter, view, position) -> {
            CacheMovie movie = mvListAdapter.getData().get(position);
            if (!mvListAdapter.isShowChecking()) {
                MoviesDetailActivity.startViewMovie(getActivity(), movie.getMid());
            } else {
                movie.setSelected(!movie.isSelected());
                mvListAdapter.notifyItemChanged(position);
            }
        });
    }
}
