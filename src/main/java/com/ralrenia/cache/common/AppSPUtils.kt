package com.ralrenia.cache.common

import android.content.Context
import android.text.TextUtils
import com.renmetor.frame.bean.Auth
import com.renmetor.frame.common.Constants
import com.renmetor.frame.common.Glides
import com.renmetor.frame.utils.SpUtil
import com.renmetor.frame.utils.SpUtil.Companion.put
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.bean.AdData
import com.ralrenia.cache.bean.AppVersion
import com.ralrenia.cache.bean.Category
import com.ralrenia.cache.bean.ConfigEntity
import com.ralrenia.cache.bean.ConfigEntity.CategoryHome
import com.ralrenia.cache.bean.ConfigEntity.VideoCornerMaker
import com.ralrenia.cache.bean.HostEntity
import com.ralrenia.cache.bean.MyShareEntity
import com.ralrenia.cache.bean.Recommend.RecommendList
import com.ralrenia.cache.bean.SystemPlacard
import com.ralrenia.cache.bean.chat.msg.ReceiptItemBean
import com.ralrenia.cache.bean.config.WinNewEntity
import com.ralrenia.cache.tools.LocalJsonUtils
import com.ralrenia.shortvideo.dc.LongAdData
import com.ralrenia.shortvideo.dc.MarqueeData
import com.ralrenia.shortvideo.dc.UpLoadLimit
import com.ralrenia.shortvideo.net.BaseUrl

/**
 * Each value is kept in preferences through SpUtil. Objects are stored as Gson JSON strings, and
 * an empty string means nothing has been saved yet. Saving null stores the text "null", which Gson
 * reads back as null.
 */
object AppSPUtils {
    private const val KEY_VISITOR_USER_AUTH = "KEY_VISITOR_USER_AUTH"
    private const val KEY_WIN_DATA = "winData"
    private const val KEY_NO_READ_USER = "KEY_NO_READ" //是否读取过,不读取聊天对象红点
    private const val KEY_BANNER_AD = "KEY_BANNER_AD" //banner广告
    private const val KEY_SCROLL_AD = "KEY_SCROLL_AD"
    private const val KEY_LONG_AD = "KEY_LONG_AD"
    private const val KEY_IS_USE_MOBILE_NET = "isUseMobileNet"
    private const val KEY_SYSTEM_PLACARD = "SystemPlacard" //系统消息
    private const val KEY_MY_SHARE_ENTITY = "MyShareEntity"
    private const val KEY_CHECK_APK = "CheckApk"
    private const val KEY_CATEGORY = "categoryV2"
    private const val KEY_CORNER_MAKER = "cornerMaker" //角标
    private const val KEY_CONFIG = "ConfigEntity"
    private const val KEY_HOST_ENTITY = "hostEntityKeyV2"
    private const val KEY_HOST_URL = "hostUrlKey"
    private const val KEY_VIDEO_LAST_PAGE = "video_last_page" //上次浏览
    private const val KEY_CHANNELS = "channelsKey"
    private const val KEY_MY_CHANNEL_IDS = "myChannelIds" //我的内容版块
    const val KEY_RECOMMEND = "recommendKey" //推荐列表
    const val KEY_CLICK_OB_GAME_TIME = "clickObGameTime" //上次点击时间


    private fun putHostEntity(data: HostEntity?) {
        put(KEY_HOST_ENTITY, Gson().toJson(data))
    }

    val hostEntity: HostEntity?
        get() {
            // The cast assumes this key is only ever written with a String value.
            val hostEntityStr: String = SpUtil.get(KEY_HOST_ENTITY, "") as String
            return if (hostEntityStr.isEmpty()) null else Gson().fromJson(
                hostEntityStr,
                HostEntity::class.java
            )
        }

    /**
     * Starts from the bundled host.json and appends the saved host entries to its json list, asset
     * entries first. Without host.json the result is null even if a saved entity exists. If either
     * json list is null, nothing is merged.
     */
    fun getAllHostEntity(context: Context?): HostEntity? {
        val hostEntityStr: String = SpUtil.get(KEY_HOST_ENTITY, "") as String
        val configHostEntity: HostEntity? = if (hostEntityStr.isEmpty())
            null
        else
            Gson().fromJson(hostEntityStr, HostEntity::class.java)

        var hostJson: String? = LocalJsonUtils.getJson(context, "host.json")
        var assetHostEntity: HostEntity? =
            if (TextUtils.isEmpty(hostJson)) null else Gson().fromJson(hostJson, HostEntity::class.java)

        if (configHostEntity != null && assetHostEntity != null) {
            configHostEntity.json?.let { assetHostEntity.json?.addAll(it) }
        }
        return assetHostEntity
    }

    @JvmStatic
    fun putHostUrl(json: String) {
        put(KEY_HOST_URL, json)
    }

    @JvmStatic
    fun getHostUrl(): String {
        // Falls back to the built-in address until putHostUrl has been called.
        return SpUtil.get(KEY_HOST_URL, "https://api.host.example") as String
    }

    /**
     * ids must not be null, because the !! throws. Each id must also be free of commas, or it
     * would split into several ids on reading.
     */
    @JvmStatic
    fun putMyChannelIds(ids: List<String>?) {
        putString(KEY_MY_CHANNEL_IDS, TextUtils.join(",", ids!!))
    }

    @JvmStatic
    fun getMyChannelIds(): List<String> {
        // Reads the comma-joined string back. For example, "3,7,12" gives ["3", "7", "12"]. An
        // empty or unreadable value gives an empty list.
        val ids = SpUtil.getSp(PlayerApplication.appContext)
            ?.getString(KEY_MY_CHANNEL_IDS, "")
        var list: List<String> = ArrayList<String>()
        ids?.let {
            if (!TextUtils.isEmpty(it)) {
                list = ArrayList(listOf(*it.split(",".toRegex()).toTypedArray()))
            }
        }

        return list
    }

    @JvmStatic
    fun putWinData(data: List<WinNewEntity>?) {
        put(KEY_WIN_DATA, Gson().toJson(data))
    }

    @JvmStatic
    val winData: List<WinNewEntity>
        get() {
            val dataStr: String = SpUtil.get(KEY_WIN_DATA, "") as String
            return if (dataStr.isEmpty()) ArrayList()
            else Gson().fromJson(dataStr, object : TypeToken<List<WinNewEntity?>?>() {}.type)
        }

    /**
     * Only the first string is stored and any extras are ignored. Calling with no strings throws.
     */
    fun putString(key: String?, vararg strings: String) {
        put(key, strings[0])
    }

    @JvmStatic
    fun saveRecommendList(recommend: RecommendList?) {
        put(KEY_RECOMMEND, Gson().toJson(recommend))
    }

    @JvmStatic
    fun getRecommendList(): RecommendList? {
        val recommend: String = SpUtil.get(KEY_RECOMMEND, "") as String
        return if (recommend.isEmpty()) null else Gson().fromJson(
            recommend,
            RecommendList::class.java
        )
    }

    @JvmStatic
    fun setLastPlayId(lastPlayId: String?) {
        put(KEY_VIDEO_LAST_PAGE, lastPlayId)
    }

    /**
     * Returns an empty string when no video has been recorded yet.
     */
    var lastPlayId: String?
        get() = SpUtil.get(KEY_VIDEO_LAST_PAGE, "") as String
        @JvmName("putLastPlayId") set(value) = setLastPlayId(value)

    @JvmStatic
    fun setMobileNetEnable(isUseMobileNet: Boolean) {
        put(KEY_IS_USE_MOBILE_NET, isUseMobileNet)
    }

    @JvmStatic
    fun isUseMobileNet(): Boolean {
        // Mobile data use is off until it is set.
        return SpUtil.get(KEY_IS_USE_MOBILE_NET, false) as Boolean
    }

    @JvmStatic
    fun saveChannels(mListEntity: List<Category>?) {
        put(KEY_CHANNELS, Gson().toJson(mListEntity))
    }

    @JvmStatic
    fun getChannels(): List<Category?> {
        val data = SpUtil.get(KEY_CHANNELS, "") as String
        return if (data.isEmpty()) ArrayList()
        else Gson().fromJson<List<Category?>>(
            data,
            object : TypeToken<List<Category?>?>() {}.type
        )
    }

    @JvmStatic
    fun saveShareData(data: MyShareEntity?) {
        put(KEY_MY_SHARE_ENTITY, Gson().toJson(data))
    }

    @JvmStatic
    fun getShareData(): MyShareEntity? {
        val shareData: String = SpUtil.get(KEY_MY_SHARE_ENTITY, "") as String
        return if (shareData.isEmpty()) null else Gson().fromJson(
            shareData,
            MyShareEntity::class.java
        )
    }

    fun saveCheckApk(data: AppVersion?) {
        put(KEY_CHECK_APK, Gson().toJson(data))
    }

    fun getCheckApk(): AppVersion? {
        val checkApk: String = SpUtil.get(KEY_CHECK_APK, "") as String
        return if (checkApk.isEmpty()) null else Gson().fromJson(checkApk, AppVersion::class.java)
    }


    private fun saveSystemPlacard(data: SystemPlacard?) {
        put(KEY_SYSTEM_PLACARD, Gson().toJson(data))
    }

    fun getSystemPlacard(): SystemPlacard? {
        val card: String = SpUtil.get(KEY_SYSTEM_PLACARD, "") as String
        return if (card.isEmpty()) null else Gson().fromJson(card, SystemPlacard::class.java)
    }


    private fun saveCategory(data: CategoryHome?) {
        put(KEY_CATEGORY, Gson().toJson(data))
    }

    private fun saveVideoHost(videoUrl: String?) {
        put(Constants.KEY_VIDEO_HOST, videoUrl)
    }

    @JvmStatic
    fun getCategory(): CategoryHome? {
        val category: String = SpUtil.get(KEY_CATEGORY, "") as String
        return if (category.isEmpty()) null else Gson().fromJson(
            category,
            CategoryHome::class.java
        )
    }

    fun saveVideoCornerMaker(movie_subscript: VideoCornerMaker?) {
        put(KEY_CORNER_MAKER, Gson().toJson(movie_subscript))
    }

    @JvmStatic
    val cornerMaker: VideoCornerMaker?
        get() {
            val maker: String = SpUtil.get(KEY_CORNER_MAKER, "") as String
            return if (maker.isEmpty()) null else Gson().fromJson(
                maker,
                VideoCornerMaker::class.java
            )
        }

    /**
     * The whole config is stored first. Its parts are then copied to their own keys, so the other
     * getters can read them without parsing the full config. When data is null, only KEY_CONFIG is
     * overwritten and the part keys keep their earlier values.
     */
    fun saveConfig(data: ConfigEntity?) {
        put(KEY_CONFIG, Gson().toJson(data))
        if (data != null) {
            saveCheckApk(data.checkVesrion)
            saveSystemPlacard(data.msgHome)
            saveCategory(data.homeCategory)
            // An empty or missing video_url falls back to BaseUrl.BASE_URL, so the video host key
            // is never left empty after a non-null config.
            saveVideoHost(if (TextUtils.isEmpty(data.video_url)) BaseUrl.BASE_URL else data.video_url)
            saveVideoCornerMaker(data.movie_Subscript)
            data.wintick?.games?.let { putWinData(it) }
            putHostEntity(data.getHost)
            PlayerApplication.appContext.promoLink = data.promo_link

            data.movie_play_adv?.let {
                if (it.size > 0) {
                    // Banner pictures are preloaded only when their pic is non-empty; empty
                    // entries are skipped.
                    for (bannerItem in it) {
                        if (!TextUtils.isEmpty(bannerItem.pic))
                            Glides.preload(PlayerApplication.appContext, bannerItem.pic)
                    }
                }
            }
        }
    }


    @JvmStatic
    fun getConfig(): ConfigEntity? {
        val configStr: String = SpUtil.get(KEY_CONFIG, "") as String
        return if (configStr.isEmpty()) null else Gson().fromJson(
            configStr, ConfigEntity::class.java
        )
    }


    fun saveUploadConfig(limit: UpLoadLimit?) {
        put(Constants.GLOBAL_VIDEO_CONFIG, Gson().toJson(limit))
        // is_tag == 1 stores false. Any other value, including a null limit, stores true.
        if (limit?.is_tag == 1) {
            put(Constants.HAS_SHORT_VIDEO_TAG, false)
        } else {
            put(Constants.HAS_SHORT_VIDEO_TAG, true)
        }
    }

    fun saveUploadUrl(videoUpload: String) {
        put(Constants.KEY_UPLOAD, videoUpload)
    }

    /**
     * toString() is used here instead of a cast, so a non-String stored value does not throw.
     */
    fun getUpLoadUrl(): String {
        return SpUtil.get(Constants.KEY_UPLOAD, "").toString()
    }

    /**
     * The key carries the current user id, so each account keeps its own map. For example, userId
     * 42 gives "KEY_NO_READ42". Reading uses whichever user is logged in at that moment.
     */
    fun saveNoReadMsg(data: HashMap<Int, ReceiptItemBean>?) {
        put(
            KEY_NO_READ_USER + PlayerApplication.appContext.userInfo.userId,
            Gson().toJson(data)
        )
    }

    @JvmStatic
    fun getNoReadMsg(): HashMap<Int, ReceiptItemBean> {
        val noRead: String = SpUtil.get(
            KEY_NO_READ_USER + PlayerApplication.appContext.userInfo.userId,
            ""
        ) as String
        // Gson writes the Int map keys as JSON strings. The TypeToken turns them back into Int
        // keys on reading.
        return if (noRead.isEmpty()) HashMap<Int, ReceiptItemBean>() else Gson().fromJson(
            noRead,
            object : TypeToken<HashMap<Int, ReceiptItemBean>?>() {}.type
        )
    }

    @JvmStatic
    fun putVisitorAuth(data: Auth?) {
        put(KEY_VISITOR_USER_AUTH, Gson().toJson(data))
    }

    @JvmStatic
    fun getVisitorAuth(): Auth? {
        val auth: String = SpUtil.get(KEY_VISITOR_USER_AUTH, "") as String
        return if (auth.isEmpty()) null else Gson().fromJson(auth, Auth::class.java)
    }

    @JvmStatic
    fun putAdData(data: AdData?) {
        put(KEY_BANNER_AD, Gson().toJson(data))
    }


    @JvmStatic
    fun getAdData(): AdData? {
        val adData: String = SpUtil.get(KEY_BANNER_AD, "") as String
        return if (adData.isEmpty()) null else Gson().fromJson(adData, AdData::class.java)
    }

    @JvmStatic
    fun putScrollAdData(data: MarqueeData?) {
        put(KEY_SCROLL_AD, Gson().toJson(data))
    }

    @JvmStatic
    fun getScrollAdData(): MarqueeData? {
        val adData: String = SpUtil.get(KEY_SCROLL_AD, "") as String
        return if (adData.isEmpty()) null else Gson().fromJson(adData, MarqueeData::class.java)
    }

    @JvmStatic
    fun putLongAdData(data: LongAdData?) {
        put(KEY_LONG_AD, Gson().toJson(data))
    }

    @JvmStatic
    val longAdData: LongAdData?
        get() {
            val adData: String = SpUtil.get(KEY_LONG_AD, "") as String
            return if (adData.isEmpty()) null else Gson().fromJson(adData, LongAdData::class.java)
        }
}
