// Stand-in for the unserved AgentWeb library: only the members this app calls.
package com.just.agentweb;

import android.content.Context;

import java.io.File;

public class AgentWebConfig {

    /** Deletes the web views' disk caches (AgentWeb's own and the WebView HTTP cache). */
    public static void clearDiskCache(Context context) {
        File cache = context.getCacheDir();
        delete(new File(cache, "agentweb-cache"));
        delete(new File(cache, "org.chromium.android_webview"));
        delete(new File(cache, "WebView"));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
