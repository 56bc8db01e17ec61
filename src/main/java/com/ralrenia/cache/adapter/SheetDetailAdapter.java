/*
 * Lists the videos of a sheet with a title, a duration, a cover and a corner badge that shows how
 * each video can be watched. showBuyStatus decides the badge from the video's type and purchase
 * flag. It combines these with two display switches read from AppSPUtils.getCornerMaker each time
 * a row binds.
 */
package com.ralrenia.cache.adapter;

import android.widget.ImageView;

import com.renmetor.frame.common.Glides;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.ConfigEntity;
import com.ralrenia.cache.bean.SheetDetail;
import com.ralrenia.cache.common.AppSPUtils;

public class SheetDetailAdapter extends BaseQuickAdapter<SheetDetail.VideoSheet, BaseViewHolder> {

    public SheetDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SheetDetail.VideoSheet item) {
        helper.setText(R.id.tvSheetTitle, item.getTitle());
        helper.setText(R.id.tvDuration, item.getDuration());
        ImageView iv = helper.getView(com.mm.momo2.R.id.iv_cover);
        Glides.loadImage(iv, item.getCover());
        showBuyStatus(helper, item);
    }

    /**
     * BaseViewHolder.setGone shows the view when passed true and hides it when passed false, so
     * true below means the badge is visible.
     */
    private void showBuyStatus(BaseViewHolder helper, SheetDetail.VideoSheet item) {
        int type = item.getType();  //付费类型 1=免费,2=付费,3=vip
        int isBuy = item.getIs_buy();   //是否已购买
        // Both switches stay 0 when no corner config is stored. With both at 0, the free badge is
        // hidden and paid videos show their price instead of the charge label.
        int moviesPayShowFree = 0;
        int moviesPayShowType = 0;
        ConfigEntity.VideoCornerMaker corner = AppSPUtils.getCornerMaker();
        if (null != corner) {
            moviesPayShowFree = corner.getMovie_show_free();
            moviesPayShowType = corner.getMovie_show_type();
        }
        switch (type) {
            case 1:
                // A free video shows the free badge only when movie_show_free is 1. Otherwise the
                // text is cleared and the view is hidden.
                if (1 == moviesPayShowFree) {
                    helper.setText(R.id.tvType, R.string.free);
                    helper.setGone(R.id.tvType, true);
                    helper.setTextColor(R.id.tvType, mContext.getResources().getColor(R.color.white));
                    helper.setBackgroundRes(R.id.tvType, R.drawable.corner_free_bg);
                } else {
                    helper.setText(R.id.tvType, "");
                    helper.setGone(R.id.tvType, false);
                    helper.setTextColor(R.id.tvType, mContext.getResources().getColor(R.color.text_646464));
                }
                break;
            case 2:
                helper.setGone(R.id.tvType, true);
                // An is_buy of 1 shows the purchased badge and takes precedence over any price
                // display. Only paid videos that have not been bought reach the price choice.
                if (isBuy == 1) {
                    helper.setText(R.id.tvType, R.string.purchased);
                    helper.setBackgroundRes(R.id.tvType, R.drawable.corner_purchased_bg);
                    helper.setTextColor(R.id.tvType, mContext.getResources().getColor(R.color.text_646464));
                } else {
                    // When movie_show_type is 1, the badge reads the charge string. Otherwise the
                    // price follows a ¥ sign, so a price of 12 shows "¥12".
                    if (1 == moviesPayShowType) {
                        helper.setText(R.id.tvType, R.string.charge);
                    } else {
                        helper.setText(R.id.tvType, "¥" + item.getPrice());
                    }
                    helper.setBackgroundRes(R.id.tvType, R.drawable.corner_pay_bg);
                    helper.setTextColor(R.id.tvType, mContext.getResources().getColor(R.color.color_B25B00));
                }
                break;
            case 3:
                helper.setGone(R.id.tvType, true);
                helper.setText(R.id.tvType, "VIP");
                helper.setBackgroundRes(R.id.tvType, R.drawable.corner_pay_bg);
                helper.setTextColor(R.id.tvType, mContext.getResources().getColor(R.color.color_B25B00));
                break;
            // Any other type, such as 0, hides the badge and leaves its text and colours as the
            // row last had them.
            default:
                helper.setGone(R.id.tvType, false);
                break;
        }
    }
}
