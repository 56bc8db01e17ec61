/*
 * Hosts a WebView that loads the URL given to the constructor. The URL and both flags go into the
 * fragment arguments and are read back from there in every callback. When the floating menu is on,
 * it is shown when the view is created, hidden and shown again with the fragment, and destroyed
 * with the view. The host activity calls onBackPressed to step back through the page history
 * before handling back itself.
 */
package com.ralrenia.cache.ui.fragment.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import com.renmetor.frame.base.BaseFragment
import com.gyf.immersionbar.ImmersionBar
import com.ralrenia.cache.R
import com.ralrenia.cache.tools.FloatViewUtils
import com.ralrenia.cache.ui.fragment.game.CommonWebChromeClient
import com.ralrenia.cache.ui.fragment.game.MiddlewareWebViewClient
import com.yw.game.floatmenu.FloatMenuView

/**
 * Web page fragment. needTopPad keeps the page below the status bar; needFloatBtn shows the
 * floating refresh/back menu while the fragment is shown.
 */
class AppWebFragment(url: String? = null, needTopPad: Boolean = false, needFloatBtn: Boolean = false) :
    BaseFragment() {

    /**
     * The WebView is held only between onViewCreated and onDestroyView, and is null outside that
     * span.
     */
    private var mWebView: WebView? = null

    init {
        // Kept in the arguments, so a fragment rebuilt by the system loads the same page.
        arguments = Bundle().apply {
            putString("url", url)
            putBoolean("needTopPad", needTopPad)
            putBoolean("needFloatBtn", needFloatBtn)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_app_web, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (requireArguments().getBoolean("needTopPad")) {
            // The status bar height becomes the top padding of the root view.
            view.setPadding(0, ImmersionBar.getStatusBarHeight(requireActivity()), 0, 0)
        }
        val progressBar = view.findViewById<ProgressBar>(R.id.pb_app_web)
        mWebView = view.findViewById(R.id.web_app_fragment)
        // JavaScript, DOM storage and wide-viewport layout are switched on before any page loads.
        mWebView?.settings?.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
        }
        mWebView?.webViewClient = MiddlewareWebViewClient()
        mWebView?.webChromeClient = object : CommonWebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progressBar.progress = newProgress
                // The bar stays visible until progress reaches 100 and hides at that point.
                progressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }
        }
        val url = requireArguments().getString("url")
        // A null or empty URL loads nothing, so the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView?.loadUrl(url!!)
        }
        if (requireArguments().getBoolean("needFloatBtn")) {
            showFloatBtn()
        }
    }

    private fun showFloatBtn() {
        FloatViewUtils.showView(requireActivity(), object : FloatMenuView.OnMenuClickListener {
            override fun onItemClick(position: Int, title: String) {
                // Menu items are matched by their title text against the FloatViewUtils constants.
                if (FloatViewUtils.REFRESH == title) {
                    mWebView?.reload()
                } else if (FloatViewUtils.BACK == title) {
                    // Goes through the host's own back handling, as the back key does.
                    activity?.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                    // A key-down then a key-up of back is sent to the activity, the pair a real
                    // key press produces.
                    activity?.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
                }
            }

            // Dismissal is ignored, and the menu stays owned by FloatViewUtils.
            override fun dismiss() {}
        })
    }

    /**
     * Goes back in the page history; false when there is none, so the host handles back.
     */
    fun onBackPressed(): Boolean {
        // A missing WebView counts as having no history, so the host handles back.
        if (mWebView?.canGoBack() == true) {
            mWebView?.goBack()
            return true
        }
        return false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Without the flag, hiding and showing the fragment leave the floating menu alone.
        if (requireArguments().getBoolean("needFloatBtn")) {
            if (hidden) FloatViewUtils.hideFloat() else FloatViewUtils.showFloat()
        }
    }

    override fun onResume() {
        super.onResume()
        // WebView onResume and onPause follow the fragment's own lifecycle.
        mWebView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mWebView?.onPause()
    }

    override fun onDestroyView() {
        if (requireArguments().getBoolean("needFloatBtn")) {
            // The floating menu is removed before the WebView is destroyed, so it does not outlive
            // the page.
            FloatViewUtils.destroyFloat()
        }
        mWebView?.destroy()
        // Clearing the field makes any later safe call on the WebView do nothing instead of
        // touching a destroyed view.
        mWebView = null
        super.onDestroyView()
    }
}
