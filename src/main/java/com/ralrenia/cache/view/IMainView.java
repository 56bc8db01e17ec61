/*
 * View contract bound to MainPresenter with three display callbacks: an update dialog for an
 * AppVersion, a notice dialog for a list of placards, and a sign-in bonus given a string array and
 * a flag.
 */
package com.ralrenia.cache.view;

import com.renmetor.frame.base.interf.IBaseView;
import com.ralrenia.cache.bean.AppVersion;
import com.ralrenia.cache.bean.SystemPlacard;
import com.ralrenia.cache.presenter.MainPresenter;

import java.util.List;

public interface IMainView extends IBaseView<MainPresenter> {

    /**
     * 显示应用更新对话框
     *
     * @param appEntity
     */
    void showUpdateAppDialog(AppVersion appEntity);


    /**
     * 显示公告
     *
     * @param placardList
     */
    void showNoticeDialog(List<SystemPlacard> placardList);

    /**
     * 显示签到红包
     * @param data
     * @param isAll
     */
    void showBonus(String[] data, boolean isAll);


}
