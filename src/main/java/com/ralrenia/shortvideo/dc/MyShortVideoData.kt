package com.ralrenia.shortvideo.dc

/**
 * is_top is the only mutable field, so pin state can change in place; video_img and url_path may
 * be null.
 */
data class MyShortVideoData(
    val id: String,
    //视频名称
    val name: String,
    //用户名称
    val nick_name: String,
    //视频封面
    val video_img: String?,
    //用户id
    val user_id: String,
    //归属地
    val address: String,
    //是否置顶
    var is_top: Int,
    //视频时长
    val video_time: String,
    //视频地址
    val url_path: String?,
    //审核状态
    val status: Int,
    //驳回原因
    val reject_cause: String,
    //创建视频类型
    val video_type: Int,
    //点赞数
    val like: Int,
    //评论数
    val comment: Int,
    //创建时间
    val create_time: String,
    //修改时间
    val update_time:String
) {
    @JvmName("is_topCall") fun is_top() = is_top
    @JvmName("set_topCall") fun set_top(value: Int) { is_top = value }
}
