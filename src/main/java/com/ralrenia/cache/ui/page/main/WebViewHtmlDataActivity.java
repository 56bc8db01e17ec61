/*
 * Shows an HTML text passed in the intent inside a WebView under a given title. instance() sends
 * the title and text, and onCreate sets up the toolbar, configures the WebView in initView, then
 * loads the text in initData.
 */
package com.ralrenia.cache.ui.page.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renmetor.frame.base.BaseActivity;
import com.renmetor.frame.utils.CommonUtil;
import com.ralrenia.cache.R;

/**
 *
 * 显示Html格式的页面，mWebView
 *
 */
public class WebViewHtmlDataActivity extends BaseActivity {

    /**
     * Key for the HTML body text that instance() passes.
     */
    public static final String EXTRA_TYPE = "text";
    public static final String EXTRA_TITLE = "title";

    private WebView mWebView;

    public static void instance(Activity activity, String title, String text) {
        Intent intent = new Intent(activity, WebViewHtmlDataActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TYPE, text);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initToolbarStatus();
        initView();
        initData();
    }

    private void initData() {
        String text = getIntent().getStringExtra(EXTRA_TYPE);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setToolBarTitle(title);
        // The text is wrapped by CommonUtil.getHtmlData and loaded as UTF-8 HTML. A null base URL
        // makes the WebView use about:blank as the document's base.
        mWebView.loadDataWithBaseURL(null,CommonUtil.getHtmlData(text),"text/html","utf-8",null);
    }

    private void initView() {
        mWebView = findViewById(R.id.webview);
        // These settings are applied in initView, which runs before initData loads the content.
        WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(true);
        settings.setDefaultTextEncodingName("utf-8");
    }
}
