/*
 * Shows MoviesTag entries with two view types: type 0 is a selectable tag chip, and type 1 is a
 * reset entry whose layout is inflated but gets no data bound.
 */
package com.ralrenia.cache.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetor.frame.utils.CommonUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.MoviesTag;

import java.util.List;

public class TagGroupAdapter extends BaseMultiItemQuickAdapter<MoviesTag, BaseViewHolder> {

    public TagGroupAdapter(List<MoviesTag> data) {
        super(data);
        // 0: normal tag, 1: reset item
        addItemType(0, R.layout.item_tag_group);
        addItemType(1, R.layout.item_tag_reset);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoviesTag item) {
        // Only type 0 is bound; a type 1 item shows just what its static layout holds.
        if (item.getItemType() == 0) {
            TextView tag = helper.getView(R.id.tx_name);
            ImageView iv = helper.getView(R.id.iv_selected);
            CommonUtil.tvSetText(item.getTitle(), tag);

            // isClicked drives the chip's background and text colour, while isSelected separately
            // toggles the check icon, so an item can be clicked without the icon showing, or the
            // other way round.
            if (item.isClicked()) {
                tag.setBackgroundResource(R.drawable.shape_tag_selected);
                tag.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                tag.setBackgroundResource(R.drawable.shape_tag_normal);
                tag.setTextColor(mContext.getResources().getColor(R.color.colorBlackText));
            }
            if (item.isSelected()) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }
}
