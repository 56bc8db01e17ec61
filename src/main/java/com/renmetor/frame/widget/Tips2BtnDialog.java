/*
 * Two-button prompt dialog with a title, an optional content line, and confirm and cancel buttons,
 * laid out from dialog_tips_2_btn in onCreate. Callers get one through getInstance or a
 * constructor, show it, then set button texts and listeners. The button texts only take effect
 * once onCreate has bound the buttons. Cancel dismisses the dialog before running its callback,
 * while confirm leaves the dialog open and runs its callback only when ClickUtil.canClick() allows
 * it.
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
 * 提示dialog（2个按钮）
 */
public class Tips2BtnDialog extends Dialog {

    private String tips;
    private String content;
    private OnConfirmCallback onConfirmCallback;
    private OnConfirmCallback onCancelCallback;
    private TextView tvConfirm;
    private TextView tvCancel;

    /**
     * Holds the dialog last built through getInstance, along with its context.
     */
    private static Tips2BtnDialog mDialogFragment;

    /**
     * Builds a new dialog unless one is showing. While one is showing, calls return that same
     * dialog and ignore their arguments.
     */
    public static Tips2BtnDialog getInstance(Context context, String tips, String content) {
        // The outer test lets a showing dialog be returned without taking the lock. The inner test
        // repeats the check under the lock so that two callers cannot both build a dialog.
        if (mDialogFragment == null || !mDialogFragment.isShowing()) {
            synchronized (Tips2BtnDialog.class) {
                if (mDialogFragment == null || !mDialogFragment.isShowing()) {
                    mDialogFragment = new Tips2BtnDialog(context, tips, content);
                }
            }
        }
        return mDialogFragment;
    }


    public Tips2BtnDialog(Context context, String tips) {
        super(context, R.style.update_dialog);
        this.tips = tips;
    }

    public Tips2BtnDialog(Context context, String tips, String content) {
        super(context, R.style.update_dialog);
        this.tips = tips;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips_2_btn);
        iniView();
    }

    private void iniView() {

        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        tvConfirm = findViewById(R.id.btn_confirm);
        tvCancel = findViewById(R.id.btn_cancel);
        tvTitle.setText(tips);

        // The content view keeps its layout state unless content is non-empty. The two-argument
        // constructor leaves content null, so that path shows only the title.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }

        tvConfirm.setOnClickListener(view -> {
            if (!ClickUtil.canClick()) return;
            if (onConfirmCallback != null)
                onConfirmCallback.onBackCall();
        });

        tvCancel.setOnClickListener(view -> {
            dismiss();
            if (onCancelCallback != null)
                onCancelCallback.onBackCall();
        });
    }

    /**
     * This does nothing until onCreate has run iniView, because tvConfirm is null before then.
     */
    public void setConfirmText(String text) {
        if (tvConfirm != null)
            tvConfirm.setText(text);
    }

    public void setCancelText(String text) {
        if (tvCancel != null)
            tvCancel.setText(text);
    }

    public void setOnConfirmListener(OnConfirmCallback onConfirmCallback) {
        this.onConfirmCallback = onConfirmCallback;
    }

    public void setonCancelListener(OnConfirmCallback onCancelCallback) {
        this.onCancelCallback = onCancelCallback;
    }

    public interface OnConfirmCallback {
        void onBackCall();
    }
}
