/*
 * View contract bound to HomeFgPresenter that receives a recommend list and a category list, plus
 * an argument-less error callback and a signal that refreshing has finished.
 */
package com.ralrenia.cache.view;

import com.renmetor.frame.base.interf.IBaseView;
import com.ralrenia.cache.bean.Category;
import com.ralrenia.cache.bean.Recommend;
import com.ralrenia.cache.presenter.HomeFgPresenter;

import java.util.List;

public interface IHomeFgView extends IBaseView<HomeFgPresenter> {
    void initRecommend(Recommend.RecommendList recommends);


    void initCategory(List<Category> categories);

    void onError();

    void onFinishRefresh();
}
