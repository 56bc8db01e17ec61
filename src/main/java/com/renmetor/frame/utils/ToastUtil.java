/*
 * Shows short toasts through one shared Toast held by a lazily created singleton, so each new
 * message reuses that Toast and replaces its text. The static show methods check for a context and
 * non-empty text, then post to the UI thread, fetch the singleton and show centered text; the
 * instance methods choose center, bottom or top gravity. destroy cancels the toast and clears the
 * singleton, so the next call builds a new one.
 */
package com.renmetor.frame.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.blankj.utilcode.util.ViewUtils;

public class ToastUtil {

    private static ToastUtil mToastUtils;
    private Toast mToast;

    private ToastUtil(Context context) {
        ViewUtils.runOnUiThread(() -> {
            try {
                // Built from the application context, so the long-lived singleton holds no
                // Activity; until this posted creation has run, or after destroy, mToast is null
                // and every show method returns without showing.
                mToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * synchronized stops concurrent first calls from creating two instances; the context is used
     * only on the first call.
     */
    public static synchronized ToastUtil getInstance(Context context) {
        if (mToastUtils == null) {
            mToastUtils = new ToastUtil(context);
        }
        return mToastUtils;
    }

    /**
     * @param toastMsg
     * @return void
     * @Description: toast
     */
    public void showToast(int toastMsg) {
        if (mToast == null) return;
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // setText(int) takes a string resource id.
        mToast.setText(toastMsg);
        mToast.show();
    }

    public void showToastCenter(String toastMsg) {
        if(mToast==null){
            return;
        }
        if (TextUtils.isEmpty(toastMsg)) {
            return;
        }
        try {

            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setText(toastMsg);
            mToast.show();

        } catch (Exception e) {
            AppLogs.d(e.toString());
        }
    }

    public void showToastBottom(String toastMsg) {
        if (mToast == null) return;
        mToast.setGravity(Gravity.BOTTOM, 0, 0);
        mToast.setText(toastMsg);
        mToast.show();
    }

    public void showToastTop(String toastMsg) {
        if (mToast == null) return;
        mToast.setGravity(Gravity.TOP, 0, 0);
        mToast.setText(toastMsg);
        mToast.show();
    }


    public void destroy() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        mToastUtils = null;
    }

    // --------------------------------------------------------

    public static void show(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            ViewUtils.runOnUiThread(() -> ToastUtil.getInstance(context).showToastCenter(message));
        }
    }

    public static void show(Context context, int resId) {
        // The resource is resolved once for the empty check and again inside the posted task.
        if (context != null && !TextUtils.isEmpty(context.getString(resId))) {
            ViewUtils.runOnUiThread(() ->
                    ToastUtil.getInstance(context).showToastCenter(context.getString(resId)));
        }
    }
}
