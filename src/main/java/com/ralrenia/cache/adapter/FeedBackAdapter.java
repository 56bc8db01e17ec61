/*
 * Binds feedback records to rows, showing the creation time after a fixed prefix, the feedback
 * type and the content. The adapter starts with no data, and items are supplied later through the
 * base adapter.
 */
package com.ralrenia.cache.adapter;

import android.widget.TextView;

import com.renmetor.frame.utils.CommonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.FeedBack;

public class FeedBackAdapter extends BaseQuickAdapter<FeedBack, BaseViewHolder> {

    public FeedBackAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedBack item) {
        TextView feedback_time = helper.getView(R.id.tv_feedback_time);
        TextView feedback_type = helper.getView(R.id.tv_feedback_type);
        TextView feedback_content = helper.getView(R.id.tv_feedback_content);

        // The prefix is joined before tvSetText runs, so a null time still shows the prefix
        // followed by the text null.
        CommonUtil.tvSetText("反馈时间 "+item.getCreate_time(), feedback_time);
        CommonUtil.tvSetText(item.getFeedback_type(), feedback_type);
        CommonUtil.tvSetText(item.getContent(), feedback_content);
    }
}
