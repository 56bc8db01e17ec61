/*
 * Keeps the default progress handling of the AgentWeb WebChromeClient and logs each progress value
 * together with its WebView.
 */
package com.ralrenia.cache.ui.fragment.game;

import android.webkit.WebView;

import com.renmetor.frame.utils.AppLogs;
import com.just.agentweb.WebChromeClient;

public class CommonWebChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        AppLogs.i("CommonWebChromeClient","onProgressChanged:"+newProgress+"  view:"+view);
    }

}
