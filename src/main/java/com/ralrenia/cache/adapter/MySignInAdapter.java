/*
 * Draws a sign-in calendar. Each row's day label comes from its position, and its look comes from
 * the entry's signed flag. The rows keep no state beyond the entity, and convert may also change
 * that entity.
 */
package com.ralrenia.cache.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.MySignInItemEntity;

import java.util.List;

public class MySignInAdapter extends BaseQuickAdapter<MySignInItemEntity, BaseViewHolder> {
    public MySignInAdapter(int layoutResId, List<MySignInItemEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MySignInItemEntity item) {
        // Layout positions start at zero, so the first row is labelled "第1天" and the fourth row
        // "第4天". Reordering the list renumbers the days.
        int layoutPosition = helper.getLayoutPosition() + 1;
        RelativeLayout lly_signin_root = helper.getView(R.id.lly_signin_root);
        TextView tv_signin_day = helper.getView(R.id.tv_signin_day);
        TextView tv_signin_addTime = helper.getView(R.id.tv_signin_addTime);
        // Signed entries get the light background and white text, and unsigned entries get the
        // other mipmap and grey text. Both branches set every value, so a recycled row never keeps
        // the previous row's look.
        lly_signin_root.setBackgroundResource(item.isSigned() ? R.mipmap.my_signin_light : R.mipmap.my_signin_dairk);
        tv_signin_day.setTextColor(mContext.getResources().getColor(item.isSigned() ? R.color.white : R.color.text_646464));
        tv_signin_addTime.setTextColor(mContext.getResources().getColor(item.isSigned() ? R.color.white : R.color.text_999999));
        // A missing times value is written back into the entity as "5", so this bind and every
        // later bind of that entry shows "+5".
        if (item.getTimes() == null) {
            item.setTimes(5 + "");
        }
        tv_signin_addTime.setText("+" + item.getTimes());
        tv_signin_day.setText("第" + layoutPosition + "天");
    }
}
