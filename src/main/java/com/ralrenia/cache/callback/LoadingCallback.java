/*
 * LoadSir state that shows layout_loading; onReloadEvent returns true, marking a tap as handled,
 * so the loading view starts no reload.
 */
package com.ralrenia.cache.callback;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.ralrenia.cache.R;

//页面加载中的Callback
public class LoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_loading;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }
}
