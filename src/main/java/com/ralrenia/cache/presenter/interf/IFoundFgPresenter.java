/*
 * Presenter contract for the discovery screen, adding a jump to search.
 */
package com.ralrenia.cache.presenter.interf;

import com.renmetor.frame.base.interf.IBasePresenter;

/**
 * 发现
 */
public interface IFoundFgPresenter extends IBasePresenter {

    void jumpToSearchUI();

}
