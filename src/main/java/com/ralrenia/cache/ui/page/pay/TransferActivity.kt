/*
 * Lets the user move an amount out of the current wallet and starts the payment order for it.
 * mMoney holds the transferable balance. It is first read from the money extra and is refreshed
 * from the server's payAmount reply on every onResume, and that same reply fills the daily limit
 * hints. transferMoney checks the typed amount against mMoney, sends it with obPayment, and opens
 * PayWaitActivity with the returned order id under request code 1. When that screen returns
 * RESULT_OK, this one reports RESULT_OK to its own caller and closes.
 */
package com.ralrenia.cache.ui.page.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.utils.AppLogs
import com.renmetor.frame.utils.NumberAmountUtils
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.ObPayment
import com.ralrenia.cache.bean.vip.PayAmountEntity
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.CashierInputFilter

class TransferActivity : BaseActivity() {
    private var mMoney = 0.0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer)
        initImmersionBar(findViewById(com.mm.momo2.R.id.toolbar))
        setToolBarTitle("转账")
        initView()
    }

    override fun onResume() {
        super.onResume()

        // Because this runs on every resume, the limits and the balance are refreshed after coming
        // back from the wait screen or the history page.
        getDataMoney()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == -1) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun initView() {
        // If the money extra is missing, the balance stays at 0.0, so every amount is rejected
        // until the server reply sets a new value.
        mMoney = intent.getDoubleExtra("money", 0.0)
        findViewById<View>(R.id.tv_activity_transfer_btn).setOnClickListener(View.OnClickListener { transferMoney() })
        findViewById<View>(R.id.tv_activity_transfer_btn_all).setOnClickListener(View.OnClickListener {
            val money = NumberAmountUtils.formatNumber(mMoney).replace(",", "")
            if (money.length < 11) {
                findViewById<EditText>(R.id.et_activity_transfer).setText(money)
                findViewById<EditText>(R.id.et_activity_transfer).setSelection(money.length)
            }
        })
        findViewById<TextView>(R.id.tv_activity_transfer_money).text =
            NumberAmountUtils.formatNumber(mMoney)

        setInput()

        val tvRight = rightText
        tvRight.visibility = View.VISIBLE
        tvRight.text = "交易记录"
        tvRight.setOnClickListener(View.OnClickListener {
            ActivityHelper.jumpRechargeHistoryActivity(this@TransferActivity)
        })
    }


    private fun getDataMoney() {
        RetrofitFactory.getInstance().payAmount
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<PayAmountEntity?>(this, true) {
                override fun onHandleSuccess(payAmountEntity: PayAmountEntity?) {

                    setTransferHint(payAmountEntity)
                }
            })
    }

 /**
  * Fills the three limit lines and replaces mMoney with the reply's amount, but only when the
  * reply carries obpay. A null reply or a null obpay leaves both the screen and the balance as
  * they were, and any exception is logged rather than thrown.
  */
 fun setTransferHint(payAmountEntity: PayAmountEntity?) {
     try {
         payAmountEntity?.let {
            if (it.obpay != null) {
                findViewById<TextView>(R.id.tv_activity_transfer_1).text =
                    "从麋麋Video钱包转账至欧宝钱包，每日仅支持转账" + it.obpay.all_num + "次，每次最多" +
                            NumberAmountUtils.formatNumber(it.obpay.all_amount) + "元。"
                findViewById<TextView>(R.id.tv_activity_transfer_2).text =
                    "今日剩余转账次数：" + it.obpay.num + "次"
                findViewById<TextView>(R.id.tv_activity_transfer_3).text =
                    "今日剩余转账额度：" + NumberAmountUtils.formatNumber(it.obpay.amount) + "元"
                mMoney = it.amount
                findViewById<TextView>(R.id.tv_activity_transfer_money).text =
                    NumberAmountUtils.formatNumber(mMoney)
            }
        }
    } catch (e: Exception) {
     AppLogs.d("Exception",e.toString())
}
}


    /**
     * 转账金额输入框设置
     */
    private fun setInput() {
        // Assigning this array replaces any filters set in the layout, so CashierInputFilter
        // becomes the only filter on the field.
        val filters: Array<InputFilter> = arrayOf(CashierInputFilter())
        findViewById<EditText>(R.id.et_activity_transfer).filters = filters

        findViewById<EditText>(R.id.et_activity_transfer).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // While the field holds text, the placeholder hint is made INVISIBLE rather than GONE,
            // so it keeps its space and the layout does not shift.
            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty()) {
                    findViewById<TextView>(R.id.tv_et_activity_transfer_hint).visibility =
                        View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_et_activity_transfer_hint).visibility =
                        View.INVISIBLE
                }
            }
        })
    }

    private fun transferMoney() {
        val et_activity_transfer = findViewById<EditText>(R.id.et_activity_transfer)
        val money: String = et_activity_transfer.text.toString()
        if (TextUtils.isEmpty(money)) {
            ToastUtil.show(this, "转账金额不能为空")
            return
        }
        // An amount that cannot be parsed leaves mon at 0.0, and one of the two checks that follow
        // then rejects it.
        var mon = 0.0
        try {
            mon = money.toDouble()
        } catch (e: Exception) {
            AppLogs.d("TransferActivity", e.toString())
        }
        // For example, with mMoney at 100.0, typing 100.5 is refused here, while 100 passes on to
        // the zero check.
        if (mon > mMoney) {
            ToastUtil.show(this, "转账金额不能大于" + NumberAmountUtils.formatNumber(mMoney))
            return
        }
        if (mon == 0.0) {
            ToastUtil.show(this, "转账金额不能为0")
            return
        }
        // The server receives the typed string, not the parsed number.
        RetrofitFactory.getInstance().obPayment(
            money
        ).compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ObPayment?>(this, true) {
                override fun onHandleSuccess(obPayment: ObPayment?) {
                    val intent = Intent(this@TransferActivity, PayWaitActivity::class.java)
                    intent.putExtra("order_id", obPayment?.order_id)
                    // Request code 1 matches the check in onActivityResult, so a wait screen that
                    // returns RESULT_OK closes this screen as well.
                    startActivityForResult(intent, 1)
                }
            })
    }
}
