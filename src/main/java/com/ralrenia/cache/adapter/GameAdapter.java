/*
 * Binds game entries to a fixed item layout, taking each row's title from the item's name and
 * loading its image from the item's index image through the shared Glides helper.
 */
package com.ralrenia.cache.adapter;

import android.widget.ImageView;

import com.renmetor.frame.common.Glides;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.ObGameData;

public class GameAdapter extends BaseQuickAdapter<ObGameData, BaseViewHolder> {

    public GameAdapter() {
        super(R.layout.item_game);
    }

    @Override
    protected void convert(BaseViewHolder helper, ObGameData item) {
        ImageView ivCover = helper.getView(R.id.iv_game);

        helper.setText(com.mm.momo2.R.id.tv_title, item.getName());
        Glides.loadImage(ivCover, item.getImg_index());
    }
}
