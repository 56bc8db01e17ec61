/*
 * Shows notification rows with a title, an HTML body, a date and a dot image whose visibility
 * follows the read flag. Each bind resets every view, so a recycled row never shows another item's
 * values.
 */
package com.ralrenia.cache.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renmetor.frame.utils.CommonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.Notice;

import java.util.List;

public class NoticeAdapter extends BaseQuickAdapter<Notice, BaseViewHolder> {

    public NoticeAdapter(int layoutResId, @Nullable List<Notice> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, @NonNull Notice item) {
        ImageView iv = helper.getView(R.id.image_user_message_red);
        TextView tvTitle = helper.getView(R.id.text_notification_title);
        TextView tvContent = helper.getView(R.id.text_notification_content);
        TextView tvDate = helper.getView(R.id.text_notificaiton_date);
        // The dot is visible only when is_read equals 1. Any other value, including 0, hides it.
        if (1 == item.getIs_read()) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
        CommonUtil.tvSetText(item.getTitle(), tvTitle);
        if (!TextUtils.isEmpty(item.getContent())) {
            // The image getter answers every img tag with the same empty_drawable, so no picture
            // is fetched for the body. Because no tag handler is given, tags that Html does not
            // know are ignored.
            tvContent.setText(Html.fromHtml(item.getContent(), source -> mContext.getResources().getDrawable(R.drawable.empty_drawable), null));
        } else {
            // Clearing the text here keeps a recycled row from showing the previous notice's body.
            tvContent.setText("");
        }
        CommonUtil.tvSetText(item.getCreate_time(), tvDate);
    }
}
