// Stand-in for the unserved NewbieGuide library (util.LogUtil): only the members this app calls.
package com.app.hubert.guide.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "NewbieGuide";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
