/*
 * Shows channel tiles with a title and an icon. When a channel has no icon, the tile falls back to
 * a default background image. Glide loads are tied to the application context rather than to the
 * hosting screen.
 */
package com.ralrenia.cache.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renmetor.frame.utils.CommonUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.HotChannel;

import java.util.List;

public class SpecialPageAdapter extends BaseQuickAdapter<HotChannel, BaseViewHolder> {
    public SpecialPageAdapter(int layoutResId, @Nullable List<HotChannel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, @NonNull HotChannel item) {
        ImageView imageView = helper.getView(R.id.iv_type_one);
        TextView textView = helper.getView(R.id.tx_type_one);
        CommonUtil.tvSetText(item.getTitle(), textView);
        // An empty or null icon skips Glide and sets bg_defaults straight away.
        if (TextUtils.isEmpty(item.getIcon())) {
            imageView.setImageResource(R.drawable.bg_defaults);
        } else {
            // Glide.with on the application context uses the app-wide request manager, so loads
            // are not paused or cleared along with the screen's lifecycle. The same default image
            // shows as a placeholder while loading, and dontAnimate disables transition animations
            // when the image arrives.
            Glide.with(PlayerApplication.appContext)
                    .load(item.getIcon())
                    .placeholder(R.drawable.bg_defaults)
                    .dontAnimate()
                    .into(imageView);
        }
    }
}
