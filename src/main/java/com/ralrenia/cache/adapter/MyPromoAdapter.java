/*
 * Binds each share-history entry into a row showing its account, its mobile number and its
 * creation time. Only convert is overridden, and BaseQuickAdapter calls it for each row it binds.
 * The constructor takes only a layout, so rows appear only once data is handed to the base class.
 */
package com.ralrenia.cache.adapter;

import android.widget.TextView;

import com.renmetor.frame.utils.CommonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.MyShareHistoryItemEntity;

public class MyPromoAdapter extends BaseQuickAdapter<MyShareHistoryItemEntity, BaseViewHolder> {

    public MyPromoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyShareHistoryItemEntity item) {
        TextView t1 = helper.getView(R.id.card_put_promo_t1);
        TextView t2 = helper.getView(R.id.card_put_promo_t2);
        TextView t3 = helper.getView(R.id.card_put_promo_t3);
        CommonUtil.tvSetText(item.getAccount(), t1);
        CommonUtil.tvSetText(item.getMobile(), t2);
        CommonUtil.tvSetText(item.getCreate_time(), t3);
    }
}
