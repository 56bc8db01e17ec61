/*
 * View contract bound to WelComePresenter with a single callback that hands the welcome screen a
 * list of advertisements to load.
 */
package com.ralrenia.cache.view;

import com.renmetor.frame.base.interf.IBaseView;
import com.renmetor.frame.bean.Advertisment;
import com.ralrenia.cache.presenter.WelComePresenter;

import java.util.List;

public interface IWelcomeView extends IBaseView<WelComePresenter> {
    /**
     * 加载广告
     *
     * @param adBeans
     */
    void loadAdvertisement(List<Advertisment> adBeans);
}
