/*
 * Lists liked movies with title, duration and cover, and adds a selection mark to each row while
 * the list is in checking mode. showChecked and hideChecked flip the adapter-wide flag and refresh
 * every row, while each item's selected flag picks the checked or unchecked icon.
 */
package com.ralrenia.cache.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetor.frame.utils.CommonUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.bean.CacheMovie;
import com.mm.momo2.R;

import java.util.List;

public class LikedMvListAdapter extends BaseQuickAdapter<CacheMovie, BaseViewHolder> {

    /**
     * Shared by all rows; only showChecked and hideChecked change it, and both then refresh every
     * row.
     */
    private boolean isShowCheck = false;

    public LikedMvListAdapter(int layoutResId, List<CacheMovie> data) {
        super(layoutResId, data);
    }

    public boolean isShowChecking() {
        return isShowCheck;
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
        TextView title = helper.getView(R.id.title);
        CommonUtil.tvSetText(item.getTitle(), title);
        ImageView ivCover = helper.getView(R.id.iv_cover);
        ImageView ivCheck = helper.getView(com.ralrenia.cache.R.id.iv_check);
        TextView tvTime = helper.getView(com.ralrenia.cache.R.id.tv_time);
        CommonUtil.tvSetText(item.getDuration(), tvTime);

        // For an empty cover, any earlier request on the image view is replaced and the image is cleared.
        if (!TextUtils.isEmpty(item.getCover())) {
            // Glide is bound to the application context, so loads are not tied to an activity
            // lifecycle; animation is off so reused rows switch covers at once.
            Glide.with(PlayerApplication.appContext).load(item.getCover()).dontAnimate().into(ivCover);
        } else {
            Glide.with(PlayerApplication.appContext).load((String) null).into(ivCover);
            ivCover.setImageDrawable(null);
        }
        // Visibility comes from the adapter-wide flag and the icon from the item, so an item's
        // selection survives leaving and re-entering checking mode.
        ivCheck.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
        if (item.isSelected()) {
            ivCheck.setImageResource(com.ralrenia.cache.R.drawable.icon_checked);
        } else {
            ivCheck.setImageResource(com.ralrenia.cache.R.drawable.icon_uncheck);
        }
    }

}
