/*
 * Binds an actor row with the name, a round avatar and a follow icon chosen from is_subscrib. An
 * empty avatar falls back to a default image. Taps on the follow icon are not handled here; they
 * are registered as child clicks for the adapter's item-child click listener.
 */
package com.ralrenia.cache.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.CommonUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.Actor

/**
 * 首页女优列表
 */

class ActressHorListAdapter(layoutResId: Int, datas: List<Actor>?) : BaseQuickAdapter<Actor, BaseViewHolder>(layoutResId, datas) {

    //适配器
    override fun convert(helper: BaseViewHolder, item: Actor) {
        // View ids come from the com.mm.momo2 R class, while drawables and the follow icon id come
        // from this module's R.
        val icon = helper.getView<ImageView>(com.mm.momo2.R.id.iv_head)
        val name = helper.getView<TextView>(com.mm.momo2.R.id.tv_name)
        CommonUtil.tvSetText(item.uname, name)

        if (TextUtils.isEmpty(item.avatar)) {
            icon.setImageResource(R.drawable.girl_default)
        } else {
            item.avatar?.let { Glides.loadCircleImage(it, icon, R.drawable.girl_default) }
        }

        // Only 0 counts as not followed; any other value shows the followed icon.
        if (item.is_subscrib == 0) {
            helper.setImageResource(R.id.ic_follow, R.drawable.icon_actress_follow)
        } else {
            helper.setImageResource(R.id.ic_follow, R.drawable.icon_actress_followed)
        }
        //添加女优关注监听
        helper.addOnClickListener(R.id.ic_follow)
    }
}
