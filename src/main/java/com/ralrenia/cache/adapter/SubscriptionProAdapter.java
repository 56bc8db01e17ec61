/*
 * Shows subscribed products as avatar tiles. An entry that lacks both a product id and a title is
 * drawn as an add tile instead. Each bind switches visibility between the avatar and the add text,
 * so a recycled tile shows only one of them.
 */
package com.ralrenia.cache.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renmetor.frame.common.Glides;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.bean.SubscriptionProduct;
import com.mm.momo2.R;

import java.util.List;

public class SubscriptionProAdapter extends BaseQuickAdapter<SubscriptionProduct, BaseViewHolder> {
    public SubscriptionProAdapter(int layoutResId, @Nullable List<SubscriptionProduct> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubscriptionProduct item) {
        ImageView iv = helper.getView(R.id.iv_head);
        TextView tvAdd = helper.getView(com.ralrenia.cache.R.id.tv_add);
        // A placeholder at position 0 shows only "+". At any later position it also shows "订阅更多"
        // on a second line.
        if (0 == item.getProduct_id() && TextUtils.isEmpty(item.getTitle())) {
            tvAdd.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
            tvAdd.setText(0 == helper.getLayoutPosition() ? "+" : "+\n订阅更多");
        } else {
            iv.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.GONE);
            // The image field is preferred. The icon is used only when image is null or empty.
            if (TextUtils.isEmpty(item.getImage())) {
                Glides.loadImage(iv, item.getIcon());
            } else {
                Glides.loadImage(iv, item.getImage());
            }
        }
    }
}
