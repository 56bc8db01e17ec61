package com.ralrenia.cache.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.RechargeMoney

/**
 * Offline recharge agents: the agent's name with a WeChat and a QQ button (each shown only when
 * the agent has that contact); tapping one opens its QR dialog.
 */
class AgentRechargeMoneyAdapter(layoutResId: Int) :
    BaseQuickAdapter<RechargeMoney, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: RechargeMoney) {
        helper.setText(R.id.tv_name, item.nick_name)
        helper.setGone(R.id.tv_wx, !item.weixin.isNullOrEmpty())
        helper.setGone(R.id.tv_qq, !item.qq.isNullOrEmpty())
        helper.addOnClickListener(R.id.tv_wx)
        helper.addOnClickListener(R.id.tv_qq)
    }
}
