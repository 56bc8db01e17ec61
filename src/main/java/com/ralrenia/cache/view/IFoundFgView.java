/*
 * View contract bound to FoundFgPresenter that receives a SheetData to build its sheet list, or an
 * error message.
 */
package com.ralrenia.cache.view;

import com.renmetor.frame.base.interf.IBaseView;
import com.ralrenia.cache.bean.SheetData;
import com.ralrenia.cache.presenter.FoundFgPresenter;

/**
 * 找片视图层
 */
public interface IFoundFgView extends IBaseView<FoundFgPresenter> {
    void initSheetList(SheetData sheetList);

    void onError(String msg);
}
