// Stand-in for the unserved NewbieGuide library (util.ScreenUtils): only the members this app calls.
package com.app.hubert.guide.util;

import android.content.Context;

public class ScreenUtils {

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
