/*
 * Binds user comments on a movie: avatar, name with an optional VIP badge, time, like count, like
 * state, content and a summary line for replies. The reply icon shows only if the flag given at
 * construction is set. A like is passed to an OnListLikeListener set through setOnLikeListener,
 * together with the row's layout position, while an unlike is refused in place. Clicks on the
 * reply icon and the reply area are registered with the base adapter, so the owner handles them
 * through its child click listener.
 */
package com.ralrenia.cache.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renmetor.frame.common.Glides;
import com.renmetor.frame.utils.CommonUtil;
import com.renmetor.frame.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.MoviesComment;
import com.ralrenia.cache.common.OnListLikeListener;
import com.ralrenia.cache.ui.widget.ReadMoreTextView;

public class MoviesCommentAdapter extends BaseQuickAdapter<MoviesComment, BaseViewHolder> {

    /**
     * Fixed at construction; decides whether every row shows the reply icon.
     */
    private boolean isShowReply;
    /**
     * May stay null, in which case a like only changes the button.
     */
    private OnListLikeListener listener;

    public MoviesCommentAdapter(int layoutResId, boolean isShowReply) {
        super(layoutResId);
        this.isShowReply = isShowReply;
    }

    @Override
    protected void convert(BaseViewHolder helper, MoviesComment item) {
        final ImageView imageAvatar = helper.getView(R.id.image_item_comment_user);
        TextView text_item_comment_name = helper.getView(R.id.text_item_comment_name);
        final TextView text_itemn_comment_num = helper.getView(R.id.text_itemn_comment_num);
        final ImageView image_item_comment_mark = helper.getView(R.id.iamge_item_comment_mark);
        final LikeButton image_item_comment_zan = helper.getView(R.id.image_item_comment_zan);
        final ReadMoreTextView text_item_comment_content = helper.getView(R.id.text_item_comment_content);
        final View layout_comment_item = helper.getView(R.id.layout_comment_item);
        final TextView text_item_comment_replay_one = helper.getView(R.id.text_item_comment_replay_one);
        final TextView text_item_comment_replay_two = helper.getView(R.id.text_item_comment_replay_two);
        TextView tv_time = helper.getView(R.id.text_item_comment_time);
        final TextView text_item_comment_checklooknum = helper.getView(R.id.text_item_comment_checklooknum);

        final ImageView iv_reply = helper.getView(R.id.iv_reply);

        if (isShowReply) {
            iv_reply.setVisibility(View.VISIBLE);
        } else {
            iv_reply.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(item.getAvatar())) {
            imageAvatar.setImageResource(R.drawable.ic_head_l);
        } else {
            Glide.with(PlayerApplication.appContext).load(item.getAvatar()).dontAnimate().placeholder(R.drawable.ic_head_l).into(imageAvatar);
        }
        Glides.loadCircleImage(item.getAvatar(), imageAvatar, R.drawable.ic_head_l);

        // Only is_vip equal to 1 adds the badge; both branches set the drawables, so a recycled
        // row loses a stale badge.
        if (item.getIs_vip() == 1) {
            text_item_comment_name.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mContext, R.drawable.icon_mine_name_vip), null);
        } else {
            text_item_comment_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        CommonUtil.tvSetText(item.getNick_name(), text_item_comment_name);
        CommonUtil.tvSetText(item.getCreate_time(), tv_time);
        CommonUtil.tvSetText(item.getUp_num() + "", text_itemn_comment_num);

        // The like state is reset on every bind from is_up, because the button may come from
        // another row.
        image_item_comment_zan.setLiked(item.getIs_up() == 1);
        text_item_comment_content.setText(item.getContent());
        // The reply area is hidden for a null or empty reply list; otherwise it shows the first
        // replier's name, fixed text, the replys_num total and a fixed suffix.
        if (item.getReplys() == null || item.getReplys().size() == 0) {
            layout_comment_item.setVisibility(View.GONE);
        } else {
            layout_comment_item.setVisibility(View.VISIBLE);
            CommonUtil.tvSetText(item.getReplys().get(0).getNick_name() + "等" + item.getReplys_num() + "人回复 >", text_item_comment_replay_one);
        }
        // A new listener replaces the earlier one on each bind, so a recycled button reports for
        // the row it now shows.
        image_item_comment_zan.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // The layout position is read when the like happens, not when the row was bound.
                if (listener != null)
                    listener.liked(likeButton, helper.getLayoutPosition());
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                // The unlike is undone at once and a message is shown, so a like cannot be taken
                // back from this list.
                likeButton.setLiked(true);

                ToastUtil.show(mContext, mContext.getString(R.string.already_liked));
            }
        });
        helper.addOnClickListener(R.id.iv_reply);
        helper.addOnClickListener(R.id.layout_comment_item);
    }

    public void setOnLikeListener(OnListLikeListener likeListener) {
        this.listener = likeListener;
    }
}
