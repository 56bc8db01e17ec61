/*
 * Opens a full-width dialog at the bottom of the screen with a cancel text and two options, copy
 * and save QR. Tapping an option passes the text of that option's string resource to the listener.
 * Cancel only dismisses the dialog. setParams sizes and positions the window before iniView wires
 * the clicks.
 */
package com.ralrenia.cache.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.ralrenia.cache.R;
import com.ralrenia.cache.adapter.UserSelectAdapter;

public class SaveQrBottomDialog extends Dialog {

    public static final int SELECT_TYPE_SEX = 1;
    public static final int SELECT_TYPE_PIC = 2;
    private OnSelectListener listener;
    private Context context;
    private int type;
    private UserSelectAdapter adapter;

    public SaveQrBottomDialog(Context context, int type) {
        super(context, R.style.friend_dialog);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_save);
        setParams();
        iniView();
    }

    private void iniView() {
        TextView cancel = findViewById(com.mm.momo2.R.id.tv_name);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(v -> dismiss());

        // The listener must be set through setOnSelectListener before the user taps an option,
        // since both handlers call it directly.
        findViewById(R.id.dialog_share_copy).setOnClickListener(v -> {
            listener.onSelect(StringUtils.getString(R.string.dialog_share_copy));
        });
        findViewById(R.id.dialog_share_save).setOnClickListener(v -> {
            listener.onSelect(StringUtils.getString(R.string.dialog_share_save_qr));
        });
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }


    /**
     * Sets the window's attributes to the full screen width, adds BOTTOM to their gravity and sets
     * no vertical margin.
     */
    private void setParams() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = dm.widthPixels;
        lp.gravity |= Gravity.BOTTOM;
        lp.verticalMargin = 0;

    }

    /**
     * Receives the displayed text of the chosen option; that text is all that tells copy apart
     * from save.
     */
    public interface OnSelectListener {
        void onSelect(String msg);
    }

}
