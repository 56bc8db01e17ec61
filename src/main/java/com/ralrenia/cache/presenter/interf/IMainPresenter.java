package com.ralrenia.cache.presenter.interf;

import com.renmetor.frame.base.interf.IBasePresenter;

/**
 * MainActivity
 *
 */
public interface IMainPresenter extends IBasePresenter {

}
