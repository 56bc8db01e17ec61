/*
 * Binds sheet header entries to a banner row showing a formatted read count, a title and a cover
 * image. The title id comes from com.mm.momo2.R, while the other ids come from this package's R.
 */
package com.ralrenia.cache.adapter;

import android.widget.ImageView;

import com.renmetor.frame.common.Glides;
import com.renmetor.frame.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.SheetData;

public class SheetHeaderAdapter extends BaseQuickAdapter<SheetData.SheetHeader, BaseViewHolder> {
    public SheetHeaderAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SheetData.SheetHeader item) {
        helper.setText(R.id.tvNum, StringUtil.formatBigNum(item.getRead_num()));
        helper.setText(com.mm.momo2.R.id.tvName, item.getTitle());
        ImageView iv = helper.getView(R.id.iv_ads);
        Glides.loadImage(iv, item.getCover());
    }
}
