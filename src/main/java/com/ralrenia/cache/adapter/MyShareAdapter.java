/*
 * Renders share-history entries as rows of account, creation time and a reward figure. Only
 * convert is overridden, and BaseQuickAdapter calls it for each bound row. Data reaches the
 * adapter through the base class, because the constructor takes just a layout.
 */
package com.ralrenia.cache.adapter;

import android.widget.TextView;

import com.renmetor.frame.utils.CommonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.MyShareHistoryItemEntity;

public class MyShareAdapter extends BaseQuickAdapter<MyShareHistoryItemEntity, BaseViewHolder> {
    public MyShareAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, MyShareHistoryItemEntity item) {
        TextView tvPhone = helper.getView(R.id.tv_item_share_number_phone);
        TextView tvTime = helper.getView(R.id.tv_item_share_number_time);
        TextView tvNumber = helper.getView(R.id.tv_item_share_number_number);
        CommonUtil.tvSetText(item.getAccount(), tvPhone);
        CommonUtil.tvSetText(item.getCreate_time(), tvTime);
        // The content field is shown with a leading plus, so a content of "10" appears as "+10".
        // Because this is string concatenation, a null content becomes "+null".
        CommonUtil.tvSetText("+" + item.getContent(), tvNumber);

    }
}
