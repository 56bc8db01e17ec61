/*
 * Binds the user's own uploaded videos to item_my_short_video rows. For each row, convert sets the
 * title, date, top marker and optional location. It then switches the mask, counts and status text
 * on the review status and picks a thumbnail source through a fallback chain. Last, it registers
 * publishImage and ivEdit so taps reach the adapter's child-click listener. The four status
 * constants mirror the numeric status values the item carries.
 */
package com.ralrenia.shortvideo.common

import android.text.TextUtils
import android.widget.ImageView
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.SpUtil
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.shortvideo.R
import com.ralrenia.shortvideo.dc.MyShortVideoData
import com.ralrenia.shortvideo.net.RetrofitVideoFactory

class MyShortVideoAdapter : BaseQuickAdapter<MyShortVideoData, BaseViewHolder>(R.layout.item_my_short_video) {

    private var VERIFY_FAIL = 0 // 0-审核失败
    private val VERIFY_SUCCESS = 1 // 1-审核成功
    private val VERIFY_ING = 2 // 2-审核中
    /**
     * Status 3 takes the same under-review branch as status 2.
     */
    private val VIDEO_ING = 3 // 视频审核中

    override fun convert(helper: BaseViewHolder, item: MyShortVideoData) {
        helper.setText(R.id.tvContent, item.name)
        helper.setText(R.id.tvDate, item.create_time)
        // In this holder, setGone(id, true) shows the view, so tvPublish appears only when is_top
        // is 1.
        helper.setGone(R.id.tvPublish, item.is_top == 1)

        if (TextUtils.isEmpty(item.address)) {
            // setVisible(false) makes the view invisible rather than gone, so the row keeps the
            // location's space.
            helper.setVisible(R.id.tvLocation, false)
        } else {
            helper.setVisible(R.id.tvLocation, true)
            helper.setText(R.id.tvLocation, item.address)
        }

        // 0-审核失败 1-审核成功 2-审核中
        val status = item.status
        // A status outside 0 to 3 matches no branch and leaves the mask, counts and status text as
        // the recycled view last had them.
        if ((status) == VERIFY_FAIL) {
            helper.setGone(R.id.ivImgMask, true)
            helper.setGone(R.id.tvLike, false)
            helper.setGone(R.id.tvComment, false)
            helper.setText(R.id.tvStatus, mContext.getString(R.string.review_failed)) // 审核失败
        } else if ((status) == VERIFY_SUCCESS) {
            helper.setGone(R.id.ivImgMask, false)
            helper.setGone(R.id.tvLike, false)
            helper.setGone(R.id.tvLike, true)
            helper.setGone(R.id.tvComment, true)
            helper.setText(R.id.tvLike, item.like.toString())
            helper.setText(R.id.tvComment, item.comment.toString())
        } else if ((status) == VERIFY_ING || (status) == VIDEO_ING) {
            helper.setGone(R.id.ivImgMask, true)
            helper.setText(R.id.tvStatus, R.string.under_review) // 审核中
            helper.setGone(R.id.tvLike, false)
            helper.setGone(R.id.tvComment, false)
        }

        helper.addOnClickListener(R.id.publishImage)
        // 展示上传成功缩略图
        val publishImage = helper.getView<ImageView>(R.id.publishImage)
        // Thumbnail order: the server cover image, then a locally cached path, then the first
        // frame of the video itself.
        if (!TextUtils.isEmpty(item.video_img)) {
            Glides.loadCoverImage(publishImage, item.video_img, R.drawable.default_image_gray, CenterCrop())
        } else {
            // The cache key joins name and video_time, so name "trip" with video_time 15 looks up
            // "trip15"; an empty result falls through to the video URL.
            val thumbImage = SpUtil.get(item.name + item.video_time, "").toString()
            if (!TextUtils.isEmpty(thumbImage)) {
                Glides.loadVideoFirstFrame(thumbImage, publishImage)
            } else {
                try {
                    // A relative path is prefixed with the upload base URL, so "a/b.mp4" becomes
                    // getUpLoadUrl() + "/a/b.mp4". A null url_path throws here, is caught below,
                    // and leaves the image unloaded.
                    val loadUrl = if (item.url_path!!.startsWith("http"))
                        item.url_path else RetrofitVideoFactory.getUpLoadUrl() + "/" + item.url_path
                    Glides.loadVideoFirstFrame(loadUrl, publishImage)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

        // 编辑
        helper.addOnClickListener(R.id.ivEdit)
    }

}
