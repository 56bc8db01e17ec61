/*
 * Binds VIP price plans into rows, showing the price, any discount and a per-month price, and
 * highlighting the selected plan. When a plan carries a discount, getMPrice divides its price by
 * the plan's month count to give the monthly figure.
 */
package com.ralrenia.cache.adapter.vip

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renmetor.frame.utils.ConvertUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.MyVipEntity

class MyVipPriceAdapter(layoutResId:Int, data: List<MyVipEntity.MyVipItemEntity>?):BaseQuickAdapter<MyVipEntity.MyVipItemEntity, BaseViewHolder>(layoutResId,data) {

    override fun convert(helper: BaseViewHolder, item: MyVipEntity.MyVipItemEntity) {

        val lllBg = helper.getView<LinearLayout>(R.id.lly_my_vip_price_bg)
        val tvN = helper.getView<TextView>(R.id.item_my_vip_price_title)

        helper.setText(R.id.item_my_vip_price_number, ConvertUtil.formatDouble(item.price))
        tvN.text = item.vip_text

        // A nonzero cheap shows the discount label and a per-month price. For example, price 360.0
        // with type 3 shows 360 / 12 = 30 per month. When cheap is exactly 0.0, the full price is
        // shown as the monthly figure.
        if (item.cheap != 0.0) {
            helper.setVisible(R.id.tv_cheap,true)
            helper.setText(R.id.tv_cheap,"已优惠¥${item.cheap}")
            helper.setText(R.id.item_my_vip_price_hint, "￥${ConvertUtil.formatDouble(getMPrice(item.price,item.type))}/月")
        } else {
            helper.setVisible(R.id.tv_cheap,false)
            helper.setText(R.id.item_my_vip_price_hint, "￥${ConvertUtil.formatDouble(item.price)}/月")
        }
        // All three selection visuals follow isChecked, so toggling that flag and rebinding the
        // row is enough to move the highlight.
        lllBg.setBackgroundResource(if (item.isChecked) R.drawable.bg_my_vip_price_bg_checked else R.drawable.bg_my_vip_price_bg_un_checked)
        tvN.setBackgroundResource(if (item.isChecked) R.drawable.tv_bg_my_vip_price_checked else R.drawable.tv_bg_my_vip_price_un_checked)
        helper.getView<View>(R.id.item_my_vip_price_icon).visibility = if (item.isChecked) View.VISIBLE else View.GONE
    }


    /**
     * Maps the plan type to a month count: 1 gives 1, 2 gives 3 and 3 gives 12. Any other type
     * returns 0.0 directly, so no division by zero is reached.
     */
    private fun getMPrice(price:Double,type:Int):Double{

        val month: Double = when(type){
            1 -> {
                1.0
            }
            2 -> {
                3.0
            }
            3 ->{
                12.0
            }
            else -> {
                return 0.0
            }
        }

        return price / month
    }

}
