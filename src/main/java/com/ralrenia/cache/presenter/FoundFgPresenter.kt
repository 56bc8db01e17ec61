/*
 * Loads the sheet list for its fragment and opens search from it. getData runs one request bound
 * to the fragment's lifecycle and results arrive on the main thread. A non-null result goes to
 * initSheetList, and a null or failed result goes to onError. jumpToSearchUI needs the fragment to
 * be attached, because it uses the host activity.
 */
package com.ralrenia.cache.presenter

import com.renmetor.frame.utils.RxHelper
import com.ralrenia.cache.bean.SheetData
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.presenter.interf.IFoundFgPresenter
import com.ralrenia.cache.view.IFoundFgView
import com.trello.rxlifecycle2.components.support.RxFragment

/**
 * Presenter for the sheet (playlist) page. mView must be an RxFragment.
 */
class FoundFgPresenter(private val mView: IFoundFgView) : IFoundFgPresenter {

    override fun onComing() {
        getData()
    }

    /***歌单列表*/
    override fun getData() {
        RetrofitFactory.getInstance().getSheetList()
            .compose(RxHelper.observableIO2Main(mView as RxFragment?))
            .subscribe(object : BaseObserver<SheetData?>((mView as RxFragment).activity, false) {
                override fun onHandleSuccess(t: SheetData?) {
                    // A null body is reported as an error with an empty message.
                    if (t != null) mView.initSheetList(t) else mView.onError("")
                }

                override fun onHandleError(msg: String?) {
                    super.onHandleError(msg)
                    mView.onError(msg ?: "")
                }
            })
    }

    override fun jumpToSearchUI() {
        // A detached fragment has no activity, so the jump is skipped rather than failing.
        val activity = (mView as RxFragment).activity ?: return
        ActivityHelper.jumpSearchActivity(activity, "", null, null)
    }
}
