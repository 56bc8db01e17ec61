/*
 * Fragment for ViewPager use that turns setUserVisibleHint calls into onFirstLoad, onVisible and
 * onInvisible callbacks, and holds back the first-load call until the view exists. Subclasses
 * implement initView and override the callbacks they need.
 */
package com.renmetor.frame.base;

import android.os.Bundle;
import android.view.View;

/**
 * 懒加载的fragment
 */
public abstract class LazyFragment extends BaseFragment {

    //是否已经初始化了
    private Boolean isViewCreated = false;

    //是否第一次可见
    private Boolean isFirstVisible = true;

    public Boolean isFragmentVisible = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // isViewCreated becomes true only after initView, so no callback reaches a subclass before
        // its views are set up.
        initView();

        isViewCreated = true;

        // viewpager时可视,由setUserVisibleHint调用fragment可见
        if (isFragmentVisible && isFirstVisible) {
            // Covers a hint of true that arrived before the view existed; onVisible is not called
            // on this path.
            onFirstLoad();
            isFirstVisible = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isFragmentVisible = isVisibleToUser;

        // Example: the view is created, then a hint of true gives onFirstLoad followed by
        // onVisible; a later true gives only onVisible.
        if (isVisibleToUser && isViewCreated && isFirstVisible) {
            onFirstLoad();
            isFirstVisible = false;
        }

        if (isVisibleToUser && isViewCreated) {
            onVisible();
        }

        if (!isVisibleToUser && isViewCreated) {
            onInvisible();
        }
    }

    /**
     * 只会调用一次的方法
     */
    public void onFirstLoad() {
        /*viewpager+fragment只会在fragment第一次可见时调用一次
        你可以在这里进行一些加载网络数据的操作
        viewpager+fragment,只会初始化可见的fragment*/
    }

    /**
     * fragment可见
     */
    public void onVisible() {
        /*viewpager+fragment只会在fragment可见时调用
        你可以在这里进行一些操作*/
    }

    /**
     * fragment不可见
     */
    public void onInvisible() {
        /*viewpager+fragment只会在fragment不可见时调用
        你可以在这里进行一些操作或者停止某些操作*/
    }

    /**
     * 初始化view
     */
    public abstract void initView();
}
