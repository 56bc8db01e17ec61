/*
 * Lists sheet folders with a name, a video count and a check icon used in selection mode.
 * isShowCheck decides for all rows at once whether the icon shows. Each folder's own check flag
 * picks which icon image is used.
 */
package com.ralrenia.cache.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.bean.SheetFolder;
import com.mm.momo2.R;

public class SheetFolderAdapter extends BaseQuickAdapter<SheetFolder, BaseViewHolder> {

    /**
     * Changing this public field directly doesn't rebind the rows; setCheck sets it and refreshes
     * every row.
     */
    public boolean isShowCheck;

    public SheetFolderAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SheetFolder item) {
        helper.setText(R.id.tv_name, item.getTitle());
        // The count is followed by 部影片, so a count of 3 shows "3部影片".
        helper.setText(com.ralrenia.cache.R.id.tv_num, item.getVideo_num() + "部影片");
        if (isShowCheck) {
            helper.setGone(com.ralrenia.cache.R.id.iv_check, true);
        } else {
            helper.setGone(com.ralrenia.cache.R.id.iv_check, false);
        }
        // The icon image is updated even while the icon is hidden. Turning selection mode on
        // therefore shows each folder's current check state right away.
        if (item.isCheck()) {
            helper.setBackgroundRes(com.ralrenia.cache.R.id.iv_check, com.ralrenia.cache.R.drawable.icon_checked);
        } else {
            helper.setBackgroundRes(com.ralrenia.cache.R.id.iv_check, com.ralrenia.cache.R.drawable.icon_uncheck);
        }
    }

    public void setCheck(boolean b) {
        isShowCheck = b;
        notifyDataSetChanged();
    }

}
