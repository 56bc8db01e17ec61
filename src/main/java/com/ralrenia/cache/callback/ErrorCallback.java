/*
 * LoadSir state callback whose view is inflated from layout_error, shown for failed requests.
 */
package com.ralrenia.cache.callback;

import com.kingja.loadsir.callback.Callback;
import com.ralrenia.cache.R;

/**
 * 默认的请求失败的布局
 */
public class ErrorCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_error;
    }
}
