/*
 * Forwards analytics calls to the Umeng SDK through UMConfigure and MobclickAgent. initUM
 * configures the SDK with an app key and channel; the page and lifecycle methods pass straight to
 * MobclickAgent, and reportError sends a caller-supplied error text. The event overloads all
 * funnel into the four-argument statisticsEvent, filling omitted slots with empty strings, which
 * builds a string attribute map including the current user id and records it under the given key.
 * The constants are the keys callers pass as that event id.
 */
package com.renmetor.frame.utils

import android.content.Context
import com.renmetor.frame.base.BaseApplication
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.util.HashMap

object StatisticsUtils {
    /**
     * 初始化友盟统计分析组件
     *
     * @param context
     * @param key
     * @param channel
     */
    fun initUM(
        context: Context,
        key: String,
        channel: String
    ) {
        // Turns SDK logging off before init runs.
        UMConfigure.setLogEnabled(false)
        // Registers as a phone device; the final null fills the push-secret slot named in the KDoc
        // of the four-argument statisticsEvent.
        UMConfigure.init(
            context,
            key,
            channel,
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    /**
     * 友盟统计Activity崩溃
     * 该类实现依赖于友盟统计分析组件
     * 可将崩溃信息反馈到友盟后台推送至邮件，便于开发者快速定位错误
     *
     * @param context
     * @param string
     */
    fun reportError(
        context: Context,
        string: String
    ) {
        MobclickAgent.reportError(context, string)
    }

    /**
     * 手动统计页面(推荐方式)
     *
     * @param context
     */
    fun onPause(context: Context) {
        MobclickAgent.onPause(context)
    }

    /**
     * 手动统计页面(推荐方式)
     *
     * @param context
     */
    fun onResume(context: Context) {
        MobclickAgent.onResume(context)
    }

    /**
     * 手动统计fragment相关(页面)
     *
     * @param context
     */
    fun onPageStart(
        context: Context,
        name: String?
    ) {
        // Only the name is passed on; the matching onPageEnd call uses the same name to close this
        // page.
        MobclickAgent.onPageStart(name)
    }

    /**
     * 手动统计fragment相关(页面)
     *
     * @param context
     */
    fun onPageEnd(
        context: Context,
        name: String?
    ) {
        MobclickAgent.onPageEnd(name)
    }

    /**
     * 统计具体事件
     *
     * @param key 事件id
     */
    fun statisticsEvent(key: String) {
        // Omitted fields are passed as empty strings, so their attributes arrive as "" rather than
        // the text "null".
        statisticsEvent(key, "", "", "")
    }

    /**
     * 统计具体事件
     *
     * @param key  事件id
     * @param name 统计点名称
     */
    fun statisticsName(
        key: String,
        name: String?
    ) {
        // The name is stored in the title slot, with url and id left empty.
        statisticsEvent(key, "", name, "")
    }

    /**
     * 统计具体事件
     *
     * @param key 事件id
     * @param url 统计点值
     */
    fun statisticsEvent(
        key: String,
        url: String?
    ) {
        statisticsEvent(key, url, "", "")
    }

    /**
     * 统计具体事件
     *
     * @param key   事件id
     * @param url   路由
     * @param title 标题
     */
    fun statisticsEvent(
        key: String,
        url: String?,
        title: String?
    ) {
        statisticsEvent(key, url, title, "")
    }

    /**
     * 统计具体事件
     * 该类实现依赖于友盟统计分析组件
     * 事件添加步骤:
     *
     * @param key     在友盟统计分析后台申请得到的eventId
     *                1、初始化：继承自application，调用UMConfigure.init(Context context, String appKey,String channel, int deviceType, String pushSecret)。此接口只需在这里调用，请勿在BaseApplication基类或其他位置再次调用这个接口。具体参数请参考集成文档。
     *                2、埋点前的配置：调用该方法前，需要在开发者后台摘取eventId(即为参数key，用来唯一标示事件的ID，根据界面操作摘取并录入到代码中)。您可以根据埋点需求，登录开发者后台进行自定义事件OP(对新建自定义事件进行编辑操作)。
     *                3、调用该方法进行统计埋点后，您可以在U-APM后台或Android/iOS开发者后台实时查看统计结果。
     *                [该类实现依赖于友盟统计分析组件]
     * @param url     路由信息
     * @param title   标题信息
     * @param id      内容信息
     */
    @JvmStatic
    fun statisticsEvent(
        key: String,
        url: String?,
        title: String?,
        id: String?
    ) {
        // Every attribute is a String: concatenating with "" turns a null argument into the text
        // "null", e.g. url = null is sent as "null" while the shorter overloads send "".
        val map: MutableMap<String, Any?> =
            HashMap()
        map["url"] = "" + url
        // The id argument goes under the eventId attribute; the SDK event itself is identified by
        // key.
        map["eventId"] = "" + id
        map["title"] = "" + title
        // If the application context or its auth is null, the user_id attribute is the text
        // "null".
        map["user_id"] = "" + (BaseApplication.appContext?.auth?.user_id)
        // Events are recorded against the application context held by BaseApplication, not a
        // context from the caller.
        MobclickAgent.onEventObject(
            BaseApplication.appContext as Context?,
            key,
            map
        )
    }

    // 首页观看视频-长视频
    const val KEY_VIDEO_LONG_DETAIL = "video_long_detail"
    /**
     * Event ids for long-video detail actions; each must match an event id set up on the analytics
     * backend, as the statisticsEvent KDoc requires.
     */
    const val KEY_VIDEO_LONG_DETAIL_FAVORITES = "video_long_detail_favorites"
    const val KEY_VIDEO_LONG_DETAIL_SHARE = "video_long_detail_share"
    const val KEY_VIDEO_LONG_DETAIL_DOWNLOAD = "video_long_detail_download"
    const val KEY_VIDEO_LONG_DETAIL_LIKE = "video_long_detail_like"
    const val KEY_VIDEO_LONG_DETAIL_LIKE_UN = "video_long_detail_like_un"
    const val KEY_VIDEO_LONG_DETAIL_COMMENT = "video_long_detail_comment"
    const val KEY_VIDEO_LONG_DETAIL_TIME = "video_long_detail_time"

    //广告统计
    const val KEY_AD_VIDEO_DETAIL = "video_detail_fragment_ad" //视频播放详情 广告
    const val KEY_AD_HOME = "home_ad" //首页 广告

    // 首页观看视频-短视频 -----这里的只是上报 用户操作记录
    const val KEY_VIDEO_SHORT = "video_short"
    const val KEY_VIDEO_SHORT_LIKE = "video_short_like"
    const val KEY_VIDEO_SHORT_LIKE_UN = "video_short_like_un"
    const val KEY_VIDEO_SHORT_COMMENT = "video_short_comment"
    const val KEY_VIDEO_SHORT_SHARE = "video_short_share"

    //webView 游戏
    const val KEY_HOME_CLASSIFY = "home_ob_classify"
    const val KEY_OB_GAME_HOME = "home_ob"
    const val KEY_OB_GAME_HOME_DIALOG = "home_ob_dialog"
    const val KEY_OB_GAME_HOME_DIALOG_ITEM = "dialog_ob_dialog"
    const val KEY_OB_GAME_DZ = "dialog_ob_dz"
    const val KEY_OB_GAME_DZ_ITEM = "dialog_ob_dialog_dz_item"

    // 个人中心
    const val KEY_ONLINE_SERVICE = "online_service"
    const val KEY_PERSONAL_INFORMATION = "personal_information"
    const val KEY_MINE_OB_WALLET = "mine_ob_wallet"
    const val KEY_MINE_MSG = "mine_msg"
    const val KEY_MINE_SING_IN = "mine_sing_in"
    const val KEY_MINE_FEED_BACK = "mine_feed_back"
    const val KEY_MINE_KM_WALLET = "mine_km_wallet"
    const val KEY_MINE_OPEN_VIP = "mine_open_vip"
    const val KEY_SETTING = "mine_setting" // 我的-设置
    const val KEY_MY_SHARE = "mine_my_share" //我的-我的分享

    const val KEY_MY_BUY_VIDEO = "mine_my_buy_video"

    //接口统计
    const val KEY_LONG_INTERFACE_ERROR = "key_long_interface_error" //长视频三级接口 错误统计

    const val KEY_LONG_PLAY_ERROR = "key_long_play_error" //视频播放 错误埋点

    const val KEY_SHORT_PLAY_ERROR = "key_short_play_error" //短视频 错误统计

    //主页
    const val KEY_MAIN = "activity_main" //主页
}
