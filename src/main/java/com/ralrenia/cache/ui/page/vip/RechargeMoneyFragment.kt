/*
 * Shows a three-column grid of recharge amounts fetched for the id passed in the arguments, plus a
 * field for typing a custom amount, and reports whichever amount the user chose. onViewCreated
 * sets up the grid and the input filter first, then requests the amounts; when they arrive, the
 * first one is selected. Picking a grid item checks only that item, clears the typed amount and
 * stores the item's price. Typing unchecks every item but leaves the stored price alone, so
 * getSelectPrice prefers non-empty typed text over the last picked price.
 */
package com.ralrenia.cache.ui.page.vip

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmetor.frame.base.BaseFragment
import com.renmetor.frame.utils.RxHelper
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.RechargeMoneyAdapter
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.RechargeMoney
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.CashierInputFilter

class RechargeMoneyFragment : BaseFragment() {

    companion object {
        /**
         * Builds the fragment with the id stored under the "id" argument key, which onViewCreated
         * reads back through requireArguments; a null id is kept as is and passed unchanged to the
         * amount request.
         */
        fun instance(id: String?): Fragment {
            val fragment = RechargeMoneyFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Price of the last picked grid item; it is null until the first successful load, and typing
     * into the amount field does not clear it.
     */
    private var mSelectPrice: String? = null

    private var id: String? = null
    private var rechargeMoneyAdapter: RechargeMoneyAdapter? = null
    private var mView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(R.layout.fragment_recharge_list, container, false)
        return mView as View
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the adapter must exist before the success callback of rechargeMoney calls
        // setNewData and selectItem on it.
        val arguments = requireArguments()
        id = arguments.getString("id")
        setRechargeMoneyView()
        rechargeMoney()
    }

    //充值金额
    private fun setRechargeMoneyView() {
        val recyclerView = mView!!.findViewById<View>(com.mm.momo2.R.id.recyclerView) as RecyclerView
        val layoutManager = GridLayoutManager(mActivity, 3)
        recyclerView.layoutManager = layoutManager
        rechargeMoneyAdapter = RechargeMoneyAdapter(R.layout.item_recharge_money)
        recyclerView.adapter = rechargeMoneyAdapter
        rechargeMoneyAdapter?.setOnItemClickListener { adapter, view, position ->
            selectItem(position)
        }
        setInputLimit()
    }

    /**
     * Marks exactly one row as checked. For example, with 3 items and position 1, rows 0 and 2
     * become false and row 1 becomes true, then the whole list is redrawn.
     */
    private fun selectItem(position: Int) {
        val count = rechargeMoneyAdapter!!.itemCount
        if (count > 0) {
            for (i in 0 until count) {
                rechargeMoneyAdapter!!.data[i].isChecked = i == position
            }
        }
        rechargeMoneyAdapter?.notifyDataSetChanged()
        // Clearing the typed amount keeps the field and the grid from both showing a choice; the
        // empty text this produces does not uncheck the grid, because afterTextChanged only acts
        // on non-empty text.
        if (!TextUtils.isEmpty((view?.findViewById<View>(R.id.et_money) as EditText).text)) {
            (view?.findViewById<View>(R.id.et_money) as EditText).setText("")
            (view?.findViewById<View>(R.id.et_money) as EditText).clearFocus()
        }
        mSelectPrice = if (rechargeMoneyAdapter != null) rechargeMoneyAdapter!!.getItem(position)
            ?.price else null
    }

    private fun setInputLimit() {
        // CashierInputFilter restricts what can be typed into the amount field.
        val cashInputLimiter = arrayOf<InputFilter>(CashierInputFilter())
        (view?.findViewById<View>(R.id.et_money) as EditText).filters = cashInputLimiter
        (view?.findViewById<View>(R.id.et_money) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence,start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Any non-empty typed amount unchecks every grid item; mSelectPrice keeps its value
            // and is overridden later in getSelectPrice.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    val count = rechargeMoneyAdapter!!.itemCount
                    if (count > 0) {
                        for (i in 0 until count) {
                            rechargeMoneyAdapter!!.data[i].isChecked = false
                        }
                    }
                    rechargeMoneyAdapter?.notifyDataSetChanged()
                }
            }
        })
    }


    /**
     * Loads the amounts for id, with observableIO2Main(this) delivering the result on the main
     * thread. A null or empty list leaves the grid empty and mSelectPrice null.
     */
    private fun rechargeMoney() {
        RetrofitFactory.instance.getPayMoney(id)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object :BaseObserver<ListEntity<RechargeMoney?>?>(mActivity,false){
                override fun onHandleSuccess(t: ListEntity<RechargeMoney?>?) {
                    val data = t?.list
                    if (data != null&&data.isNotEmpty()) {
                        val rechargeMoney = data[0]
                        rechargeMoney?.isChecked = true
                        rechargeMoneyAdapter?.setNewData(data)
                        selectItem(0)
                    }
                }
            })
    }

    /**
     * Returns the typed amount when the field is non-empty and also stores it in mSelectPrice;
     * otherwise it returns the stored value. So after picking 50, typing 30 and calling this, then
     * clearing the field, the result stays 30 rather than 50.
     */
    fun getSelectPrice(): String? {
        if (!TextUtils.isEmpty(view?.findViewById<EditText>(R.id.et_money)?.text.toString())) {
            mSelectPrice = view?.findViewById<EditText>(R.id.et_money)?.text.toString()
        }
        return mSelectPrice
    }
}
