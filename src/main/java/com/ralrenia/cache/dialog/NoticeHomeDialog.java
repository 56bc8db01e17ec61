/*
 * Shows a notice on the home screen as a dialog: its title in a text view and its HTML body in a
 * WebView that is built in code and sized to its content. When the page finishes loading, a script
 * caps every image at the view's width. Any link the page tries to follow goes to
 * ActivityHelper.jumpBrowser instead. showFullScreen opens the dialog centered at full width, and
 * touching outside does not close it. Either of two buttons dismisses it.
 */
package com.ralrenia.cache.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmetor.frame.utils.CommonUtil;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.SystemPlacard;
import com.ralrenia.cache.common.ActivityHelper;

public class NoticeHomeDialog extends Dialog {

    private final Context context;
    private final SystemPlacard systemPlacard;
    private WebView webView;

    public NoticeHomeDialog(Context context, SystemPlacard placard) {
        super(context, R.style.home_notice_dialog);
        this.context = context;
        this.systemPlacard = placard;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_note);

        TextView title = findViewById(R.id.sys_note_title_t);
        LinearLayout content = (LinearLayout) findViewById(R.id.sys_note_content_t);
        content.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        CommonUtil.tvSetText(systemPlacard.getTitle(), title);

        // Clears the container so the WebView added below is its only child.
        content.removeAllViews();
        webView = new WebView(context);
        webView.setVerticalScrollBarEnabled(true); //设置WebView的竖直滚动条是否可见
        webView.setHorizontalScrollBarEnabled(false); //设置WebView的水平滚动条是否可见
        // JavaScript must be on for the image script in imgReset to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true); //设置WebView是否支持使用屏幕控件或手势进行缩放，默认是true，支持缩放
        webView.getSettings().setDisplayZoomControls(false); //设置WebView使用内置的缩放机制时，是否展现在屏幕缩放控件上
        webView.getSettings().setBuiltInZoomControls(true);//设置WebView使用内置缩放机制

        webView.setWebViewClient(new MyWebViewClient());

        // Wrap-content sizing lets the view take the size of the page instead of filling the
        // container.
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The HTML is loaded with no base URL and is read as UTF-8.
        webView.loadDataWithBaseURL(null, systemPlacard.getContent(), "text/html; charset=UTF-8", null, null);
        // These override the scrollbar settings made above, so neither scrollbar is shown.
        webView.setHorizontalScrollBarEnabled(false); //水平不显示小方块
        webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        
        content.addView(webView);

        findViewById(R.id.sys_note_info_t).setOnClickListener(v -> dismiss());
        findViewById(com.mm.momo2.R.id.iv_finish).setOnClickListener(v -> dismiss());
    }
    /**
     * Shows the dialog first, then widens its window to match the parent width and centers it. The
     * dialog also stops cancelling on outside touches.
     */
    public void showFullScreen() {
        show();
        Window window = getWindow();
        //内容全屏
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        //点击外部不关闭窗体
        setCanceledOnTouchOutside(false);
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
