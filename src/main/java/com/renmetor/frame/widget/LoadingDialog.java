/*
 * Shows a cancelable loading dialog whose view is inflated and set in the constructor, so the
 * label can be filled in before the dialog is shown. showLoadingText makes that label visible and
 * sets its text.
 */
package com.renmetor.frame.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmetor.frame.R;

/**
 * 等待加载中。。。
 */
public class LoadingDialog extends Dialog {

    private Context context = null;
    private TextView tvLoading = null;

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        this.context = context;
        init();
    }

    private void init() {
        // The tree is inflated with no parent. Only the dialog_view layout inside it becomes the
        // content, and tvLoading is looked up in the same tree.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        LinearLayout layout = view.findViewById(R.id.dialog_view);//获取整个布局
        tvLoading = view.findViewById(R.id.tvLoading);
        setCancelable(true);
        setContentView(layout);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * The declared return type is Dialog, so callers must cast the result to reach
     * showLoadingText.
     */
    public static Dialog createLoadingDialog(Context context) {
        return new LoadingDialog(context);
    }

    public void showLoadingText(String content) {
        if (tvLoading != null) {
            tvLoading.setVisibility(View.VISIBLE);
            tvLoading.setText(content);
        }
    }
}
