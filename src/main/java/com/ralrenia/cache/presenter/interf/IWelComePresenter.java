/*
 * Presenter contract for the welcome screen that checks first launch and opens the splash or main
 * screen.
 */
package com.ralrenia.cache.presenter.interf;

import com.renmetor.frame.base.interf.IBasePresenter;

/**
 * 欢迎
 */
public interface IWelComePresenter extends IBasePresenter {

    boolean isFirstComeInApp();

    //跳转SplashActivity
    void jumpSplashActivity();

    //跳转MainActivity
    void jumpToMainActivity();
}
