/*
 * Shows a system notice as a dialog: its title in a text view and its HTML body in a WebView that
 * is built in code and put in the content container. When the page finishes loading, a script caps
 * every image at the view's width. Any link the page tries to follow is passed to
 * ActivityHelper.jumpBrowser instead of loading inside the dialog. Either of two buttons closes
 * it.
 */
package com.ralrenia.cache.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmetor.frame.utils.CommonUtil;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.SystemPlacard;
import com.ralrenia.cache.common.ActivityHelper;

public class NoticeDialog extends Dialog {

    private Context context;
    private SystemPlacard systemPlacard;
    private WebView webView;

    public NoticeDialog(Context context, SystemPlacard placard) {
        super(context, R.style.update_dialog);
        this.context = context;
        this.systemPlacard = placard;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sys_note);

        TextView title = findViewById(R.id.sys_note_title_t);
        LinearLayout content = (LinearLayout) findViewById(R.id.sys_note_content_t);
        content.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        CommonUtil.tvSetText(systemPlacard.getTitle(), title);

        // Clears the container so the WebView added below is its only child.
        content.removeAllViews();
        // Built from the context given to the constructor, which is also the one used to open
        // links.
        webView = new WebView(context);
        webView.setVerticalScrollBarEnabled(true); //设置WebView的竖直滚动条是否可见
        webView.setHorizontalScrollBarEnabled(false); //设置WebView的水平滚动条是否可见
        // JavaScript must be on for the image script in imgReset to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true); //设置WebView是否支持使用屏幕控件或手势进行缩放，默认是true，支持缩放
        webView.getSettings().setDisplayZoomControls(false); //设置WebView使用内置的缩放机制时，是否展现在屏幕缩放控件上
        webView.getSettings().setBuiltInZoomControls(true);//设置WebView使用内置缩放机制

        webView.setWebViewClient(new MyWebViewClient());

        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The HTML is loaded with no base URL, as UTF-8, and fills the container.
        webView.loadDataWithBaseURL(null, systemPlacard.getContent(), "text/html; charset=UTF-8", null, null);

        content.addView(webView);

        findViewById(R.id.sys_note_info_t).setOnClickListener(v -> dismiss());
        findViewById(com.mm.momo2.R.id.iv_finish).setOnClickListener(v -> dismiss());
    }


    /**
     * Makes the WebView background fully transparent, then runs a script that gives each img a max
     * width of 100% and a height of 100%.
     */
    private void imgReset() {
        //属性控制图片宽度充满屏幕
        webView.setBackgroundColor(0x00000000);
        webView.loadUrl("javascript:(function(){" +
                "var obJs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<obJs.length;i++){ " +
                "var img = obJs[i]; " +
                "img.style.maxWidth = '100%'; " +
                "img.style.height = '100%';" +
                "}" +
                "})()");

    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            imgReset();
        }

        //设置加载前的函数
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            ActivityHelper.jumpBrowser(context, url);
            // Returning true stops the WebView from loading the URL itself after handing it to the
            // browser.
            return true;
        }
    }
}
