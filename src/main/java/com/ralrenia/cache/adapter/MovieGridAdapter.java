/*
 * Binds movies to grid cells with a title, a cover loaded through Glide with a default image as
 * fallback, and a score written into a count view.
 */
package com.ralrenia.cache.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetor.frame.bean.Movies;
import com.renmetor.frame.utils.CommonUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.R;

public class MovieGridAdapter extends BaseQuickAdapter<Movies, BaseViewHolder> {

    public MovieGridAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Movies item) {
        TextView tv_title = helper.getView(R.id.tv_mv_title);
        CommonUtil.tvSetText(item.getTitle(), tv_title);
        ImageView ivCover = helper.getView(com.mm.momo2.R.id.iv_cover);
        // An empty cover cancels any earlier load and sets the default image directly, so a
        // recycled view does not keep another row's cover.
        if (TextUtils.isEmpty(item.getCover())) {
            Glide.with(PlayerApplication.appContext).clear(ivCover);
            ivCover.setImageResource(R.drawable.bg_defaults);
        } else {
            // The default image also shows while a cover is still loading.
            Glide.with(PlayerApplication.appContext).load(item.getCover()).dontAnimate()
                    .placeholder(R.drawable.bg_defaults)
                    .into(ivCover);
        }
        TextView tvNum = helper.getView(R.id.tvNum);
        // Joining with an empty string turns the score into text whatever its numeric type, so
        // tvSetText never receives null.
        CommonUtil.tvSetText(item.getScore() + "", tvNum);
    }
}
