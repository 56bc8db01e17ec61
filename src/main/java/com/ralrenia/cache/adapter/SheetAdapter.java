/*
 * Binds sheet list entries to a row showing a formatted read count, a cover image and a title,
 * always using the item_sheet layout. Only convert is overridden, and the list reaches the adapter
 * through the base class.
 */
package com.ralrenia.cache.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.renmetor.frame.common.Glides;
import com.renmetor.frame.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.SheetData;

public class SheetAdapter extends BaseQuickAdapter<SheetData.SheetBody.SheetList, BaseViewHolder> {
    public SheetAdapter() {
        super(R.layout.item_sheet);
    }

    @Override
    protected void convert(BaseViewHolder helper, SheetData.SheetBody.SheetList item) {
        helper.setText(R.id.tvNum, StringUtil.formatBigNum(item.getRead_num()));
        // The cover id comes from com.mm.momo2.R, while the other ids come from this package's R.
        ImageView iv = helper.getView(com.mm.momo2.R.id.iv_cover);
        TextView textView = helper.getView(R.id.tv_mv_title);
        Glides.loadImage(iv, item.getCover());
        textView.setText(item.getTitle());
    }
}
