package com.ralrenia.cache.presenter.interf;

import android.content.Context;

import com.renmetor.frame.base.interf.IBasePresenter;

/**
 * 首页
 */
public interface IHomeFgPresenter extends IBasePresenter {
    /**
     * 初始化
     */
    @Override
    void getData();
    /**
     * 销毁
     */
    void destroy();
    /**
     * 首页显示弹出框
     */
    void getDialogTips();
    /**
     * 跳转WebView
     */
    void jumpToWebPage(Context context,String url,String title);

}
