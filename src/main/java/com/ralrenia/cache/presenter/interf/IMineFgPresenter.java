package com.ralrenia.cache.presenter.interf;

import com.renmetor.frame.base.interf.IBasePresenter;

/**
 * 我
 */
public interface IMineFgPresenter extends IBasePresenter {
    /**
     * 初始化
     */
   @Override
   void getData();

}
