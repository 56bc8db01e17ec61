// Stand-in for the unserved AgentWeb library: its WebChromeClient base, the platform client as is.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
