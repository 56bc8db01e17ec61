/*
 * Logs every URL passed to either shouldOverrideUrlLoading overload along with a running count,
 * then returns whatever the superclass decides.
 */
package com.ralrenia.cache.ui.fragment.game;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.renmetor.frame.utils.AppLogs;
import com.just.agentweb.MiddlewareWebClientBase;

public class MiddlewareWebViewClient extends MiddlewareWebClientBase {

    /**
     * Static, so one counter is shared by all instances and both overloads; it starts at 1 and
     * grows by one with each logged call.
     */
    private static int count  = 1;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        AppLogs.i("Info","MiddlewareWebViewClient -- >  shouldOverrideUrlLoading:"+request.getUrl().toString()+"  c:"+(count++));
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLogs.i("Info","MiddlewareWebViewClient -- >  shouldOverrideUrlLoading:"+url+"  c:"+(count++));
        return super.shouldOverrideUrlLoading(view, url);
    }

}
