/*
 * View contract parameterized by its presenter type T.
 */
package com.renmetor.frame.base.interf;

public interface IBaseView<T> {
    void initView();

    void initViewListener();

    void setPresenter(T presenter);
}
