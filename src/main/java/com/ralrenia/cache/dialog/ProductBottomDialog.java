/*
 * Shows a block of text in a bottom sheet that opens fully, with a close button. instance puts the
 * text in the fragment's arguments and onCreate reads it back, so the text is still there when the
 * fragment is recreated. In onStart the sheet is set to match its parent's height. After layout,
 * its peek height is set to the measured height of the content so it opens at full size, and its
 * background is painted white.
 */
package com.ralrenia.cache.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ralrenia.cache.R;

public class ProductBottomDialog extends BottomSheetDialogFragment {
    private String content;

    /**
     * Use this rather than the constructor, since onCreate reads the text from arguments that only
     * this method sets.
     */
    public static ProductBottomDialog instance(String des) {
        ProductBottomDialog fragment = new ProductBottomDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content", des);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = getArguments().getString("content");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_product_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(com.mm.momo2.R.id.btnPopClose).setOnClickListener(v -> dismiss());
        TextView textView = view.findViewById(R.id.tv_content);
        textView.setText(content);
    }


    @Override
    public void onStart() {
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // The sheet frame that BottomSheetDialog wraps around the fragment's view.
        FrameLayout bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        //view完全显示
        getView().post(new Runnable() {
            @Override
            public void run() {
                // The fragment view's parent is the sheet frame, whose CoordinatorLayout params
                // hold the BottomSheetBehavior.
                View parent = (View) getView().getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
                BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
                // Setting the peek height to the full content height makes the sheet open
                // completely rather than part way.
                behavior.setPeekHeight(getView().getMeasuredHeight());
                parent.setBackgroundColor(Color.WHITE); //白色背景色
            }
        });
    }
}
