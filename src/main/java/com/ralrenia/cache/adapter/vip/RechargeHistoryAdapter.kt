/*
 * Binds payment history rows, where mType, set through setType, decides both the title wording and
 * the sign shown before each amount. convert reads the item's type, amount, status and addtime.
 * setType must be called before rows are bound, because changing it later only affects rows bound
 * afterwards.
 */
package com.ralrenia.cache.adapter.vip

import android.widget.TextView
import com.renmetor.frame.utils.AppLogs
import com.renmetor.frame.utils.CommonUtil
import com.renmetor.frame.utils.NumberAmountUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.vip.PayHistoryItemEntity

class RechargeHistoryAdapter(layoutResId:Int, data: List<PayHistoryItemEntity>?):BaseQuickAdapter<PayHistoryItemEntity, BaseViewHolder>(layoutResId,data) {

    /**
     * Defaults to 0, which leaves titles untouched and puts a minus sign before every amount.
     */
    private var mType:Int = 0

    fun setType(type:Int){
        this.mType = type
    }

    override fun convert(helper: BaseViewHolder, item: PayHistoryItemEntity?) {
        val title = helper.getView<TextView>(R.id.tv_item_recharge_history_title)
        // The item is asserted non-null here, so a null item throws before any view is set.
        setTypeView(item!!.type,title)
        val tvMoney = helper.getView<TextView>(R.id.tv_item_recharge_history_money)
        val tvSta = helper.getView<TextView>(R.id.tv_item_recharge_history_status)
        val tvTime = helper.getView<TextView>(R.id.tv_item_recharge_history_time)

        setAmountView(tvMoney,item.amount)
        // Status 0 shows the success label, and every other status shows the waiting label.
        CommonUtil.tvSetText(if (item.status==0) "成功" else "等待",tvSta)
        CommonUtil.tvSetText(item.addtime,tvTime)
    }

    private fun setAmountView(tv:TextView, amount:String){
        // An amount that cannot be parsed is logged and shown as zero instead of failing the bind.
        var amo = 0.0
        try {
            amo = amount.toDouble()
        }catch (e:Exception){
            AppLogs.d("RechargeHistoryAdapter", e.toString())
        }
        // Minus signs are stripped from the formatted number so that the sign comes only from
        // mType. For example, amount "-50" with mType 1 shows "+" before the formatted 50, and any
        // other mType shows "-".
        var am = NumberAmountUtils.formatNumber(amo).replace("-","")
        CommonUtil.tvSetText(if (mType == 1) "+$am" else "-$am",tv)
    }

    private fun setTypeView(type:Int,tv:TextView) {
        // Only modes 1, 2 and 3 set the title. In modes 1 and 3, a type code not listed returns
        // early and keeps whatever text the recycled view already held.
        when (mType) {
            0 -> {
            }
            1 -> {
                tv.text = when (type) {
                    1 -> {
                        "平台充值"
                    }
                    2 -> {
                        "代理充值"
                    }
                    3 -> {
                        "平台赠送"
                    }
                    else -> {
                        return
                    }
                }
            }
            2 -> {
                // Only type 1 gets the transfer label, and every other type clears the title.
                tv.text = if (type == 1) "转入欧宝钱包" else ""
            }
            3 -> {
                tv.text = when (type) {
                    2 -> {
                        "购买影片"
                    }
                    1 -> {
                        "购买VIP"
                    }
                    else -> {
                        return
                    }
                }
            }
        }
    }

}
