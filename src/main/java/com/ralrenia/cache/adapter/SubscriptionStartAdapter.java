/*
 * Binds one star cell per SubscriptionStart in a BaseQuickAdapter list. An item whose star id is
 * empty becomes a placeholder add cell instead of a star.
 */
package com.ralrenia.cache.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetor.frame.common.Glides;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.bean.SubscriptionStart;
import com.mm.momo2.R;

import java.util.List;

public class SubscriptionStartAdapter extends BaseQuickAdapter<SubscriptionStart, BaseViewHolder> {
    public SubscriptionStartAdapter(int layoutResId, List<SubscriptionStart> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubscriptionStart item) {
        ImageView ivHead = helper.getView(R.id.iv_head);
        TextView tvAdd = helper.getView(com.ralrenia.cache.R.id.tv_add);
        // TextUtils.isEmpty treats null and "" alike, so either star id gives the placeholder: add
        // button shown, avatar gone, and the name blank at layout position 0 but 关注更多 at any other
        // position.
        if (TextUtils.isEmpty(item.getStar_id())) {
            tvAdd.setVisibility(View.VISIBLE);
            ivHead.setVisibility(View.GONE);
            helper.setText(R.id.tv_name, helper.getLayoutPosition() == 0 ? "" : "关注更多");
        } else {
            // Both branches set both visibilities because holders are recycled; a star cell reused
            // from a placeholder would otherwise keep the add button.
            ivHead.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.GONE);

            helper.setText(R.id.tv_name, item.getUname());
            Glides.loadCircleImage(item.getAvatar(), ivHead, com.ralrenia.cache.R.drawable.girl_default);
        }

    }
}
