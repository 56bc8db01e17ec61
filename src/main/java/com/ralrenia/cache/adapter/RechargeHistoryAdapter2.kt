/*
 * Binds diamond recharge records to history rows with a fixed diamond icon and title, plus the
 * amount, the date and a status line.
 */
package com.ralrenia.cache.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.RechargeDiamondBean

class RechargeHistoryAdapter2 : BaseQuickAdapter<RechargeDiamondBean, BaseViewHolder>(R.layout.item_coin_recharge_history) {
    override fun convert(helper: BaseViewHolder, item: RechargeDiamondBean?) {
        helper.setImageResource(R.id.ivIcon, R.drawable.icon_wallet_diamond)
        helper.setText(R.id.tv_item_recharge_history_title, "钻石充值")
        helper.setText(R.id.tv_item_recharge_history_money, item?.money)
        // Only the exact string "0" gives a plain success status, and any other coin_give is
        // appended, so "50" shows 成功  赠送钻石：50.
        if (item?.coin_give == "0") {
            helper.setText(R.id.tv_item_recharge_history_status, "成功")
        } else {
            helper.setText(R.id.tv_item_recharge_history_status, "成功" + "  赠送钻石：" + item?.coin_give)
        }
        helper.setText(R.id.tv_item_recharge_history_time, item?.date)
    }
}
