/*
 * Presenter contract with an initial entry call and a data-loading call.
 */
package com.renmetor.frame.base.interf;

public interface IBasePresenter {

    /**
     * 主页面初始化方法
     */
    void onComing();

    /**
     * 获取
     */
    void getData();

}
