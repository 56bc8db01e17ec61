/*
 * Binds recharge amount options, drawing the selected one on the checked background, and picks a
 * benefit label from two bonus fields.
 */
package com.ralrenia.cache.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.RechargeMoney

class RechargeMoneyAdapter(layoutResId: Int) : BaseQuickAdapter<RechargeMoney, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: RechargeMoney) {
        val view = helper.getView<LinearLayout>(R.id.lly_item_recharge_money)
        view.setBackgroundResource(if (item.isChecked) R.drawable.bg_pay_money_checked else R.drawable.bg_pay_money_un_checked)
        helper.setText(R.id.tv_money, item.price)
        // price_give takes priority: when it is nonzero, the label uses the give_money string with
        // that value. Only when it is 0 does price_per decide, so 0 with "10" shows 送10%, and 0
        // with "0" hides the label.
        if(item.price_give == 0){
           if(item.price_per == "0"){
               // 默认隐藏
               helper.setGone(R.id.tv_benefit, false)
           }else{
               // 展示折扣
               helper.setGone(R.id.tv_benefit, true)
               helper.setText(R.id.tv_benefit, "送"+ item.price_per + "%")
           }
        }else{
            // 优惠为 price_give 时
            helper.setGone(R.id.tv_benefit, true)
            helper.setText(R.id.tv_benefit, mContext.getString(R.string.give_money, item.price_give))
        }
    }
}
