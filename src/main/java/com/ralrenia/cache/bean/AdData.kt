package com.ralrenia.cache.bean

import java.io.Serializable

/**
@description:
广告
字段	注释
s_top	启动页上
s_under	启动页中
z_top	主页上
z_under	主页中
dy_top	大厅上
dy_under	大厅中
class_top	类型上
class_under	类型中
z_list_top	类型对应的列表上
z_list_under	类型对应的列表中
c_video	小视频列表上
activity_list	优惠活动列表
activity_banner	优惠活动轮播广告
 */
class AdData : Serializable{
    /**
     * Setters are private, so outside this class each slot is read-only. A slot stays null until
     * something fills its backing field, so readers must treat null as no ads there.
     */
    var s_top: List<AdDataItem>? = null//启动页上
        private set
    var s_under: List<AdDataItem>? = null//启动页中
        private set
    var z_top: List<AdDataItem>? = null//主页上
        private set
    var z_under: List<AdDataItem>? = null//主页中
        private set
    var dy_top: List<AdDataItem>? = null//大厅上
        private set
    var dy_under: List<AdDataItem>? = null//大厅中
        private set
    var class_top: List<AdDataItem>? = null//类型上
        private set
    var class_under: List<AdDataItem>? = null//类型中
        private set
    var z_list_top: List<AdDataItem>? = null//类型对应的列表上
        private set
    var z_list_under: List<AdDataItem>? = null//类型对应的列表中
        private set
    var c_video: List<AdDataItem>? = null//小视频列表上
        private set
    var activity_list: List<AdDataItem>? = null//优惠活动列表
        private set
    var activity_banner: List<AdDataItem>? = null//优惠活动轮播广告
        private set
}
