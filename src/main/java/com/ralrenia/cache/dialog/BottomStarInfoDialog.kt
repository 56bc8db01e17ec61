/*
 * Shows a bottom sheet with one star's profile, taken from a StarDetailData parcelled into the
 * fragment's arguments. newInstance stores the data under the key "info", onCreate reads it back,
 * and onViewCreated fills the text fields from it. onStart then lets the sheet grow to full height
 * and sets its peek height to the content's measured height.
 */
package com.ralrenia.cache.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.StarDetailData
import com.ralrenia.cache.tools.genBoldString
import com.ralrenia.cache.tools.html

class BottomStarInfoDialog : BottomSheetDialogFragment() {

    /**
     * Null when the argument was absent or null; in that case the fields keep whatever text the
     * layout gives them.
     */
    private var info: StarDetailData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        info = arguments?.getParcelable<StarDetailData>("info")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_star_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnClose = view.findViewById<ImageButton>(R.id.btnPopClose)
        val tvPopName = view.findViewById<TextView>(R.id.tvPopName)
        val tvCountry = view.findViewById<TextView>(R.id.tvCountry)
        val tvHeight = view.findViewById<TextView>(R.id.tvHeight)
        val tvBwh = view.findViewById<TextView>(R.id.tvBwh)
        val tvCupSize = view.findViewById<TextView>(R.id.tvCupSize)
        val tvJob = view.findViewById<TextView>(R.id.tvJob)
        val tvDigest = view.findViewById<TextView>(R.id.tvLife)
        // Dismissing with state loss allowed means a click after the state has been saved does not
        // throw.
        btnClose.setOnClickListener { dismissAllowingStateLoss() }

        info?.apply {
            tvPopName.text = uname
            // Country and cup size fall back to "未知" when null; the other fields are shown as
            // given.
            tvCountry.text = country ?: "未知"
            tvHeight.text = "${height}厘米"
            tvBwh.text = bwh
            tvCupSize.text = boobs ?: "未知"
            tvJob.text = job
            // The bold label is built only when the fragment has a context. The label and detail
            // are joined into one string, and the whole string is passed through html().
            tvDigest.text = "${context?.let { genBoldString(it, "经历：") }}${detail}".html()
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
            val layoutParams = bottomSheet.layoutParams
            // The sheet container is set to MATCH_PARENT, so the sheet can be as tall as the
            // screen.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        val view = view
        // This is posted so it runs after layout, when measuredHeight holds the content's real
        // height. Using that height as the peek height shows the whole content without dragging.
        // The cast assumes the parent's behavior is a BottomSheetBehavior.
        view?.post {
            val parent = view.parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior
            val bottomSheetBehavior: BottomSheetBehavior<*> = behavior as BottomSheetBehavior<*>
            bottomSheetBehavior.peekHeight = view.measuredHeight
            parent.setBackgroundColor(Color.WHITE)
        }
    }

    companion object {
        /**
         * The key written here must match the one onCreate reads.
         */
        fun newInstance(info: StarDetailData?): BottomStarInfoDialog {
            val dialog = BottomStarInfoDialog()
            val bundle = Bundle()
            bundle.putParcelable("info", info)
            dialog.arguments = bundle
            return dialog
        }
    }
}
