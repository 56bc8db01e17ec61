/*
 * Shows a list of cached downloads, each row with cover, title, an optional selection mark and
 * live progress. convert binds a row in full through handleProgress, which may also start or
 * resume the row's task. Progress ticks go through setProgress as a payload, so convertPayloads
 * only refreshes the speed and size text. updateState swaps in a new entity or, for state 7, drops
 * the matching rows. Both update methods find rows through mPositions, a key-to-index map filled
 * in the constructor and rebuilt only after removals, so it must stay in step with mData.
 */
package com.ralrenia.cache.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadGroupEntity;
import com.renmetor.frame.common.Glides;
import com.renmetor.frame.utils.CommonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.CacheMovie;
import com.ralrenia.cache.common.DownLoadUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadMovieAdapter extends BaseQuickAdapter<CacheMovie, BaseViewHolder> {
    /**
     * Maps a key from getKey (URL for a single download, group hash for a group) to its row index;
     * entities of any other type all share the empty key, so only the last such row keeps an
     * entry.
     */
    private final Map<String, Integer> mPositions = new ConcurrentHashMap<>();
    /**
     * Read on every bind, so changing it needs a full refresh, which showChecked and hideChecked
     * do.
     */
    private boolean isShowCheck = false;

    public DownloadMovieAdapter(List<CacheMovie> data) {
        super(R.layout.item_downloading, data);
        this.mData = data;
        // Indexes rows in list order; a later row with the same key overwrites the earlier index.
        // The loop calls data.size(), so data must not be null.
        for (int i = 0; i < data.size(); i++) {
            mPositions.put(getKey(data.get(i).getEntity()), i);
        }
    }

    public void showChecked() {
        isShowCheck = true;
        notifyDataSetChanged();
    }

    public void hideChecked() {
        isShowCheck = false;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, CacheMovie item) {
        ImageView ivCover = helper.getView(com.mm.momo2.R.id.iv_cover);
        TextView tvTitle = helper.getView(com.mm.momo2.R.id.tv_title);
        ImageView ivCheck = helper.getView(R.id.iv_check);

        CommonUtil.tvSetText(item.getTitle(), tvTitle);
        Glides.loadImage(ivCover, item.getCover());
        // Visibility follows the adapter-wide flag while the icon follows the item, so each item's
        // selection survives hiding and showing the marks.
        ivCheck.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
        if (item.isSelected()) {
            ivCheck.setImageResource(R.drawable.icon_checked);
        } else {
            ivCheck.setImageResource(R.drawable.icon_uncheck);
        }
        handleProgress(helper, item);
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, CacheMovie item, List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        // Only the first payload is used, and it must be an AbsEntity, as setProgress sends.
        updateSpeed(helper, (AbsEntity) payloads.get(0));
    }

    private void updateSpeed(BaseViewHolder helper, final AbsEntity entity) {
        ProgressBar pbLoading = helper.getView(R.id.pb_loading);
        TextView tvSpeed = helper.getView(R.id.tvSpeed);
        TextView tvProgress = helper.getView(R.id.tvProgress);
        tvSpeed.setText(entity.getConvertSpeed());

        // task types 7 and 8 have no known total size, so only the downloaded amount is shown
        if (entity.getTaskType() == 7
                || entity.getTaskType() == 8) {
            // A zero percent leaves the bar where it was instead of resetting it.
            if (entity.getPercent() != 0) {
                pbLoading.setProgress(entity.getPercent());
            }
            tvProgress.setText(com.arialyy.aria.util.CommonUtil.formatFileSize(entity.getCurrentProgress()));
        } else {
            long len = entity.getFileSize();
            long current = entity.getCurrentProgress();
            // Multiplies in long before the int cast, so large byte counts do not overflow; for
            // example 50 MB of 200 MB gives 25, and a length of 0 gives 0 instead of dividing by
            // zero.
            int progress = len == 0 ? 0 : (int) (current * 100 / len);
            tvProgress.setText(com.arialyy.aria.util.CommonUtil.formatFileSize(current) + "/"
                    + com.arialyy.aria.util.CommonUtil.formatFileSize(len));
            pbLoading.setProgress(progress);
        }
    }

    private void handleProgress(BaseViewHolder helper, final CacheMovie cacheMovie) {
        AbsEntity entity = cacheMovie.getEntity();
        ProgressBar pbLoading = helper.getView(R.id.pb_loading);
        TextView tvSpeed = helper.getView(R.id.tvSpeed);
        TextView tvTitle = helper.getView(com.mm.momo2.R.id.tv_title);
        TextView tvProgress = helper.getView(R.id.tvProgress);
        ImageView ivPause = helper.getView(R.id.ivPause);
        TextView tvPause = helper.getView(R.id.tvPause);

        // Pause views are hidden first because the holder may be recycled from a paused or failed
        // row; when the entity is null, these two views are the only ones reset.
        ivPause.setVisibility(View.GONE);
        tvPause.setVisibility(View.GONE);
        if (entity == null) return;
        pbLoading.setVisibility(View.VISIBLE);
        tvProgress.setVisibility(View.VISIBLE);
        switch (entity.getState()) {
            // not running yet: start a new task or resume the existing one
            case -1:
            case 3:
            case 6: {
                // A negative id means no task exists yet, so a new download is created from the
                // row's title and URL; otherwise the existing task is resumed. Either happens on
                // every full bind of a row in these states.
                if (entity.getId() < 0) {
                    start(cacheMovie);
                } else {
                    resume(cacheMovie);
                }
                tvSpeed.setText("请稍等...");
                break;
            }
            case 2: {
                tvSpeed.setText("已暂停");
                ivPause.setVisibility(View.VISIBLE);
                tvPause.setVisibility(View.VISIBLE);
                break;
            }
            case 0: {
                tvSpeed.setText("下载失败");
                ivPause.setVisibility(View.VISIBLE);
                tvPause.setVisibility(View.VISIBLE);
                break;
            }
            case 4:
            case 5: {
                tvSpeed.setText(entity.getConvertSpeed());
                break;
            }
            // A completed row hides the bar and size text and shows the completion time as
            // year.month.day followed by a fixed label.
            case 1:
                pbLoading.setVisibility(View.INVISIBLE);
                tvSpeed.setText(CommonUtil.formatDateTo(entity.getCompleteTime(), "yyyy.MM.dd") + "下载");
                tvProgress.setVisibility(View.INVISIBLE);
                break;
        }

        // Runs for every state, so paused, failed and completed rows also show the stored percent.
        pbLoading.setProgress(entity.getPercent());
        tvTitle.setText(cacheMovie.getTitle());
    }

    /**
     * Synchronized on the adapter, like setProgress, so updates from different threads take turns
     * on mData and mPositions.
     */
    public synchronized void updateState(AbsEntity entity) {
        if (mData.isEmpty()) return;
        // Removes every row whose entity key matches, then renumbers mPositions from 0 so later
        // lookups point at the shifted rows; for example, removing row 1 of three moves the old
        // row 2 to index 1.
        if (entity.getState() == 7) {
            Iterator<CacheMovie> iterator = mData.iterator();
            while (iterator.hasNext()) {
                CacheMovie cacheMovie = iterator.next();
                if (cacheMovie.getEntity().getKey().equals(entity.getKey())) {
                    iterator.remove();
                }
            }
            mPositions.clear();
            int i = 0;
            for (CacheMovie movie : mData) {
                mPositions.put(getKey(movie.getEntity()), i);
                i++;
            }
            notifyDataSetChanged();
        } else {
            // Looks the row up by getKey; an unknown key, or an index past the end of a list that
            // has shrunk, ends the call.
            int position = indexItem(getKey(entity));
            if (position == -1 || position >= mData.size()) return;
            for (CacheMovie cacheMovie : mData) {
                if (cacheMovie != null && cacheMovie.getEntity() != null && cacheMovie.getEntity().getKey() != null) {
                    if (entity != null && cacheMovie.getEntity().getKey().equals(entity.getKey())) {
                        // Each matching row takes the new entity; notifyItemChanged without a
                        // payload then rebinds the row in full through convert.
                        cacheMovie.setEntity(entity);
                        mData.set(position, cacheMovie);
                    }
                }
            }
            notifyItemChanged(position);
        }
    }

    public synchronized void setProgress(AbsEntity entity) {
        if (entity == null) return;
        // Looks up by entity.getKey() and notifies with the entity as payload, so only
        // convertPayloads runs and the row's stored entity is not replaced.
        int position = indexItem(entity.getKey());
        if (position == -1 || position >= mData.size()) return;
        for (CacheMovie cacheMovie : mData) {
            if (cacheMovie.getEntity().getKey().equals(entity.getKey())) {
                mData.set(position, cacheMovie);
            }
        }
        notifyItemChanged(position, entity);
    }

    private synchronized int indexItem(String key) {
        // Linear scan over the keys; returns -1 when none matches, which callers treat as nothing
        // to update.
        for (String _key : mPositions.keySet()) {
            if (_key.equals(key)) {
                return mPositions.get(_key);
            }
        }
        return -1;
    }

    private String getKey(AbsEntity entity) {
        if (entity instanceof DownloadEntity) {
            return ((DownloadEntity) entity).getUrl();
        } else if (entity instanceof DownloadGroupEntity) {
            return ((DownloadGroupEntity) entity).getGroupHash();
        }
        return "";
    }

    private void resume(CacheMovie cacheMovie) {
        AbsEntity entity = cacheMovie.getEntity();
        int taskType = entity.getTaskType();
        // Only task types 1 and 7 are resumed; other types do nothing, and start follows the same
        // rule.
        switch (taskType) {
            case 1:
            case 7: {
                DownLoadUtils.startDownLoadMv(entity, mContext);
                break;
            }
        }
    }

    private void start(CacheMovie cacheMovie) {
        int taskType = cacheMovie.getEntity().getTaskType();
        switch (taskType) {
            case 1:
            case 7: {
                DownLoadUtils.downLoadMv(cacheMovie.getTitle(), cacheMovie.getUrl(), mContext);
                break;
            }
        }
    }

    public boolean isShowChecking() {
        return isShowCheck;
    }

    public boolean isAllChecked() {
        // Returns true for an empty list, since no item is unselected; isNoneSelected below is
        // likewise true when empty.
        for (CacheMovie item : getData()) {
            if (!item.isSelected()) {
                return false;
            }
        }
        return true;
    }

    public boolean isNoneSelected() {
        for (CacheMovie item : getData()) {
            if (item.isSelected()) {
                return false;
            }
        }
        return true;
    }
}
