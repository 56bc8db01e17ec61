/*
 * View contract bound to MineFgPresenter with six callbacks, each receiving one piece of
 * profile-page data: user info, fans, pay amount, a sign-in entity, a banner list and a view-times
 * string.
 */
package com.ralrenia.cache.view;

import com.renmetor.frame.base.interf.IBaseView;
import com.renmetor.frame.bean.UserInfo;
import com.ralrenia.cache.bean.MineBanner;
import com.ralrenia.cache.bean.MySignInEntity;
import com.ralrenia.cache.bean.vip.PayAmountEntity;
import com.ralrenia.cache.presenter.MineFgPresenter;
import com.ralrenia.shortvideo.dc.FansData;

import java.util.List;

public interface IMineFgView extends IBaseView<MineFgPresenter> {
    void showData(UserInfo bean);
    void showFans(FansData bean);

    void showPayAmount(PayAmountEntity payAmountData);

    void showSignInData(MySignInEntity myViewTimes);

    void showMineBanner(List<MineBanner> list);

    void showViewTimes(String viewTimes);
}
