package com.renmetor.frame.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.renmetor.frame.R;

/**
 * Two-button question dialog. Cancel closes it; confirm only calls the listener, which closes it
 * when its work is done.
 */
public class ConfirmDialog extends Dialog {

    private final CharSequence text;
    private String confirmText;
    private TextView tvConfirm;
    private OnConfirmCallback callback;

    public ConfirmDialog(Context context, CharSequence text) {
        super(context, R.style.update_dialog);
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips_2_btn);
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvConfirm = findViewById(R.id.btn_confirm);
        tvTitle.setText(text);
        if (confirmText != null) tvConfirm.setText(confirmText);
        tvConfirm.setOnClickListener(view -> {
            if (!ClickUtil.canClick()) return;
            if (callback != null) callback.onConfirm();
        });
        findViewById(R.id.btn_cancel).setOnClickListener(view -> dismiss());
    }

    public void setConFirmText(String text) {
        confirmText = text;
        if (tvConfirm != null) tvConfirm.setText(text);
    }

    public void setOnConfirmListener(OnConfirmCallback callback) {
        this.callback = callback;
    }

    public interface OnConfirmCallback {
        void onConfirm();
    }
}
