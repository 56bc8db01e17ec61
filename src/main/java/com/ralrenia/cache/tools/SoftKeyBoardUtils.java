/*
 * Detects the soft keyboard opening and closing from changes in the window's visible height, and
 * offers static calls to show or hide it. The constructor registers a global layout listener on
 * the decor view. That listener keeps a baseline height and reports large jumps to a listener set
 * later through setListener.
 */
package com.ralrenia.cache.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.renmetor.frame.utils.AppLogs;

public class SoftKeyBoardUtils {

    /**
     * 回调的高度
     */
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    /**
     * 获取界面控件view
     */
    private View rootView;

    /**
     * Baseline visible height in pixels; zero means nothing has been measured yet, so the first
     * callback only records it.
     */
    int rootViewVisibleHeight;


    public SoftKeyBoardUtils(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        int visibleHeight = r.height();
                        System.out.println("" + visibleHeight);
                        if (rootViewVisibleHeight == 0) {
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }
                        if (rootViewVisibleHeight == visibleHeight) {
                            return;
                        }
                        // Only changes over 200 pixels count, and only then does the baseline
                        // move. Example: with baseline 1800, a visible height of 1000 reports
                        // keyBoardShow(800), and a later 1800 reports keyBoardHide(800). Smaller
                        // shifts are ignored and are still measured against the old baseline.
                        if (rootViewVisibleHeight - visibleHeight > 200) {
                            // Without a listener the event is dropped, but the baseline still
                            // updates.
                            if (onSoftKeyBoardChangeListener != null)
                                onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }
                        if (visibleHeight - rootViewVisibleHeight > 200) {
                            if (onSoftKeyBoardChangeListener != null)
                                onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                            rootViewVisibleHeight = visibleHeight;
                        }
                    }
                });
    }


    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.onSoftKeyBoardChangeListener = listener;
    }

    /**
     * Gives the listener to this instance, whose layout listener was registered at construction.
     * The layout listener is not removed here.
     */
    public void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        setOnSoftKeyBoardChangeListener(listener);
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }


    /**
     * 显示软键盘(可用于Activity，Fragment，Dialog)
     */
    public static void showKeyBoard(Activity activity, View focus) {
        //调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the show request is skipped in that case.
        if (inputManager != null) {
            inputManager.showSoftInput(focus, 0);
        }
    }


    /**
     * 隐藏软键盘(可用于Activity，Fragment，Dialog)
     *
     * @param view, 任意一个控件对象(非EditText)
     */
    public static void hideKeyBoard(Activity activity, View view) {
        // Any exception, for example from a null view or manager, is logged rather than thrown.
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            AppLogs.d(e.toString());
        }
    }


}
