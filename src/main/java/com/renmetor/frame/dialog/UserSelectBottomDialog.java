/*
 * Dialog listing camera, album and cancel rows, shown as a full-width bar at the bottom of the
 * screen. Each row tap hands the row's displayed text to the OnSelectListener. Callers tell the
 * choice apart by that string, so relabelling a row changes what they receive.
 */
package com.renmetor.frame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renmetor.frame.R;

/**
 * Bottom picker of a media source: camera (type 3 records a video, other types take a photo) or
 * album. The listener gets the text of the picked row.
 */
public class UserSelectBottomDialog extends Dialog {

    /**
     * Fixed at construction; it only chooses the camera row's label.
     */
    private final int type;
    private OnSelectListener listener;

    public UserSelectBottomDialog(Context context, int type) {
        super(context, R.style.friend_dialog);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_select);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // MATCH_PARENT width together with BOTTOM gravity turns the themed dialog into an
            // edge-to-edge bar at the bottom.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        TextView tvCamera = findViewById(R.id.tv_select_camera);
        TextView tvAlbum = findViewById(R.id.tv_select_album);
        // Type 3 gets the video label; every other value, 0 included, gets the photo label.
        tvCamera.setText(type == 3 ? "拍摄视频" : "拍照");
        tvAlbum.setText(R.string.select_album);
        tvCamera.setOnClickListener(v -> select(tvCamera));
        tvAlbum.setOnClickListener(v -> select(tvAlbum));
        // Cancel dismisses without calling the listener.
        findViewById(R.id.tv_select_cancel).setOnClickListener(v -> dismiss());
    }

    private void select(TextView view) {
        // select does not dismiss, so the dialog stays open after a pick unless the listener
        // closes it; with no listener a tap does nothing.
        if (listener != null) listener.onSelect(view.getText().toString());
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }
}
