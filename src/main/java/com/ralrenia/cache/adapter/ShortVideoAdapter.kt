/*
 * Binds short-video items into a paged list where each row holds a video player, the author
 * avatar, and like, comment, follow and share controls. A full bind runs through convert. Partial
 * refreshes run through convertPayloads, where the first payload picks what to redraw: 0 the
 * follow button, 1 the like state and count, 2 the comment count. Like toggles go to the listener
 * set through setOnLikeListener, keyed by the row's current layout position.
 */
package com.ralrenia.cache.adapter

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renmetor.frame.bean.ClickNum
import com.renmetor.frame.bean.ShortVideoBean
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.AppLogs
import com.renmetor.frame.utils.StatisticsUtils
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.like.LikeButton
import com.like.OnLikeListener
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.OnListLikeListener
import com.ralrenia.cache.tools.ClickUtils
import com.ralrenia.cache.tools.getCommonHeadMap
import com.ralrenia.cache.ui.widget.CustomGSYVideoPlayer

class ShortVideoAdapter :
    BaseQuickAdapter<ShortVideoBean, BaseViewHolder>(R.layout.item_video_pager) {
    private var listener: OnListLikeListener? = null
    /**
     * Serves both as the log tag and as the play tag given to every player in this list.
     */
    private val TAG = "ShortVideoAdapter"

    override fun convert(
        helper: BaseViewHolder,
        item: ShortVideoBean?
    ) {
        if (item == null) return
        val videoPlayer: CustomGSYVideoPlayer = helper.getView(com.mm.momo2.R.id.video_player)
        val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
        val coverImage = videoPlayer.coverImage
        // With no cover URL the cover view is hidden rather than left showing an image from an
        // earlier bind of this recycled row.
        if (TextUtils.isEmpty(item.video_img)) {
            coverImage.visibility = View.GONE
        } else {
            coverImage.visibility = View.VISIBLE
            Glides.loadCoverImageNotDefault(coverImage, item.video_img, FitCenter())
        }
        Glides.loadCircleImage(item.userAvatar?.avatar ?: "", ivAvatar, R.drawable.icon_round)
        val tvLike = helper.getView<TextView>(R.id.tv_like)
        val ivLike = helper.getView<LikeButton>(R.id.iv_like)
        videoPlayer.setUpLazy(item.video_path, false, null, getCommonHeadMap(), item.video_name)
        AppLogs.d(TAG, "adapter:" + helper.layoutPosition)
        videoPlayer.setPlayTag(TAG)
        // Tag plus position identify which row's player is active, so the player manager can match
        // it when rows scroll or rebind.
        videoPlayer.setPlayPosition(helper.layoutPosition)
        videoPlayer.setAutoFullWithSize(true)
        videoPlayer.setDismissControlTime(2000)
        // Clicks on comment, share, follow and avatar go to the adapter's item-child click
        // listener, which the owner sets.
        helper.addOnClickListener(R.id.ll_comment)
        helper.addOnClickListener(com.mm.momo2.R.id.iv_share)
        helper.addOnClickListener(R.id.ivAdd)
        helper.addOnClickListener(R.id.iv_avatar)
        // A missing counter object shows both counts as 0.
        val clickNum = if (item.clickNum != null) item.clickNum else ClickNum(0, 0)
        helper.setText(R.id.tv_like, clickNum.like.toString())
        helper.setText(R.id.tv_comment, clickNum.comment.toString())
        // The follow button is hidden when the author is already followed or is the signed-in
        // user; setGone takes a visible flag, so false hides it.
        if (item.is_attention() == 1 || item.user_id == PlayerApplication.appContext?.userInfo?.userId) {
            helper.setGone(R.id.ivAdd, false)
        } else {
            helper.setGone(R.id.ivAdd, true)
        }
        helper.setGone(R.id.ll_like, !item.isHidePraise)
        helper.setGone(R.id.ll_comment, !item.isHideComment)
        helper.setGone(R.id.fl_avatar, !item.isHideAvatar)
        ivLike.isLiked = if (item.is_like() != 0) true else false
        // A new listener is set on every bind, replacing the one left from the row's previous
        // item.
        ivLike.setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeButton) {
                // Visitors cannot like: the toggle is undone and the login screen opens.
                if (PlayerApplication.appContext!!.isVisitor()) {
                    likeButton.isLiked = false
                    ActivityHelper.jumpLoginActivity(mContext as Activity)
                } else {
                    // Position is read at click time, so it follows moves since the bind. The
                    // statistics event below fires even when a fast repeat click skips the
                    // listener.
                    if (ClickUtils.isNoFastClick() && listener != null) {
                        listener?.liked(likeButton, helper.layoutPosition)
                    }
                    StatisticsUtils.statisticsEvent("video_short_like", item.video_path,
                     item.video_name, item.video_id)
                }
            }
            override fun unLiked(likeButton: LikeButton) {
                if (PlayerApplication.appContext!!.isVisitor()) {
                    likeButton.isLiked = true
                    ActivityHelper.jumpLoginActivity(mContext as Activity)
                } else {
                    if (ClickUtils.isNoFastClick() && listener != null) {
                        listener?.unLiked(likeButton, helper.layoutPosition)
                    }
                    StatisticsUtils.statisticsEvent("video_short_like_un", item.video_path,
                        item.video_name, item.video_id)
                }
            }
        })

    }

    fun setOnLikeListener(likeListener: OnListLikeListener?) {
        listener = likeListener
    }

    override fun convertPayloads(
        helper: BaseViewHolder,
        item: ShortVideoBean?,
        payloads: MutableList<Any>
    ) {
        super.convertPayloads(helper, item, payloads)
        if (payloads[0] == 0) {
            // Following swaps in the followed icon, then hides the button after 500 ms so the
            // change is seen before it disappears; unfollowing restores the icon and shows the
            // button at once.
            if (item != null && item.is_attention() == 1) {
                helper.setImageResource(R.id.ivAdd, R.drawable.icon_video_follow_1)
                Handler().postDelayed({ helper.setGone(R.id.ivAdd, false) }, 500)
            } else {
                helper.setImageResource(R.id.ivAdd, R.drawable.icon_video_follow)
                helper.setGone(R.id.ivAdd, true)
            }
        } else if (payloads[0] == 1) {
            val ivLike = helper.getView<LikeButton>(R.id.iv_like)
            // A null item shows as liked, since only an explicit 0 clears it.
            ivLike.isLiked = if (item != null && item.is_like() == 0) false else true
            helper.setText(R.id.tv_like, (item?.clickNum?.like ?: 0).toString())
        }  else if (payloads[0] == 2) {
            //评论
            helper.setText(R.id.tv_comment, (item?.clickNum?.comment ?: 0).toString())
        }
    }
}
