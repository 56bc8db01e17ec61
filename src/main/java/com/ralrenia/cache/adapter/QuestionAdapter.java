/*
 * Shows question rows in the same layout as notifications: the dot is always hidden, and the row
 * shows a title, an HTML body and a date. getDrawableGlide is a separate static helper that
 * fetches an image synchronously with Glide and returns the drawable, or null on failure.
 */
package com.ralrenia.cache.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renmetor.frame.utils.CommonUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.Question;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class QuestionAdapter extends BaseQuickAdapter<Question, BaseViewHolder> {
    public QuestionAdapter(int layoutResId, @Nullable List<Question> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, @NonNull Question item) {
        ImageView iv = helper.getView(R.id.image_user_message_red);
        TextView tvTitle = helper.getView(R.id.text_notification_title);
        TextView tvContent = helper.getView(R.id.text_notification_content);
        TextView tvDate = helper.getView(R.id.text_notificaiton_date);
        // The dot is hidden on every bind, because no read flag is consulted for questions.
        iv.setVisibility(View.GONE);
        CommonUtil.tvSetText(item.getTitle(), tvTitle);
        if (!TextUtils.isEmpty(item.getContent())) {

            // Every img source resolves to the same empty_drawable, so body images are never
            // downloaded. Because the tag handler is null, unknown tags are ignored.
            tvContent.setText(Html.fromHtml(item.getContent(), source -> {
                return mContext.getResources().getDrawable(R.drawable.empty_drawable);
            }, null));
        } else {
            // An empty or null body clears the text, so a recycled row doesn't show an earlier
            // question's content.
            tvContent.setText("");
        }

        CommonUtil.tvSetText(item.getCreate_time(), tvDate);
    }

    /**
     * submit().get() waits on the calling thread until Glide finishes. If the load fails or the
     * wait is interrupted, the stack trace is printed and null is returned, so callers must handle
     * null. Glide refuses a blocking get() on the main thread, so this must be called from a
     * background thread.
     */
    public static Drawable getDrawableGlide(String url, Context mContext) {
        try {
            return Glide.with(mContext)
                    .load(url)
                    .submit()
                    .get();//这里返回的就是下载图片操作
        } catch (ExecutionException e) {
            e.printStackTrace();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
