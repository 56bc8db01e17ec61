/*
 * Builds one banner page holding four ad slots, each an image and a title taken from the same
 * Banner. createView inflates the page layout and passes each slot's ImageView and TextView,
 * together with the matching b1 to b4 entry, to the two setters. Both setters hide a view when its
 * Banner is null or its field is empty, and show it otherwise. Each non-null Banner also gets a
 * click listener that opens its url through ActivityHelper, so a slot's image and title lead to
 * the same page.
 */
package com.ralrenia.cache.ui.page.mine.wallet.ob

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renmetor.frame.common.Glides
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.Banner
import com.ralrenia.cache.common.ActivityHelper
import com.ms.banner.holder.BannerViewHolder

/**
 * 广告轮播 对应 activity_wallet_ob_game 布局，4个固定广告位
 */
class WalletObViewHolder : BannerViewHolder<WalletObGameUtils.BannerGame> {

    /**
     * Inflating with a null parent means the root's layout params are not resolved against a
     * container; slot n always reads data.bn, which keeps each image paired with its title.
     */
    override fun createView(context: Context, position: Int, data: WalletObGameUtils.BannerGame): View {
        val view = LayoutInflater.from(context).inflate(R.layout.activity_wallet_ob_game, null)
        val iv1 = view.findViewById<ImageView>(R.id.iv_activity_wallet_ob_game1)
        val iv2 = view.findViewById<ImageView>(R.id.iv_activity_wallet_ob_game2)
        val iv3 = view.findViewById<ImageView>(R.id.iv_activity_wallet_ob_game3)
        val iv4 = view.findViewById<ImageView>(R.id.iv_activity_wallet_ob_game4)
        val tv1 = view.findViewById<TextView>(R.id.tv_activity_wallet_ob_game1)
        val tv2 = view.findViewById<TextView>(R.id.tv_activity_wallet_ob_game2)
        val tv3 = view.findViewById<TextView>(R.id.tv_activity_wallet_ob_game3)
        val tv4 = view.findViewById<TextView>(R.id.tv_activity_wallet_ob_game4)
        setImgData(iv1, data.b1)
        setImgData(iv2, data.b2)
        setImgData(iv3, data.b3)
        setImgData(iv4, data.b4)
        setTextViewData(tv1, data.b1)
        setTextViewData(tv2, data.b2)
        setTextViewData(tv3, data.b3)
        setTextViewData(tv4, data.b4)
        return view
    }

    /**
     * The elvis branch runs only when bykBanner is null, because let returns setClick's Unit; that
     * branch is a lambda invoked by the trailing ().
     */
    private fun setImgData(iv: ImageView, bykBanner: Banner?) {
        bykBanner?.let {
            val pic = it.getPic()
            val url = it.getUrl()
            if (TextUtils.isEmpty(pic)) {
                iv.visibility = View.GONE
            } else {
                iv.visibility = View.VISIBLE
                Glides.loadImage(iv, pic)
            }
            setClick(iv, url)
        } ?: {
            iv.visibility = View.GONE
        }()
    }

    private fun setTextViewData(tv: TextView, bykBanner: Banner?) {
        bykBanner?.let {
            val title = it.getTitle()
            val url = it.getUrl()
            if (TextUtils.isEmpty(title)) {
                tv.visibility = View.GONE
            } else {
                tv.visibility = View.VISIBLE
                tv.text = title
            }
            setClick(tv, url)
        } ?: {
            tv.visibility = View.GONE
        }()
    }

    private fun setClick(v: View, url: String) {
        v.setOnClickListener { view ->
            ActivityHelper.jumpGameWebViewActivity(view.context, url)
        }
    }
}
