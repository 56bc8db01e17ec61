package com.ralrenia.cache.presenter.interf;

import com.renmetor.frame.base.interf.IBasePresenter;

/**
 * 频道
 */
public interface IChannelPresenter extends IBasePresenter {

}
