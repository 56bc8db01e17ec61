/*
 * Binds a movie card per MoviesAndTag: title, score and cover, a nested flexbox list of its tags,
 * and a purchase badge drawn by CommonUtils.showBuyStatus from price, type and is_buy. Tag chips
 * are rendered by a FlowTagAdapter built fresh on each bind.
 */
package com.ralrenia.cache.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmetor.frame.common.Glides;
import com.renmetor.frame.utils.CommonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.ralrenia.cache.bean.MoviesAndTag;
import com.ralrenia.cache.bean.VideoTag;
import com.ralrenia.cache.common.CommonUtils;
import com.mm.momo2.R;

import java.util.List;

public class TagFilterMvListAdapter extends BaseQuickAdapter<MoviesAndTag, BaseViewHolder> {
    public TagFilterMvListAdapter(int layoutResId, List<MoviesAndTag> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoviesAndTag item) {
        ImageView ivCover = helper.getView(R.id.iv_cover);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvNum = helper.getView(com.ralrenia.cache.R.id.tvNum);
        CommonUtil.tvSetText(item.getTitle(), tvTitle);
        CommonUtil.tvSetText(item.getScore(), tvNum);
        Glides.loadImage(ivCover, item.getCover());
        List<VideoTag> tags = item.getTags();
        RecyclerView recyclerView = helper.getView(com.ralrenia.cache.R.id.tagFlowLayout);
        // Null and empty tag lists both take the else branch; INVISIBLE rather than GONE keeps the
        // tag row's space, so a card without tags lays out at the same height as one with tags.
        if (tags != null && tags.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are set on every bind, so a recycled row drops the
            // previous movie's tags instead of showing stale chips.
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mContext);
            recyclerView.setLayoutManager(flexboxLayoutManager);
            FlowTagAdapter flowTagAdapter = new FlowTagAdapter(com.ralrenia.cache.R.layout.item_tag_flow, tags);
            flowTagAdapter.bindToRecyclerView(recyclerView);
        } else {
            recyclerView.setVisibility(View.INVISIBLE);
        }
        CommonUtils.showBuyStatus(helper, mContext, item.getPrice(), item.getType(), item.getIs_buy());  //显示购买状态
    }
}
