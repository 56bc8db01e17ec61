/*
 * Shows payment-method rows with a name, a circular logo and a background that reflects whether
 * the method is checked. The checked flag lives on each RechargeListData, so changing the
 * selection means updating those flags and rebinding.
 */
package com.ralrenia.cache.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renmetor.frame.common.Glides;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.RechargeListData;

public class RechargePayAdapter extends BaseQuickAdapter<RechargeListData, BaseViewHolder> {
    public RechargePayAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeListData item) {
        LinearLayout lly_pay = helper.getView(R.id.lly_item_recharge_pay);
        ImageView iv = helper.getView(R.id.iv_item_recharge_pay);
        helper.setText(R.id.tv_item_recharge_pay, item.getShow_name());
        // Both backgrounds are set explicitly, so a recycled row loses the checked look when its
        // new item is unchecked.
        lly_pay.setBackgroundResource(item.isChecked() ? R.drawable.bg_pay_money_checked : R.drawable.bg_pay_money_un_checked);
        Glides.loadCircleImage(item.getLogo(), iv, R.drawable.ic_head_l);
    }
}
