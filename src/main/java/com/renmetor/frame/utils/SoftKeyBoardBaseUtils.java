/*
 * Detects the soft keyboard being shown or hidden on an Activity by watching how the window's
 * visible height changes on each global layout pass, and reports the change through a listener.
 * The constructor registers the layout callback, which keeps the last accepted height in
 * rootViewVisibleHeight; events that happen before setListener is called are measured but not
 * delivered. The static helpers open or close the keyboard for a view through InputMethodManager.
 */
package com.renmetor.frame.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyBoardBaseUtils {

    private View rootView;

    /**
     * 当前窗口的高度
     */
    int rootViewVisibleHeight;


    /**
     * 0，初始化软键盘监听，在activity里的onCreate里调用
     *
     * @param activity
     */
    public SoftKeyBoardBaseUtils(Activity activity) {
        // 获取activity的根视图
        rootView = activity.getWindow().getDecorView();

        // 监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取当前窗口实际的可视区域
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                System.out.println("" + height);

                // The first layout pass only records the starting height, so no event fires until
                // a later pass differs from it.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = height;
                    return;
                }

                // 根视图显示高度没有变化，可以看作软键盘显示／隐藏状态没有发生变化。
                if (rootViewVisibleHeight == height) {
                    return;
                }

                // 根视图显示高度变小超过200，可以看作软键盘显示了
                if (rootViewVisibleHeight - height > 200) {
                    // A shrink of more than 200 px is reported as the keyboard height, e.g.
                    // baseline 1920 and new height 1100 give keyBoardShow(820).
                    if (null != onSoftKeyBoardChangeListener) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - height);
                    }
                    // The new height becomes the baseline, so a later return to 1920 reports
                    // keyBoardHide(820); changes of 200 px or less fall through every branch and
                    // leave the baseline unchanged.
                    rootViewVisibleHeight = height;
                    return;
                }

                // 根视图显示高度变大超过200，可以看作软键盘隐藏了
                if (height - rootViewVisibleHeight > 200) {
                    if (null != onSoftKeyBoardChangeListener) {
                        onSoftKeyBoardChangeListener.keyBoardHide(height - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = height;
                    return;
                }

            }
        });

    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.onSoftKeyBoardChangeListener = listener;
    }


    /**
     * The activity argument is not read.
     */
    public void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The listener is set on this instance, whose global layout listener was added in the
        // constructor, so repeated calls replace the listener.
        setOnSoftKeyBoardChangeListener(listener);
    }

    /**
     * 软键盘显示与隐藏的监听
     */
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    /**
     * Both callbacks receive the difference in pixels between the old and new visible frame
     * heights, not the screen height.
     */
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    // 打开软键盘
    public static void showKeyBoard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no input method service is returned.
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }


    public static void hideKeyBoard(Activity activity, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides twice, first with HIDE_NOT_ALWAYS and then with flag 0; any exception, such as
            // from a null view, is logged and swallowed.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            AppLogs.d(e.toString());
        }
    }


}
