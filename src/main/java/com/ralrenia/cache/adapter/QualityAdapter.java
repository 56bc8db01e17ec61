/*
 * Lists quality options, colours the selected row and marks VIP options with an end icon. The
 * selection is held in selectIndex, which convert compares with each row's layout position.
 * setSelectIndex changes it and rebinds every row.
 */
package com.ralrenia.cache.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.Quality;

import java.util.List;

public class QualityAdapter extends BaseQuickAdapter<Quality, BaseViewHolder> {

    /**
     * Holds a layout position, not an item id. It starts at 0, so the first row is highlighted
     * until another index is set. Writing the public field directly skips the rebind that
     * setSelectIndex performs.
     */
    public int selectIndex;

    public QualityAdapter(int layoutResId, @Nullable List<Quality> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper,@NonNull Quality item) {
        TextView textView = helper.getView(R.id.simple_text);
        textView.setText(item.getName());
        if (selectIndex == helper.getLayoutPosition()) {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_fff22a));
        } else {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }

        if (item.isVip()) {
            Drawable end = ContextCompat.getDrawable(mContext, R.drawable.icon_vip);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, end, null);
        } else {
            // Clearing the drawables is needed because a recycled view may still carry the VIP
            // icon from an earlier row.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

    }

    public void setSelectIndex(int select) {
        this.selectIndex = select;
        // A full refresh is used because both the old and the new selected rows must change
        // colour.
        notifyDataSetChanged();
    }
}
