/*
 * Bottom sheet fragment that, on each onStart, finds the Material sheet container and sets its
 * height to getHeight(). It makes that height the peek height and forces the expanded state.
 * Subclasses change only getHeight().
 */
package com.renmetor.frame.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet opened fully expanded at getHeight() pixels.
 */
public class BaseBottomSheetDialog extends BottomSheetDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // design_bottom_sheet is the container Material's BottomSheetDialog puts the content in;
        // without a dialog or that view nothing is resized.
        View sheet = dialog == null ? null : dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet == null) return;
        int height = getHeight();
        ViewGroup.LayoutParams params = sheet.getLayoutParams();
        params.height = height;
        sheet.setLayoutParams(params);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
        // With the peek equal to the full height, the collapsed state is no shorter than the
        // expanded one. A height of 0 or less keeps the behavior's own peek.
        if (height > 0) behavior.setPeekHeight(height);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Sheet height in pixels; the whole screen by default.
     */
    protected int getHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
