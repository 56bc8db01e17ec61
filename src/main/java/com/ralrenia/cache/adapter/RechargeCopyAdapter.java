/*
 * Lists recharge contact entries, each with a title and two tappable areas that copy the entry's
 * weixin value or its qq value. The listeners are attached inside convert and capture the item
 * bound at that moment. A tap hands the chosen value to copy.
 */
package com.ralrenia.cache.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renmetor.frame.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.RechargeCopyOtherItemEntity;

import java.util.List;

public class RechargeCopyAdapter extends BaseQuickAdapter<RechargeCopyOtherItemEntity, BaseViewHolder> {
    public RechargeCopyAdapter(int layoutResId, List<RechargeCopyOtherItemEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeCopyOtherItemEntity item) {
        TextView textView = helper.getView(R.id.tv_item_recharge_copy_other_title);
        textView.setText(item.getTitle() + helper.getAdapterPosition());
        View lly_vx = helper.getView(R.id.lly_item_recharge_copy_other_vx);
        // Setting the listeners on each bind replaces the ones left from the row's previous item,
        // so a tap always copies the current item's value.
        lly_vx.setOnClickListener(view -> {
            String copyContent = item.getWeixin();
            copy(copyContent);
        });
        View lly_qq = helper.getView(R.id.lly_item_recharge_copy_other_qq);
        lly_qq.setOnClickListener(view -> {
            String copyContent = item.getQq();
            copy(copyContent);
        });
    }

    private void copy(String copyContent) {
        // TextUtils.isEmpty is true for both null and "", so a tap does nothing for an entry that
        // lacks that contact.
        if (TextUtils.isEmpty(copyContent)) {
            return;
        }
        StringUtil.copyFaq(copyContent, mContext);
    }
}
