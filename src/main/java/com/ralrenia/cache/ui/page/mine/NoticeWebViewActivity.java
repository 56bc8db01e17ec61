/*
 * Shows an HTML string passed in the intent inside a WebView, after CommonUtil.getHtmlData
 * processes it, under a title also taken from the intent. Callers start it from a fragment through
 * instance, and back navigation walks the WebView's history before closing the activity.
 */
package com.ralrenia.cache.ui.page.mine;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.renmetor.frame.base.BaseActivity;
import com.renmetor.frame.utils.CommonUtil;
import com.ralrenia.cache.R;

public class NoticeWebViewActivity extends BaseActivity {
    /**
     * Key under which instance stores the HTML text that initData loads.
     */
    public static final String EXTRA_TYPE = "text";
    public static final String EXTRA_TITLE = "title";

    public static void instance(Fragment fragment, String title, String text) {
        Intent intent = new Intent(fragment.getActivity(), NoticeWebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TYPE, text);
        // Started for a result with request code 1, so the result returns to the calling
        // fragment's onActivityResult.
        fragment.startActivityForResult(intent, 1);
    }

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initToolbarStatus();
        initView();
        // initView must run before initData, which loads into mWebView.
        initData();
    }

    private void initData() {
        setToolBarTitle(getIntent().getStringExtra(EXTRA_TITLE));
        String html = getIntent().getStringExtra(EXTRA_TYPE);
        String htmlData = CommonUtil.getHtmlData(html);
        // With a null base URL the WebView uses about:blank as the base, so relative links in the
        // HTML cannot resolve.
        mWebView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings ws = mWebView.getSettings();
        //启用支持javascript
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowUniversalAccessFromFileURLs(false);
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setDomStorageEnabled(true);
        ws.setAppCacheEnabled(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 覆盖默认WebViewClient,设置自己的WebViewClient
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in this same WebView; returning true tells it the app has handled the
                // navigation.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited in the WebView and only closes the activity when
        // no history remains.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
