package com.renmetor.frame.utils;

import android.content.Context;

public class ViewUtils {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
