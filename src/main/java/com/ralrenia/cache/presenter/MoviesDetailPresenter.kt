/*
 * Carries out the actions on the movie detail tabs: guess-you-like lists, the promotion link,
 * caching, liking and following. Each call sends one request, bound to the fragment's lifecycle,
 * and reports success to one view method. Caching goes through a storage-permission prompt and,
 * when not on Wi-Fi, a confirm dialog first. The cache button passed in is disabled at the start
 * and enabled again on every path that does not end in initDownload.
 */
package com.ralrenia.cache.presenter

import android.app.Activity
import android.widget.CheckBox
import android.widget.ImageView
import android.app.AlertDialog
import com.shuyu.gsyvideoplayer.utils.NetworkUtils
import com.blankj.utilcode.util.PermissionUtils
import com.renmetor.frame.bean.Movies
import com.renmetor.frame.bean.PromoLink
import com.renmetor.frame.base.interf.IBasePresenter
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.CacheUrl
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.view.IMoviesDetailView
import com.trello.rxlifecycle2.components.support.RxFragment

/**
 * Presenter for the movie detail tabs. mView must be an RxFragment.
 */
class MoviesDetailPresenter(private val mView: IMoviesDetailView) : IBasePresenter {

    /**
     * Both methods are empty, so this presenter loads nothing by itself and acts only when its
     * public methods are called.
     */
    override fun onComing() {}

    override fun getData() {}

    /***猜你喜欢; a change of batch shows the loading dialog*/
    fun getGuessLikeList(page: Int, id: String?, isChange: Boolean) {
        RetrofitFactory.getInstance().moviesGuessLike(page, id)
            .compose(RxHelper.observableIO2Main(mView as RxFragment?))
            .subscribe(object : BaseObserver<ListEntity<Movies>?>((mView as RxFragment).activity, isChange) {
                override fun onHandleSuccess(t: ListEntity<Movies>?) {
                    // A null result becomes an empty list, so the view still gets a list and can
                    // clear the old one.
                    mView.initGuessLike(t?.list ?: ArrayList())
                }
            })
    }

    /***推广链接*/
    fun promoInfo() {
        RetrofitFactory.getInstance().getPromoLink()
            .compose(RxHelper.observableIO2Main(mView as RxFragment?))
            .subscribe(object : BaseObserver<PromoLink?>((mView as RxFragment).activity, true) {
                override fun onHandleSuccess(t: PromoLink?) {
                    if (t != null) mView.initShare(t)
                }
            })
    }

    /***缓存影片: the button stays disabled until the request ends or is refused*/
    fun cacheMovie(id: String?, activity: Activity?, iv: ImageView?) {
        // Without an activity the button is left as it was and nothing is requested.
        if (activity == null) return
        // Disabling first keeps repeat taps from starting a second flow while the prompt, dialog
        // or request is still open.
        iv?.isEnabled = false
        PermissionUtils.permission("STORAGE")
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: List<String>) {
                    // Off Wi-Fi the user confirms unless mobile downloads were allowed before.
                    if (!NetworkUtils.isWifiConnected(activity) && !AppSPUtils.isUseMobileNet()) {
                        // The checkbox in the dialog decides whether the choice is saved through
                        // AppSPUtils when the user confirms.
                        val box = CheckBox(activity)
                        box.setText(R.string.remember_choice)
                        AlertDialog.Builder(activity)
                            .setMessage(activity.getString(R.string.tips_not_wifi))
                            .setView(box)
                            .setPositiveButton(activity.getString(R.string.download_confirm)) { _, _ ->
                                AppSPUtils.setMobileNetEnable(box.isChecked)
                                requestCacheMovie(id, activity, iv)
                            }
                            .setNegativeButton(activity.getString(R.string.download_cancel)) { dialog, _ ->
                                dialog.dismiss()
                                // Cancel, back-out and a denied permission each enable the button
                                // again, because no request was made.
                                iv?.isEnabled = true
                            }
                            .setOnCancelListener { iv?.isEnabled = true }
                            .create().show()
                    } else {
                        requestCacheMovie(id, activity, iv)
                    }
                }

                override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
                    // A refused storage permission only shows a toast; nothing is cached.
                    ToastUtil.show(activity, activity.getString(R.string.nocache_tips))
                    iv?.isEnabled = true
                }
            })
            .request()
    }

    private fun requestCacheMovie(id: String?, activity: Activity, iv: ImageView?) {
        RetrofitFactory.getInstance().cacheAdd(id)
            .compose(RxHelper.observableIO2Main(mView as RxFragment?))
            .subscribe(object : BaseObserver<CacheUrl?>(activity, true) {
                override fun onHandleSuccess(t: CacheUrl?) {
                    // After a non-null download URL the button stays disabled here; a null body
                    // enables it again.
                    if (t != null) mView.initDownload(t) else iv?.isEnabled = true
                }

                override fun onHandleError(msg: String?) {
                    // After the base error handling the button is enabled, so the user can try
                    // again.
                    super.onHandleError(msg)
                    iv?.isEnabled = true
                }
            })
    }

    /***点赞*/
    fun upOrDown(id: String?) {
        RetrofitFactory.getInstance().moviesUpDown(id, 1)
            .compose(RxHelper.observableIO2Main(mView as RxFragment?))
            .subscribe(object : BaseObserver<Any?>((mView as RxFragment).activity, false) {
                override fun onHandleSuccess(t: Any?) {
                    // The view is told only on success, so a failed like leaves the screen
                    // unchanged.
                    mView.initLike()
                }
            })
    }

    /***关注/取消关注演员*/
    fun followActress(id: String?, position: Int) {
        RetrofitFactory.getInstance().followStar(id)
            .compose(RxHelper.observableIO2Main(mView as RxFragment?))
            .subscribe(object : BaseObserver<Any?>((mView as RxFragment).activity, true) {
                override fun onHandleSuccess(t: Any?) {
                    // The position is handed back unchanged, so the view knows which actress row
                    // to update.
                    mView.updateFollowState(position)
                }
            })
    }

    /***订阅/取消订阅出品方*/
    fun followProduct(id: String?) {
        RetrofitFactory.getInstance().followProduct(id)
            .compose(RxHelper.observableIO2Main(mView as RxFragment?))
            .subscribe(object : BaseObserver<Any?>((mView as RxFragment).activity, true) {
                override fun onHandleSuccess(t: Any?) {
                    // The view updates the subscribe state only after the server accepted the
                    // change.
                    mView.updateSubState()
                }
            })
    }
}
