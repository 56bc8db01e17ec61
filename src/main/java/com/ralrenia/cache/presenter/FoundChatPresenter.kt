/*
 * Loads the chat home data and passes it to the view. onComing and getData both start the same
 * request, which runs on an IO thread, delivers on the main thread and is bound to the fragment's
 * lifecycle. The result goes to showData, and an empty or failed result goes to onError.
 */
package com.ralrenia.cache.presenter

import com.renmetor.frame.base.interf.IBasePresenter
import com.renmetor.frame.utils.RxHelper
import com.ralrenia.cache.bean.chat.ChatHomeBean
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.view.IFoundChatView
import com.trello.rxlifecycle2.components.support.RxFragment

/**
 * Presenter for the chat home (rooms, active users, banners). mView must be an RxFragment.
 */
class FoundChatPresenter(private val mView: IFoundChatView) : IBasePresenter {

    override fun onComing() {
        getData()
    }

    /***聊天首页*/
    override fun getData() {
        RetrofitFactory.getInstance().getChatHome()
            .compose(RxHelper.observableIO2Main(mView as RxFragment?))
            .subscribe(object : BaseObserver<ChatHomeBean?>((mView as RxFragment).activity, false) {
                override fun onHandleSuccess(t: ChatHomeBean?) {
                    // A null body is treated as an error, so the view can still end its
                    // pull-to-refresh.
                    if (t != null) mView.showData(t) else mView.onError("")
                }

                override fun onHandleError(msg: String?) {
                    // The base handling runs first, then the view receives the message, or "" when
                    // it is null.
                    super.onHandleError(msg)
                    mView.onError(msg ?: "")
                }
            })
    }
}
