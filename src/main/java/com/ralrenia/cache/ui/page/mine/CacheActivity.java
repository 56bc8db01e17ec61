/*
 * Lists the downloaded movies recorded by DownloadDBManager, pairs each with its Aria
 * DownloadEntity, and registers with Aria so that the listener proxy routes task callbacks into
 * the adapter to keep rows current. In normal mode a row tap pauses, resumes or plays a download;
 * after the edit button is pressed, taps toggle selection instead. Deletion goes from the clear
 * button through the confirm dialog to onConfirm, delete and clearLocalData, which removes the
 * database row, the Aria task and the list entry, then notifies EventBus subscribers. Selection
 * lives as flags on the CacheMovie items in the adapter's own data list, which every edit-mode
 * action reads and writes.
 */
package com.ralrenia.cache.ui.page.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.renmetor.frame.base.BaseActivity;
import com.renmetor.frame.utils.AppLogs;
import com.renmetor.frame.utils.LogUtils;
import com.renmetor.frame.utils.ToastUtil;
import com.renmetor.frame.widget.ClickUtil;
import com.renmetor.frame.widget.ConfirmDialog;
import com.ralrenia.cache.R;
import com.ralrenia.cache.adapter.DownloadMovieAdapter;
import com.ralrenia.cache.bean.CacheMovie;
import com.ralrenia.cache.bean.DownloadMovie;
import com.ralrenia.cache.bean.VideoCacheEvent;
import com.ralrenia.cache.common.DownLoadUtils;
import com.ralrenia.cache.common.DownloadDBManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CacheActivity extends BaseActivity implements ConfirmDialog.OnConfirmCallback, View.OnClickListener {
    private String TAG = "CacheActivity";
    private TextView mTx_edit;
    private RecyclerView mRl_mv;

    private DownloadMovieAdapter mAdapter;
    private View mFavor_bottom_root_l;
    private CheckBox mFavor_all_t;
    private TextView mFavor_clear_t;
    private ConfirmDialog dialog;
    /**
     * Filled in initData with each movie's URL mapped to its index in the loaded list.
     */
    private Map<String, Integer> positionMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache);
        // Keeps the display awake while this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initToolbarStatus();
        setToolBarTitle(getString(R.string.my_download));
        // Registration lets Aria deliver task callbacks for this activity through the generated
        // listener proxy; those callbacks use mAdapter, which initData creates in setData.
        Aria.download(this).register();
        initView();
        initData();
    }

    private void initView() {
        mTx_edit = findViewById(com.mm.momo2.R.id.tvRight);
        mRl_mv = (RecyclerView) findViewById(R.id.rl_mv);
        //底部操作根布局
        mFavor_bottom_root_l = findViewById(R.id.favor_bottom_root_l);
        //全选
        mFavor_all_t = (CheckBox) findViewById(com.mm.momo2.R.id.favor_all_t);
        //清空
        mFavor_clear_t = findViewById(com.mm.momo2.R.id.favor_clear_t);
        dialog = new ConfirmDialog(this, getString(R.string.sure_delete_video));
        dialog.setOnConfirmListener(this);
        mTx_edit.setText(R.string.edit);
        mRl_mv.setLayoutManager(new LinearLayoutManager(this));
        mTx_edit.setOnClickListener(this);
        mFavor_clear_t.setOnClickListener(this);
        mFavor_all_t.setOnClickListener(this);
    }

    private void initData() {
        List<DownloadMovie> list = DownloadDBManager.INSTANCE.queryDownloadedMovies();
        // The edit button is only made visible here; an empty list leaves it at its layout
        // default.
        if (list.size() > 0) {
            mTx_edit.setVisibility(View.VISIBLE);
        }
        List<CacheMovie> cacheList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DownloadMovie movie = list.get(i);
            CacheMovie cacheMovie = new CacheMovie();
            // The numeric id is turned into a String because delete and clearLocalData match
            // selections by comparing string ids.
            cacheMovie.setId(movie.getId() + "");
            cacheMovie.setMid(movie.getMovieId());
            cacheMovie.setUrl(movie.getUrl());
            cacheMovie.setTitle(movie.getTitle());
            cacheMovie.setCover(movie.getCover());
            cacheMovie.setDuration(movie.getDuration());
            // Looks up the Aria entity by URL so the row can show and change download state.
            cacheMovie.setEntity(DownLoadUtils.getDownloadEntity(movie.getUrl(), this));
            positionMap.put(movie.getUrl(), i);
            cacheList.add(cacheMovie);
        }
        setData(cacheList);
    }

    private void setData(List<CacheMovie> cacheMovies) {
        mAdapter = new DownloadMovieAdapter(cacheMovies);
        // attachToRoot is false so the RecyclerView does not take the empty view as a child; the
        // adapter shows it when the list is empty.
        View view = LayoutInflater.from(this).inflate(R.layout.empty_activity_two, mRl_mv, false);
        mAdapter.setEmptyView(view);
        mRl_mv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, itemView, i) -> {
            // Taps rejected by ClickUtil.canClick are ignored, so rapid repeats do not queue extra
            // pause or start calls.
            if (!ClickUtil.canClick()) {
                return;
            }
            CacheMovie item = mAdapter.getItem(i);
            // 普通状态，点击暂停/继续下载或播放
            if (!mAdapter.isShowChecking()) {
                AbsEntity entity = mAdapter.getItem(i).getEntity();
                // Any state other than 1 is handled as a download still in progress; state 1 falls
                // through to local playback.
                if (entity.getState() != 1) {
                    LogUtils.e("download", "current state=" + entity.getState() + " current url=" + entity.getKey());
                    // States 3 and 5 only show a wait toast, 4 pauses, and every other non-1 state
                    // starts the download; for example, a tap in state 2 calls startDownLoadMv.
                    if (entity.getState() == 3 || entity.getState() == 5) {
                        ToastUtil.show(this, "请稍后...");
                        return;
                    }
                    if (entity.getState() == 4) {
                        DownLoadUtils.pauseDownLoadMv(entity, this);
                    } else {
                        DownLoadUtils.startDownLoadMv(entity, this);
                    }
                    // Redraws just this row; later Aria callbacks update it further through
                    // updateState.
                    mAdapter.notifyItemChanged(i);
                } else {
                    // 下载完成，本地播放
                    LocalVideoPlayActivity.instance(((DownloadEntity) entity).getFilePath(), item.getTitle(), item.getCover(), true, this);
                }
            } else {
                // In edit mode the tap only flips this item's flag and redraws the row.
                item.setSelected(!item.isSelected());
                mAdapter.notifyItemChanged(i);
                // 刷新全选状态
                if (mAdapter.isAllChecked()) {
                    mFavor_all_t.setChecked(true);
                    mFavor_all_t.setText("取消全选");
                } else {
                    mFavor_all_t.setChecked(false);
                    mFavor_all_t.setText("全选");
                }
            }
        });
    }

    /**
     * 下载回调，更新列表下载状态
     */
    void onPre(DownloadTask task) {
        AppLogs.d(TAG, task.getTaskName() + ", " + task.getState());
    }

    void onWait(DownloadTask task) {
        // Each state callback hands the task's entity to the adapter, which refreshes the matching
        // row; taskRunning uses setProgress instead to report progress.
        mAdapter.updateState(task.getEntity());
    }

    void taskStart(DownloadTask task) {
        AppLogs.d(TAG, task.getTaskName() + ", " + task.getState());
        mAdapter.updateState(task.getEntity());
    }

    void taskResume(DownloadTask task) {
        AppLogs.d(TAG, task.getTaskName() + ", " + task.getState());
        mAdapter.updateState(task.getEntity());
    }

    void taskStop(DownloadTask task) {
        mAdapter.updateState(task.getEntity());
    }

    void taskCancel(DownloadTask task) {
        mAdapter.updateState(task.getEntity());
    }

    void taskFail(DownloadTask task) {
        // Returns early when the task or its entity is null, so the adapter never receives a null
        // entity.
        if (task == null || task.getEntity() == null) {
            return;
        }
        mAdapter.updateState(task.getEntity());
    }

    void taskComplete(DownloadTask task) {
        mAdapter.updateState(task.getEntity());
    }

    void taskRunning(DownloadTask task) {
        // Runs repeatedly during a download; only progress is pushed to the adapter, and percent
        // and speed are logged.
        mAdapter.setProgress(task.getEntity());
        AppLogs.d(TAG, "下载进度---" + task.getEntity().getPercent() + "下载速度---" + task.getEntity().getConvertSpeed());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.mm.momo2.R.id.tvRight) {
            //切换显示
            if (mTx_edit.getText().equals(getResources().getString(R.string.edit))) {
                mFavor_bottom_root_l.setVisibility(View.VISIBLE);
                mTx_edit.setText(getResources().getString(R.string.complete));
                mAdapter.showChecked();
            } else {
                mFavor_bottom_root_l.setVisibility(View.INVISIBLE);
                mTx_edit.setText(getResources().getString(R.string.edit));
                mFavor_all_t.setChecked(false);
                mFavor_all_t.setText("全选");
                // Leaving edit mode clears every selection and resets select-all, so the next edit
                // session starts with nothing chosen.
                List<CacheMovie> data = mAdapter.getData();
                for (CacheMovie m : data) {
                    m.setSelected(false);
                }
                mAdapter.hideChecked();
            }
        } else if (id == com.mm.momo2.R.id.favor_all_t) {
            // The click has already toggled the CheckBox, so isChecked reports its new state.
            if (mFavor_all_t.isChecked()) {
                selectedAll();
            } else {
                unSelectAll();
            }
        } else if (id == com.mm.momo2.R.id.favor_clear_t) {
            //清空
            if (mAdapter.isNoneSelected()) {
                ToastUtil.show(this, getResources().getString(R.string.please_choose_mv));
            } else {
                dialog.show();
            }
        }
    }

    private void delete() {
        try {
            List<CacheMovie> data = mAdapter.getData();
            // Joins the selected ids with commas; for example, items 3, 7 and 12 give "3,7,12,"
            // before the trailing comma is cut.
            StringBuilder builder = new StringBuilder();
            //构建id字符串
            for (CacheMovie m : data) {
                if (m.isSelected()) {
                    builder.append(m.getId());
                    builder.append(",");
                }
            }
            // An empty builder means nothing was selected; returning here also keeps the substring
            // below from being called with end index -1.
            if (TextUtils.isEmpty(builder.toString())) {
                ToastUtil.show(this, getResources().getString(R.string.please_choose_mv));
                return;
            }
            String id = builder.substring(0, builder.length() - 1);
            StringBuilder idBuilder = new StringBuilder(id);
            clearLocalData(idBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the comma-joined ids from delete, for example "3,7" becomes ["3", "7"], and removes
     * every adapter item whose String id is in that list.
     */
    private void clearLocalData(String finalIds) {
        List<String> ids = Arrays.asList(finalIds.split(","));
        List<CacheMovie> data = mAdapter.getData();
        // An Iterator lets items be removed during the loop, where removing through the list
        // inside a for-each would throw ConcurrentModificationException. It removes from the
        // adapter's own data list, so the full refresh at the end is required.
        Iterator<CacheMovie> iterator = data.iterator();
        while (iterator.hasNext()) {
            CacheMovie movie = iterator.next();
            if (ids.contains(movie.getId())) {
                // The database row is deleted by the movie's mid, not the id used for matching,
                // before DownLoadUtils.deleteTask removes the Aria task.
                DownloadDBManager.INSTANCE.delete(movie.getMid());
                // 删除文件
                DownLoadUtils.deleteTask(movie.getEntity(), this);
                iterator.remove();
            }
        }

        // With nothing left, the edit button and bottom bar are hidden because there is nothing to
        // edit.
        if (data.size() == 0) {
            mTx_edit.setVisibility(View.INVISIBLE);
            mFavor_bottom_root_l.setVisibility(View.GONE);
        }
        dialog.dismiss();
        // Tells EventBus subscribers that cached videos changed, passing -1 as the event value.
        EventBus.getDefault().post(new VideoCacheEvent(-1));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Marks every item selected, flips the label, and redraws the whole list.
     */
    private void selectedAll() {
        mFavor_all_t.setText("取消全选");
        for (CacheMovie m : mAdapter.getData()) {
            m.setSelected(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears every selection, restores the label, and redraws the whole list.
     */
    private void unSelectAll() {
        mFavor_all_t.setText("全选");
        for (CacheMovie m : mAdapter.getData()) {
            m.setSelected(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConfirm() {
        delete();
    }
}
