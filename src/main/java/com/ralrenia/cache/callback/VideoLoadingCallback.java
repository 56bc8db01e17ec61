/*
 * LoadSir loading state for video pages, inflated from layout_loading2.
 */
package com.ralrenia.cache.callback;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.ralrenia.cache.R;

//视频页面加载的Callback
public class VideoLoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_loading2;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returning true consumes the tap, so LoadSir does not pass clicks on the loading view to
        // its reload listener.
        return true;
    }

}
