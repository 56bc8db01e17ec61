/*
 * Lists selectable feedback types as text tiles and styles each tile from its item's selected
 * flag. The list is passed in at construction and the flags are changed elsewhere, so a new
 * selection shows only after the row is rebound.
 */
package com.ralrenia.cache.adapter;

import android.widget.TextView;

import com.renmetor.frame.utils.CommonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.FeedBackType;

import java.util.List;

public class FeedBackTypeAdapter extends BaseQuickAdapter<FeedBackType, BaseViewHolder> {

    public FeedBackTypeAdapter(int layoutResId, List<FeedBackType> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedBackType item) {
        TextView txName = helper.getView(R.id.tx_name);
         CommonUtil.tvSetText(item.getTitle(),txName);
        // Both branches set the text color and the background, so a recycled tile never keeps the
        // other state's styling.
        if (item.isSelected()) {
            txName.setTextColor(mContext.getResources().getColor(R.color.white));
            txName.setBackground(mContext.getResources().getDrawable(R.drawable.normal_btn_selector));
        } else {
            txName.setTextColor(mContext.getResources().getColor(R.color.color_33));
            txName.setBackground(mContext.getResources().getDrawable(R.drawable.feedback_type_normal));
        }
    }
}
