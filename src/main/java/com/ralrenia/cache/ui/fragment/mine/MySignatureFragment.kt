/*
 * Lets the user edit a signature and send it to the server. The title bar's right text button
 * calls save(), which trims the input and rejects empty or too-long values with a toast. Otherwise
 * it calls updateSignature, and on success it shows a toast and finishes the host activity. A
 * TextWatcher on the field shows the clear button only while the field has text. Clearing the
 * field fires that watcher again, which hides the button.
 */
package com.ralrenia.cache.ui.fragment.mine

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.renmetor.frame.base.BaseFragment
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.ralrenia.cache.R
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory

class MySignatureFragment : BaseFragment() {
    companion object {
        fun instance(): BaseFragment {
            return MySignatureFragment()
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_signature, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }



    private fun initView() {
        initImmersionBar(view)
        initTopView()
        initClick()
        // Visibility is changed only when it differs from the target. INVISIBLE keeps the button's
        // layout space, so the field does not shift as it toggles.
        view?.findViewById<EditText>(R.id.edit)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(charSequence)) {
                    if (view?.findViewById<ImageView>(R.id.btnClear)!!.visibility == View.VISIBLE) {
                        view?.findViewById<ImageView>(R.id.btnClear)!!.visibility = View.INVISIBLE
                    }
                } else {
                    if (view?.findViewById<ImageView>(R.id.btnClear)!!.visibility != View.VISIBLE) {
                        view?.findViewById<ImageView>(R.id.btnClear)!!.visibility = View.VISIBLE
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
    }

    private fun clear() {
        // Setting null text empties the field and triggers onTextChanged with empty text, which
        // hides the clear button.
        view?.findViewById<EditText>(R.id.edit)!!.setText(null)
    }

    private fun save() {
        // The trim predicate drops leading and trailing characters at or below a space, which
        // includes control characters such as newlines. For example, "  hi\n" becomes "hi".
        val signature = view?.findViewById<EditText>(R.id.edit)!!.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(signature)) {
            ToastUtil.show(requireContext(), "签名不能为空")
            return
        }
        // The length is counted in UTF-16 chars after trimming, so 20 chars pass and 21 are
        // rejected.
        if (signature.length > 20) {
            ToastUtil.show(requireContext(), "签名不能超过20")
            return
        }
        // The request is composed with RxHelper.observableIO2Main, which receives this fragment.
        RetrofitFactory.getInstance().updateSignature(signature)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any>(activity, true) {
                // Only the success path is overridden here. The activity is finished after the
                // toast is shown, which returns the user to the previous screen.
                override fun onHandleSuccess(t: Any?) {
                    ToastUtil.show(requireContext(), "保存成功")
                    requireActivity().finish()
                }
            })
    }

    private fun initClick() {

        view?.findViewById<ImageView>(R.id.btnClear)!!.setOnClickListener { clear() }
    }

    private fun initTopView() {
        requireView().findViewById<View>(com.mm.momo2.R.id.btnBack).setOnClickListener { requireActivity().finish() }
        // The title is a fixed string. The right text view is made visible here because it acts as
        // the save button.
        requireView().findViewById<TextView>(R.id.tvTitle).text = "修改签名"
        val textView = requireView().findViewById<TextView>(com.mm.momo2.R.id.tvRight)
        textView.text = "保存"
        textView.visibility = View.VISIBLE
        textView.setOnClickListener { save() }
    }
}
