/*
 * LoadSir state callback whose view is inflated from the layout_empty resource.
 */
package com.ralrenia.cache.callback;

import com.kingja.loadsir.callback.Callback;
import com.ralrenia.cache.R;

/**
 * 默认的缺省布局
 */
public class EmptyCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_empty;
    }
}
