/*
 * Binds each short-video item to a pager row by setting up a lazily loaded video player, showing
 * like and comment counts, and handling like toggles. The player gets the m3u8 stream when one is
 * present and the plain link otherwise. It is tagged with the adapter tag and the row position.
 * When a visitor taps like, the button is reverted and the login screen opens. For other users,
 * the item's like_total and the like label change in place. Then the optional listener set through
 * setOnLikeListener is told the row position, and a statistics event is recorded.
 */
package com.ralrenia.cache.adapter

import android.app.Activity
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.AppLogs
import com.renmetor.frame.utils.StatisticsUtils
import com.renmetor.frame.utils.StringUtil
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.like.LikeButton
import com.like.OnLikeListener
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.VideoBean
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.OnListLikeListener
import com.ralrenia.cache.tools.getCommonHeadMap
import com.ralrenia.cache.ui.widget.CustomGSYVideoPlayer

class VideoAdapter : BaseQuickAdapter<VideoBean, BaseViewHolder> {

    companion object {
        private const val TAG = "VideoAdapter"
    }

    /**
     * Receives like and unlike events with the row position. It stays null until setOnLikeListener
     * is called, and until then a toggle only updates the row and logs statistics.
     */
    private var listener: OnListLikeListener? = null

    constructor() : super(R.layout.item_video_pager)

    override fun convert(helper: BaseViewHolder, item: VideoBean) {
        val player: CustomGSYVideoPlayer = helper.getView(com.mm.momo2.R.id.video_player)
        val flAvatar: FrameLayout = helper.getView(R.id.fl_avatar)
        val imageView: ImageView = player.coverImage
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        Glides.loadCoverImageNotDefault(imageView, item.cover_img, FitCenter())

        val tvLike: TextView = helper.getView(R.id.tv_like)
        val ivLike: LikeButton = helper.getView(R.id.iv_like)
        val link = item.video_link
        val url = item.video_m3u8
        // An empty or null m3u8 address falls back to video_link, and both paths pass the same
        // common header map.
        if (TextUtils.isEmpty(url)) {
            player.setUpLazy(link, true, null, getCommonHeadMap(), "")
        } else {
            player.setUpLazy(url, true, null, getCommonHeadMap(), "")

        }
        AppLogs.d(TAG, "adapter:" + helper.layoutPosition)
        // The tag and position identify this player, so the row that owns it can be found.
        player.playTag = TAG
        player.playPosition = helper.layoutPosition
        player.setAutoFullWithSize(true)

        // The player's controls hide after 2000 ms.
        player.setDismissControlTime(2000)

        // Taps on comment and share are delivered through the adapter's child-click listener, not
        // handled here.
        helper.addOnClickListener(R.id.ll_comment)
        helper.addOnClickListener(com.mm.momo2.R.id.iv_share)

        helper.setText(R.id.tv_like, item.like_num)
        helper.setText(R.id.tv_comment, item.comment_num)
        flAvatar.setOnClickListener {
        }

        // Any nonzero self_like shows as liked.
        ivLike.isLiked = item.self_like != 0
        ivLike.setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeButton) {
                // Visitors cannot like: the button is set back to unliked and the login screen
                // opens. mContext must be an Activity for this cast.
                if (PlayerApplication.appContext.isVisitor()) {
                    likeButton.isLiked = false
                    ActivityHelper.jumpLoginActivity(mContext as Activity)
                    return
                }
                // The count changes only when like_num is a number string. For example, like_total
                // 12 becomes 13 and the label shows "13". The change is written to the item
                // itself.
                if (StringUtil.isNumberStr(item.like_num)) {
                    val like = "${item.like_total + 1}"
                    item.like_total += 1
                    tvLike.text = like
                }
                // layoutPosition is read when the tap happens, not when the row was bound.
                if (listener != null) {
                    listener?.liked(likeButton, helper.layoutPosition)
                }

                StatisticsUtils.statisticsEvent("video_short_like", item.video_m3u8, item.video_name, item.video_id)

            }

            // This mirrors liked. A visitor has the button put back to liked and is sent to login.
            // Otherwise the count drops by one, for example from 13 to 12, before the listener and
            // the statistics event run.
            override fun unLiked(likeButton: LikeButton) {
                if (PlayerApplication.appContext.isVisitor()) {
                    likeButton.isLiked = true
                    ActivityHelper.jumpLoginActivity(mContext as Activity)
                    return
                }
                if (StringUtil.isNumberStr(item.like_num)) {
                    val like = "${item.like_total - 1}"
                    item.like_total -= 1
                    tvLike.text = like
                }
                if (listener != null) {
                    listener?.unLiked(likeButton, helper.layoutPosition)
                }

                StatisticsUtils.statisticsEvent("video_short_like_un", item.video_m3u8, item.video_name, item.video_id)
            }
        })

    }

    fun setOnLikeListener(listener: OnListLikeListener?) {
        this.listener = listener
    }

}
