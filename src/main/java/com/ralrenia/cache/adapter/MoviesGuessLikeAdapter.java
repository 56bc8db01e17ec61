/*
 * Binds suggested movies to cells with a cover and a title, and always hides the cell's count
 * view.
 */
package com.ralrenia.cache.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetor.frame.common.Glides;
import com.renmetor.frame.utils.CommonUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.bean.MoviesGuessLike;
import com.mm.momo2.R;

public class MoviesGuessLikeAdapter extends BaseQuickAdapter<MoviesGuessLike, BaseViewHolder> {

    public MoviesGuessLikeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoviesGuessLike item) {
        ImageView ivCover = helper.getView(R.id.iv_cover);
        TextView tvTitle = helper.getView(com.ralrenia.cache.R.id.tv_mv_title);

        // A missing cover loads a local placeholder drawable through Glide with the adapter
        // context, so a recycled cell does not keep its old image.
        if (!TextUtils.isEmpty(item.getCover())) {
            Glides.loadImage(ivCover, item.getCover());
        }else{
            Glide.with(mContext).load(com.ralrenia.cache.R.drawable.image_placeholder).into(ivCover);
        }

        // setGone with false sets the view to GONE, so no row shows a score.
        helper.setGone(com.ralrenia.cache.R.id.tvNum,false);
        CommonUtil.tvSetText(item.getTitle(), tvTitle);
    }
}
