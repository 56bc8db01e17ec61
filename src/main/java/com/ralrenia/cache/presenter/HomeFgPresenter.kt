/*
 * Runs the home screen's network requests: the recommended list, the home categories, upload
 * limits, banner and scroll ads, and a once-a-day click statistic. Each request is composed with
 * RxHelper.observableIO2Main and bound to the view cast to RxFragment. Each result either goes to
 * the view or is stored through AppSPUtils or SpUtil. Categories come from the cached config or
 * from the network, are kept in the shared categories field, and are then filtered by
 * refreshHomeCategories into the user's tabs. The constructor registers with EventBus, so destroy
 * must be called to unregister.
 */
package com.ralrenia.cache.presenter

import android.content.Context
import android.text.TextUtils
import com.renmetor.frame.utils.AppLogs
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.SpUtil
import com.renmetor.frame.utils.ToastUtil
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.bean.AdData
import com.ralrenia.cache.bean.Category
import com.ralrenia.cache.bean.ConfigEntity
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.Recommend
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.presenter.interf.IHomeFgPresenter
import com.ralrenia.cache.view.IHomeFgView
import com.ralrenia.shortvideo.dc.MarqueeData
import com.ralrenia.shortvideo.dc.UpLoadLimit
import com.ralrenia.shortvideo.net.RetrofitVideoFactory
import com.ralrenia.shortvideo.net.ShortVideoObserver
import com.trello.rxlifecycle2.components.support.RxFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * mView must be an RxFragment, because every request casts it to one for lifecycle binding and for
 * its activity.
 */
class HomeFgPresenter(private val mView: IHomeFgView) : IHomeFgPresenter {
    /**
     * Holds the full category list from the latest load. It stays null until getCategory or
     * getHomeCategory succeeds, and refreshHomeCategories does nothing while it is null.
     */
    private var categories: List<Category>? = null

    /***获取首页推荐数据*/
    fun getRecommend() {
            // Each call starts a new request. The view gets
            // onFinishRefresh on completion and onError on failure.
            RetrofitFactory.getInstance().homeRecommendList()
                .compose(RxHelper.observableIO2Main(mView as RxFragment?))
                .subscribe(object : BaseObserver<Recommend?>(
                    (mView as RxFragment).activity, false
                ) {
                    // A null body or null list is ignored, which leaves the view's current
                    // recommendations in place.
                    override fun onHandleSuccess(t: Recommend?) {
                        if (t?.list != null) {
                            mView.initRecommend(t.list)
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                        mView.onFinishRefresh()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mView.onError()
                    }
                })
        }

    fun clickObGameStatistics() {
        val clickObGameTime = SpUtil.get("clickObGameTime", 0L) as Long
        // 24*60*60*1000 is 86,400,000 ms. The request fires on first use, or when more than a day
        // has passed since the last success.
        if (clickObGameTime == 0L || System.currentTimeMillis() - clickObGameTime > 24 * 60 * 60 * 1000) {
            RetrofitFactory.getInstance().clickObGame().compose(
                RxHelper.observableIO2Main(mView as RxFragment?)
            ).subscribe(object :
                BaseObserver<Any?>((mView as RxFragment).activity, false) {
                override fun onHandleSuccess(any: Any?) {
                    // The time is saved only on success, so a failed request is retried on the
                    // next call.
                    SpUtil.put("clickObGameTime", System.currentTimeMillis())
                }

                override fun onHandleError(msg: String) {}
            })
        }
    }


    /*** 获取首页分类*/
    fun getCategory(isFirst: Boolean) {
        // The cached config is used only on the first load; later calls and a missing cache always
        // go to the network.
        if (!isFirst || AppSPUtils.getCategory() == null) {
            getHomeCategory()
            return
        }
        // If the cast or any later step throws, the catch falls back to the network request.
        try {
            val category = AppSPUtils.getCategory() as ConfigEntity.CategoryHome
            categories = category.list
            // An empty list is not saved, so the previously saved channels stay as they are.
            if (category.list.isNotEmpty()) {
                AppSPUtils.saveChannels(category.list)
            }
            var myChannelIds = AppSPUtils.getMyChannelIds() as ArrayList<String>
            // When the user has no saved channel IDs, every category is selected in list order.
            // For example, ids 3 and 1 give ["3","1"].
            if (myChannelIds.isEmpty()) {
                for (category1 in categories!!) {
                    myChannelIds.add(category1.id.toString())
                }
                AppSPUtils.putMyChannelIds(myChannelIds)
            }
            refreshHomeCategories()
        } catch (e: Exception) {
            getHomeCategory()
            AppLogs.d("getCategory:$e")
        }
    }

    //初始化上传配置
    fun requestUploadConfig() {
        RetrofitVideoFactory.getInstance().getUploadLimit().compose(
            RxHelper.observableIO2Main(mView as RxFragment?)
        ).subscribe(object : ShortVideoObserver<UpLoadLimit>(
            (mView as RxFragment).activity,
            false
        ) {
            override fun onHandleSuccess(limit: UpLoadLimit?) {
                AppSPUtils.saveUploadConfig(limit)
            }

            override fun onHandleError(msg: String) {}
        })
    }

    private fun getHomeCategory() {
        RetrofitFactory.getInstance().homeCategory()
            .compose(RxHelper.observableIO2Main(mView as RxFragment?))
            .subscribe(
                object : BaseObserver<ListEntity<Category>?>(
                    (mView as RxFragment).activity,
                    false
                ) {
                    override fun onHandleSuccess(t: ListEntity<Category>?) {
                        categories = t?.list
                        val list = categories
                        // A null list makes the view fall back to the channels saved earlier, and
                        // the selection is left untouched.
                        if (list == null) {
                            mView.initCategory(AppSPUtils.getChannels())
                            return
                        }
                        // An empty list is not saved, but refreshHomeCategories still runs and
                        // gives the view an empty tab list.
                        if (list.isNotEmpty()) {
                            AppSPUtils.saveChannels(t!!.list)
                        }
                        var myChannelIds = AppSPUtils.getMyChannelIds() as ArrayList<String>
                        if (myChannelIds.isEmpty()) {
                            for (category1 in categories!!) {
                                myChannelIds.add(category1.id.toString())
                            }
                            AppSPUtils.putMyChannelIds(myChannelIds)
                        }
                        refreshHomeCategories()
                    }

                    // On failure the view first shows its error state and then gets the saved
                    // channels.
                    override fun onHandleError(msg: String) {
                        super.onHandleError(msg)
                        mView.onError()
                        mView.initCategory(AppSPUtils.getChannels())
                    }
                })
    }

    /**
     * The outer loop runs over the saved IDs, so tabs follow the saved order, not the server
     * order. For example, saved ["5","2"] with categories 2, 5 and 9 gives [5, 2]. IDs without a
     * matching category are dropped, and ids are compared as strings.
     */
    fun refreshHomeCategories() {
        if (categories == null) {
            return
        }
        val myChannelIds = AppSPUtils.getMyChannelIds()
        val my = ArrayList<Category>()
        for (id in myChannelIds) {
            for (category in categories!!) {
                if (id == category.id.toString()) {
                    my.add(category)
                }
            }
        }
        // The tabs are the user's channels, in the order ChannelActivity saved them.
        mView.initCategory(my)
    }

    /**
     * Runs on the main thread for any posted String. Only "refresh_home_categories" acts.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    fun eventReceiver(eventType: String) {
        if (eventType == "refresh_home_categories") {
            refreshHomeCategories()
        }
    }

    override fun onComing() {}
    /**
     * Undoes the registration made in init. Without it the bus keeps this presenter and its view.
     */
    override fun destroy() {
        EventBus.getDefault().unregister(this)
    }

    override fun getData() {}
    override fun getDialogTips() {
        // Returns without any request when no user info is set.
        if (PlayerApplication.appContext.userInfo == null) {
            return
        }
        RetrofitFactory.getInstance().homeDialogTips()
    }

    /***
     * 跳网页
     */
    override fun jumpToWebPage(context: Context, title: String, url: String) {
        // A null or empty url shows a toast and opens nothing.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(PlayerApplication.appContext, "网页地址为空")
            return
        }
        ActivityHelper.jumpAppWebViewActivity(context, url, title, true)
    }

    /**
     * Registration happens on construction, so eventReceiver can fire before any request is made.
     */
    init {
        EventBus.getDefault().register(this)
    }

    /**
     * Starts two independent requests with no ordering between them.
     */
    fun getAd() {
        getBannerAd()
        getScrollAd()
    }

    //获取banner广告
    fun getBannerAd() {
        RetrofitFactory.getInstance().getAd()
            .compose(RxHelper.observableIO2Main(mView as RxFragment?))
            .subscribe(object : BaseObserver<AdData?>((mView as RxFragment).activity, false) {
                override fun onHandleSuccess(t: AdData?) {
                    // A null result keeps the previously stored ad data.
                    if (t != null) {
                        AppSPUtils.putAdData(t)
                    }
                }
            })
    }

    //获取滚动广告
    fun getScrollAd() {
        RetrofitVideoFactory.getInstance().getScrollAd()
            .compose(RxHelper.observableIO2Main(mView as RxFragment?))
            .subscribe(object :
                ShortVideoObserver<MarqueeData>((mView as RxFragment).activity, false) {
                override fun onHandleSuccess(t: MarqueeData?) {
                   // A null result keeps the previously stored scroll data.
                   if (t != null) {
                        AppSPUtils.putScrollAdData(t)
                    }
                }
            })
    }
}
