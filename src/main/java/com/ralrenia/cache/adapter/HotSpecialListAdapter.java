/*
 * Each row holds one page of hot channels, shown as a nested four-column grid. Every bind builds a
 * new grid layout manager and a new SpecialPageAdapter for that page. Tapping a tile opens the
 * special detail screen for that channel's id, using the activity given at construction.
 */
package com.ralrenia.cache.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.bean.HotChannel;
import com.ralrenia.cache.ui.page.main.SpecialDetailActivity;
import com.mm.momo2.R;

import java.util.List;

public class HotSpecialListAdapter extends BaseQuickAdapter<List<HotChannel>, BaseViewHolder> {

    private Activity mActivity;
    public HotSpecialListAdapter(int layoutResId, List<List<HotChannel>> data, Activity activity) {
        super(layoutResId, data);
        this.mActivity = activity;
    }

    @Override protected void convert(BaseViewHolder helper, List<HotChannel> item) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // Vertical scrolling is off so the inner grid does not scroll on its own; the outer list
        // does the scrolling.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        SpecialPageAdapter specialPageAdapter = new SpecialPageAdapter(com.ralrenia.cache.R.layout.item_special_page_item, item);
        recyclerView.setAdapter(specialPageAdapter);
        specialPageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The item is looked up in the inner adapter by the tapped position, and its id is
            // turned into a string by concatenation.
            SpecialDetailActivity.coming(mActivity, specialPageAdapter.getItem(position).getId() + "");
        });
    }

}
