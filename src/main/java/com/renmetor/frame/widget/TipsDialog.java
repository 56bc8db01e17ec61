/*
 * Single-button prompt dialog showing a title, optional content and a confirm button, laid out
 * from dialog_tips in onCreate. getInstance reuses one dialog per context-and-tips pair, and
 * onStop drops it so a later call starts fresh. The confirm button runs the callback when
 * ClickUtil.canClick() allows it and does not dismiss the dialog itself.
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
public class TipsDialog extends Dialog {

    private String tips;
    private String content;
    private TextView tvConfirm;
    private OnConfirmCallback callback;
    /**
     * This is set only by the two-argument constructor. getInstance compares it by reference to
     * decide whether to reuse the held dialog.
     */
    private Context ownerContext;

    /**
     * Holds the last dialog built through getInstance, along with its context, until it is
     * dismissed or a later call replaces it.
     */
    private static TipsDialog mDialogFragment;

    /**
     * A new dialog is built when the context or tips differ from the held one. This path never
     * sets content, so the shared dialog has no content text.
     */
    public static TipsDialog getInstance(Context context, String tips) {
        // TextUtils.equals treats two nulls as equal, so a null tips matches a held dialog with
        // null tips. For example, calling twice with the same context and tips "A" returns one
        // dialog, and then calling with "B" builds a new one.
        if (mDialogFragment == null || mDialogFragment.ownerContext != context
                || !TextUtils.equals(mDialogFragment.tips, tips)) {
            synchronized (TipsDialog.class) {
                if (mDialogFragment == null || mDialogFragment.ownerContext != context
                        || !TextUtils.equals(mDialogFragment.tips, tips)) {
                    mDialogFragment = new TipsDialog(context, tips);
                }
            }
        }
        return mDialogFragment;
    }

    public TipsDialog(Context context, String tips) {
        super(context, R.style.update_dialog);
        this.tips = tips;
        this.ownerContext = context;
    }

    public TipsDialog(Context context, String tips, String content) {
        super(context, R.style.update_dialog);
        this.tips = tips;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        iniView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        synchronized (TipsDialog.class) {
            // This guard stops the dialog from clearing a newer dialog that has replaced it in the
            // field.
            if (mDialogFragment == this) {
                mDialogFragment = null;
            }
        }
    }

    private void iniView() {

        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        tvConfirm = findViewById(R.id.btn_confirm);
        tvTitle.setText(tips);
        // The three-argument constructor is the only way to set content here, so dialogs from
        // getInstance show just the title.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }

        tvConfirm.setOnClickListener(view -> {
            if (!ClickUtil.canClick()) return;
            if (callback != null)
                callback.onConfirm();
        });
    }

    public void setConfirmText(String text) {
        if (tvConfirm != null)
            tvConfirm.setText(text);
    }

    public void setOnConfirmListener(OnConfirmCallback callback) {
        this.callback = callback;
    }

    public interface OnConfirmCallback {
        void onConfirm();
    }
}
