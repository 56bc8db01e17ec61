/*
 * Fills the mine tab from five separate requests, all bound to the fragment's lifecycle and
 * delivered on the main thread. The user profile and the remaining view count are stored on the
 * application object before the view sees them, so other screens can read them too. The balance,
 * fans and sign-in requests return at once for a visitor, so nothing for them reaches the view.
 * Failures are silent, except that a failed profile request shows the stored user again.
 */
package com.ralrenia.cache.presenter

import com.renmetor.frame.bean.UserInfo
import com.renmetor.frame.utils.RxHelper
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.bean.MySignInEntity
import com.ralrenia.cache.bean.ViewTimes
import com.ralrenia.cache.bean.vip.PayAmountEntity
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.presenter.interf.IMineFgPresenter
import com.ralrenia.cache.view.IMineFgView
import com.ralrenia.shortvideo.dc.FansData
import com.ralrenia.shortvideo.net.RetrofitVideoFactory
import com.ralrenia.shortvideo.net.ShortVideoObserver
import com.trello.rxlifecycle2.components.support.RxFragment

/**
 * Presenter for the mine tab. mView must be an RxFragment; visitors only get their profile and
 * view count, the wallet, fans and sign-in parts are for members.
 */
class MineFgPresenter(private val mView: IMineFgView) : IMineFgPresenter {

    /**
     * The five requests start together and none waits for another, so the view methods can be
     * called in any order.
     */
    override fun onComing() {
        getData()
        getViewTimes()
        payAmount()
        getFans()
        getSignInList()
    }

    /***用户信息*/
    override fun getData() {
        RetrofitFactory.getInstance().mineData()
            .compose(RxHelper.observableIO2Main(mView as RxFragment?))
            .subscribe(object : BaseObserver<UserInfo?>((mView as RxFragment).activity, false) {
                override fun onHandleSuccess(t: UserInfo?) {
                    if (t != null) {
                        // Only a non-null user replaces the stored one, so an empty answer keeps
                        // the previous profile.
                        PlayerApplication.appContext.setUserInfo(t)
                    }
                    // The view always gets the application's copy, which is the new user on
                    // success and the older stored one otherwise.
                    mView.showData(PlayerApplication.appContext.userInfo)
                }

                override fun onHandleError(msg: String?) {
                    // The cached user is shown again so the refresh ends.
                    mView.showData(PlayerApplication.appContext.userInfo)
                }
            })
    }

    /***余额*/
    fun payAmount() {
        // Visitors never request a balance, so showPayAmount is not called for them.
        if (PlayerApplication.appContext.isVisitor) return
        RetrofitFactory.getInstance().getPayAmount()
            .compose(RxHelper.observableIO2Main(mView as RxFragment?))
            .subscribe(object : BaseObserver<PayAmountEntity?>((mView as RxFragment).activity, false) {
                override fun onHandleSuccess(t: PayAmountEntity?) {
                    if (t != null) mView.showPayAmount(t)
                }
            })
    }

    /***今日剩余观看次数*/
    fun getViewTimes() {
        RetrofitFactory.getInstance().getViewTimes()
            .compose(RxHelper.observableIO2Main(mView as RxFragment?))
            .subscribe(object : BaseObserver<ViewTimes?>((mView as RxFragment).activity, false) {
                override fun onHandleSuccess(t: ViewTimes?) {
                    // A missing body or count becomes 0, so the view shows "0" rather than
                    // nothing; a count of 3 becomes "3".
                    val times = (t?.view_times ?: 0).toString()
                    // The count is kept on the application as a string, in the same form the view
                    // receives.
                    PlayerApplication.appContext.re_today_view_times = times
                    mView.showViewTimes(times)
                }

                // Errors are ignored, so the view keeps whatever count it showed before.
                override fun onHandleError(msg: String?) {}
            })
    }

    /***关注和粉丝数量*/
    private fun getFans() {
        if (PlayerApplication.appContext.isVisitor) return
        // This request goes through the short-video client and its own observer type, not the main
        // RetrofitFactory.
        RetrofitVideoFactory.getInstance().getUserFans()
            .compose(RxHelper.observableIO2Main(mView as RxFragment?))
            .subscribe(object : ShortVideoObserver<FansData>((mView as RxFragment).activity, false) {
                override fun onHandleSuccess(t: FansData?) {
                    // The fans data is passed on even when it is null, so the view must accept
                    // null.
                    mView.showFans(t)
                }

                override fun onHandleError(msg: String) {}
            })
    }

    /***签到信息*/
    private fun getSignInList() {
        if (PlayerApplication.appContext.isVisitor) return
        RetrofitFactory.getInstance().getSignInList()
            .compose(RxHelper.observableIO2Main(mView as RxFragment?))
            .subscribe(object : BaseObserver<MySignInEntity?>((mView as RxFragment).activity, false) {
                override fun onHandleSuccess(t: MySignInEntity?) {
                    // A null sign-in body leaves the view unchanged.
                    if (t != null) mView.showSignInData(t)
                }

                override fun onHandleError(msg: String?) {}
            })
    }
}
