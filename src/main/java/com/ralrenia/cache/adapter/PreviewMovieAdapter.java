/*
 * Binds preview entries to rows showing a hot-time label and a cover image loaded from the entry's
 * picture URL through Glides.
 */
package com.ralrenia.cache.adapter;

import android.widget.ImageView;

import com.renmetor.frame.common.Glides;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.MoviesPreview;

import java.util.List;

public class PreviewMovieAdapter extends BaseQuickAdapter<MoviesPreview, BaseViewHolder> {

    public PreviewMovieAdapter(int layoutResId, List<MoviesPreview> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoviesPreview item) {
        helper.setText(R.id.tv_time, item.getHot_time());
        // The cover id is taken from com.mm.momo2.R, while the time id comes from this package's
        // R.
        ImageView iv = helper.getView(com.mm.momo2.R.id.iv_cover);
        Glides.loadImage(iv, item.getHot_pic());
    }
}
