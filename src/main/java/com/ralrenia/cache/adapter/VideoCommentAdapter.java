/*
 * Binds one VideoComment per row of item_video_comment: nickname with an optional VIP badge,
 * avatar, content, like icon and count, and a display time built from the comment's time string.
 */
package com.ralrenia.cache.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renmetor.frame.common.Glides;
import com.renmetor.frame.utils.CommonUtil;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.VideoComment;

import java.util.List;

public class VideoCommentAdapter extends BaseQuickAdapter<VideoComment, BaseViewHolder> {
    public VideoCommentAdapter(List<VideoComment> data) {
        super(R.layout.item_video_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoComment item) {
        helper.setText(R.id.tv_nickname, item.getNick_name());

        //用户等级标签
        if (item.is_vip() == 1) {
            // Only is_vip() == 1 adds the badge at the nickname's end. The else branch clears all
            // compound drawables, so a recycled row does not keep a previous commenter's badge.
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_mine_name_vip);
            ((TextView) helper.getView(R.id.tv_nickname)).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else
            ((TextView) helper.getView(R.id.tv_nickname)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        helper.setText(R.id.tv_content, item.getContent());
        ImageView ivHead = helper.getView(com.mm.momo2.R.id.iv_head);
        ImageView ivLike = helper.getView(R.id.iv_like);
        Glides.loadCircleImage(item.getUser_header(), ivHead, R.drawable.ic_head_l);

        // A self_like of 0 shows the normal icon; any other value, not only 1, shows the pressed
        // one.
        if (item.getSelf_like() == 0) {
            ivLike.setImageResource(R.drawable.image_comment_zan_normal);
        } else {
            ivLike.setImageResource(R.drawable.praise_press);
        }
        helper.setText(R.id.tv_like_count, item.getLike_num());
        // comment_time is text; TimeUtils.string2Millis turns it into epoch milliseconds using its
        // default pattern before CommonUtil.getTimeShowString formats it.
        helper.setText(R.id.tv_time, CommonUtil.getTimeShowString(TimeUtils.string2Millis(item.getComment_time()), false));
    }
}
