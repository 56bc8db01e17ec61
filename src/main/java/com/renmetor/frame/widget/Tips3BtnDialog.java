/*
 * Three-button prompt dialog with a title, optional content, two confirm buttons and a cancel
 * button, laid out from dialog_tips_3_btn in onCreate. getInstance shares one dialog while it is
 * showing, and onStop clears that shared reference so the next call builds a fresh dialog. Each
 * confirm button runs its own callback, gated by ClickUtil.canClick(), without dismissing the
 * dialog. Cancel dismisses first and then calls its callback.
 */
package com.renmetor.frame.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renmetor.frame.R;

/**
 * 提示dialog
 */
public class Tips3BtnDialog extends Dialog {

    private String tips;
    private String content;
    private TextView tvConfirm1;
    private TextView tvConfirm2;
    private TextView tvCancel;
    private OnConfirmCallback onConfirmCallback1;
    private OnConfirmCallback onConfirmCallback2;
    private OnConfirmCallback onCancelCallback;

    /**
     * Holds the dialog last built through getInstance, along with its context, until it is
     * dismissed.
     */
    private static Tips3BtnDialog mDialogFragment;

    /**
     * Builds a new dialog unless one is showing. While one is showing, calls return that same
     * dialog and ignore their arguments.
     */
    public static Tips3BtnDialog getInstance(Context context, String tips, String content) {
        // The outer test returns a showing dialog without locking. The inner test repeats the
        // check under the lock so that concurrent callers build at most one new dialog.
        if (mDialogFragment == null || !mDialogFragment.isShowing()) {
            synchronized (Tips3BtnDialog.class) {
                if (mDialogFragment == null || !mDialogFragment.isShowing()) {
                    mDialogFragment = new Tips3BtnDialog(context, tips, content);
                }
            }
        }
        return mDialogFragment;
    }

    public Tips3BtnDialog(Context context, String tips) {
        super(context, R.style.update_dialog);
        this.tips = tips;
    }

    public Tips3BtnDialog(Context context, String tips, String content) {
        super(context, R.style.update_dialog);
        this.tips = tips;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips_3_btn);
        iniView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        synchronized (Tips3BtnDialog.class) {
            // The field is cleared only when it still points at this dialog. Stopping a dialog
            // made by a constructor, or one replaced by a later getInstance call, leaves the
            // current shared dialog in place.
            if (mDialogFragment == this) {
                mDialogFragment = null;
            }
        }
    }

    private void iniView() {

        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        tvConfirm1 = findViewById(R.id.btn_confirm1);
        tvConfirm2 = findViewById(R.id.btn_confirm2);
        tvCancel = findViewById(R.id.btn_cancel3);
        tvTitle.setText(tips);
        // Without content, the content view keeps its layout state and only the title is filled
        // in.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }

        tvConfirm1.setOnClickListener(view -> {
            if (!ClickUtil.canClick()) return;
            if (onConfirmCallback1 != null)
                onConfirmCallback1.onBackCall();
        });

        tvConfirm2.setOnClickListener(view -> {
            if (!ClickUtil.canClick()) return;
            if (onConfirmCallback2 != null)
                onConfirmCallback2.onBackCall();
        });

        // Once dismiss has run, the dialog no longer counts as showing. A getInstance call made
        // inside the cancel callback therefore builds a new dialog.
        tvCancel.setOnClickListener(view -> {
            dismiss();
            if (onCancelCallback != null)
                onCancelCallback.onBackCall();
        });
    }


    /**
     * These setters change text only after iniView has bound the views. Called before the dialog
     * is created, they have no effect.
     */
    public void setConfirm1Text(String text) {
        if (tvConfirm1 != null)
            tvConfirm1.setText(text);
    }

    public void setConfirm2Text(String text) {
        if (tvConfirm2 != null)
            tvConfirm2.setText(text);
    }

    public void setCancelText(String text) {
        if (tvCancel != null)
            tvCancel.setText(text);
    }
    public void setOnConfirm1Listener(OnConfirmCallback onConfirmCallback) {
        this.onConfirmCallback1 = onConfirmCallback;
    }

    public void setOnConfirm2Listener(OnConfirmCallback onConfirmCallback) {
        this.onConfirmCallback2 = onConfirmCallback;
    }

    public void setonCancelListener(OnConfirmCallback onCancelCallback) {
        this.onCancelCallback = onCancelCallback;
    }

    public interface OnConfirmCallback {
        void onBackCall();
    }
}
