/*
 * Chat-home view contract bound to FoundChatPresenter: showData receives a ChatHomeBean, onError
 * receives a failure message.
 */
package com.ralrenia.cache.view;

import com.renmetor.frame.base.interf.IBaseView;
import com.ralrenia.cache.bean.chat.ChatHomeBean;
import com.ralrenia.cache.presenter.FoundChatPresenter;

public interface IFoundChatView extends IBaseView<FoundChatPresenter> {
    void showData(ChatHomeBean bean);

    void onError(String msg);
}
