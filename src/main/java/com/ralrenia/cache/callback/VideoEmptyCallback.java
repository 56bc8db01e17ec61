/*
 * LoadSir state callback whose view is inflated from the layout_empty2 resource.
 */
package com.ralrenia.cache.callback;

import com.kingja.loadsir.callback.Callback;
import com.ralrenia.cache.R;

//视频页面无数据加载
public class VideoEmptyCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_empty2;
    }
}
