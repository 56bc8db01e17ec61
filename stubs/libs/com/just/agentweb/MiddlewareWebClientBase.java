// Stand-in for the unserved AgentWeb library: base of a WebViewClient middleware, loading pages as the platform client does.
package com.just.agentweb;

import android.webkit.WebViewClient;

public class MiddlewareWebClientBase extends WebViewClient {
}
