/*
 * Holds one hot short-video entry: title, ids, uploader name and avatar, play count, cover image,
 * like, comment and follow counts or flags, and playback path.
 */
package com.ralrenia.shortvideo.dc

data class HotShortVideoItem(
    val video_name: String,   //标题
    var pool_id: Int?,   //视频id
    val username: String?,
    val user_id: Int?,
    val video_play_count: Int?, //播放量
    val video_img: String,      //视频图片
    val avatar: String?,      //用户头像
    val like: Int,    //是否喜欢
    val is_like: Int,    //是否喜欢
    val comment: Int,   //评论总数
    val is_attention: Int, //是否关注
    val video_path: String //播放地址
) {
    /**
     * Function form of the flag; JvmName gives it a JVM method name distinct from the property
     * getter.
     */
    @JvmName("is_likeCall") fun is_like() = is_like
    @JvmName("is_attentionCall") fun is_attention() = is_attention
}
