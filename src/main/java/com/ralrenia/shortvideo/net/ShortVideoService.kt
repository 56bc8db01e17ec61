/*
 * Declares the short-video backend API as a Retrofit interface: Retrofit builds the
 * implementation, and every call is a POST whose response is wrapped in BaseEntity and delivered
 * as an RxJava Observable. Methods that take @Field parameters are form-encoded. Methods with no
 * parameters post without a body. The one multipart call takes its headers per call through a map.
 * Paged lists send page and size fields, and the interface itself enforces no order between calls,
 * such as between the upload-config, OSS-upload and save steps.
 */
package com.ralrenia.shortvideo.net

import com.renmetor.frame.bean.Auth
import com.renmetor.frame.bean.BaseEntity
import com.renmetor.frame.bean.ShortVideoBean
import com.renmetor.frame.bean.ShortVideoHome
import com.ralrenia.shortvideo.dc.ActionStatus
import com.ralrenia.shortvideo.dc.AttentionData
import com.ralrenia.shortvideo.dc.FansData
import com.ralrenia.shortvideo.dc.HotShortVideoData
import com.ralrenia.shortvideo.dc.LikeVideo
import com.ralrenia.shortvideo.dc.LongAdData
import com.ralrenia.shortvideo.dc.MarqueeData
import com.ralrenia.shortvideo.dc.MyShortVideoBean
import com.ralrenia.shortvideo.dc.ShortVideoComment
import com.ralrenia.shortvideo.dc.ShortVideoIsPlay
import com.ralrenia.shortvideo.dc.ShortVideoShare
import com.ralrenia.shortvideo.dc.TagData
import com.ralrenia.shortvideo.dc.UpLoadLimit
import com.ralrenia.shortvideo.dc.UpLoadVideoResult
import com.ralrenia.shortvideo.dc.UpdateCover
import com.ralrenia.shortvideo.dc.UploadData
import com.ralrenia.shortvideo.dc.VideoInfo
import com.ralrenia.shortvideo.dc.VideoShortAd
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ShortVideoService {

    /**
     * 获取访客信息
     */
    @FormUrlEncoded
    @POST("/api/app/init_userinfo")
    fun initVisitor(@Field("device_id") deviceId: String): Observable<BaseEntity<Auth>>

    /**获取滚动广告*/
    @POST("/api/marquee")
    fun getScrollAd(): Observable<BaseEntity<MarqueeData>>

    /**
     * 获取短视频页视频的广告
     */
    @POST("/api/videogg")
    fun getVideoAd(): Observable<BaseEntity<VideoShortAd>>

    /**上报广告展示*/
    @FormUrlEncoded
    @POST("/api/marqueetotal")
    fun marqueetotal(@Field("id") id: String): Observable<BaseEntity<Any>>

    /**上报短视频广告展示*/
    @FormUrlEncoded
    @POST("/api/shortvideototal")
    fun shortvideototal(@Field("id") id: String): Observable<BaseEntity<Any>>

    /**获取我的短视频列表*/
    @FormUrlEncoded
    @POST("/api/userVideo")
    fun getVideoList(
        @Field("page") page: Int, @Field(
            "size"
        ) pageSize: Int
    ): Observable<BaseEntity<VideoInfo>>

    /**确认我的兴趣标签*/
    @FormUrlEncoded
    @POST("/api/usertagadd")
    fun confirmTags(@Field("user_tags") tagString: String): Observable<BaseEntity<Any>>

    /**获取我的兴趣标签*/
    @get:POST("/api/usertag")
    val videoTagList: Observable<BaseEntity<TagData>>

    /**获取我的短视频推荐数据*/
    @POST("/api/getData")
    fun getMyVideo(): Observable<BaseEntity<MyShortVideoBean>>

    /**获取长视频信息流广告数据*/
    @POST("/api/longVideoAdvertisement")
    fun getLongVideoAdvertisement(): Observable<BaseEntity<LongAdData>>

    /**
     * 获取短视频列表
     */
    @FormUrlEncoded
    @POST("/api/videorb")
    fun getHotVideoList(
        @Field("page") page: Int, @Field("size") size: Int
    ): Observable<BaseEntity<HotShortVideoData>>

    /**上传视频配置项*/
    @POST("/api/getUpdateConfing")
    fun getUploadLimit(): Observable<BaseEntity<UpLoadLimit>>

    /**获取上传视频数据*/
    @get:POST("/api/urlVideo")
    val uploadUrl: Observable<BaseEntity<UploadData>>

    /**上传短视频至OSS*/
    @Multipart
    @POST("/file")
    fun uploadShortVideoOss(
        @HeaderMap headers: Map<String, String>,
        @Part("type") body: RequestBody,
        @Part file: MultipartBody.Part
    ): Observable<BaseEntity<UpLoadVideoResult>>

    /**上传并保存短视频*/
    @FormUrlEncoded
    @POST("/api/saveVideo")
    fun editUploadShortVideo(
        @Field("video_id") video_id: String,
        @Field("name") name: String,
        @Field("urlpath") videoUrl: String,
        @Field("video_time") video_time: Int
    ): Observable<BaseEntity<Any>>

    /**上传短视频至服务器*/
    @FormUrlEncoded
    @POST("/api/addVideo")
    fun upLoadShortVideo(
        @Field("name") name: String,
        @Field("urlpath") videoUrl: String,
        @Field("video_time") video_time: Int,
        @Field("address") address: String
    ): Observable<BaseEntity<Any>>

    /**更新封面*/
    @FormUrlEncoded
    @POST("/api/coverPicture")
    fun updateCover(@Field("urlpath") id: String): Observable<BaseEntity<UpdateCover>>

    /**删除短视频*/
    @FormUrlEncoded
    @POST("/api/delUserVideo")
    fun deleteVideo(@Field("video_id") id: String): Observable<BaseEntity<Any>>

    /**短视频用户评论*/
    @FormUrlEncoded
    @POST("/api/userComment")
    fun userComment(
        @Field("video_id") video_id: String,
        @Field("video_name") video_name: String,
        @Field("content") content: String
    ): Observable<BaseEntity<Any>>

    /**短视频用户评论列表*/
    @FormUrlEncoded
    @POST("/api/userCommentList")
    fun getShortVideoComment(
        @Field("video_id") video_id: String,
        @Field("page") page: Int
    ): Observable<BaseEntity<ShortVideoComment>>

    /**短视频播放数量*/
    @FormUrlEncoded
    @POST("/api/isVideoData")
    fun addPlay(@Field("video_id") video_id: String): Observable<BaseEntity<ShortVideoIsPlay>>

    /**短视频点赞*/
    @FormUrlEncoded
    @POST("/api/userLike")
    fun likeVideo(@Field("video_id") video_id: String): Observable<BaseEntity<LikeVideo>>

    /**我喜欢的短视频列表*/
    @FormUrlEncoded
    @POST("/api/likeList")
    fun likeVideoList(
        @Field("page") page: Int,
        @Field("size") size: Int
    ): Observable<BaseEntity<List<ShortVideoBean>>>

    /**用户关注*/
    @FormUrlEncoded
    @POST("/api/attention")
    fun follow(@Field("p_id") p_id: String): Observable<BaseEntity<ActionStatus>>

    /**用户关注列表*/
    @POST("/api/attentionList")
    fun getAttentionList(): Observable<BaseEntity<List<AttentionData>>>

    /**视频置顶*/
    @FormUrlEncoded
    @POST("/api/isTop")
    fun topVideo(@Field("video_id") video_id: String): Observable<BaseEntity<ActionStatus>>

    @POST("/api/getUserAttention")
    fun getUserFans(): Observable<BaseEntity<FansData>>

    /**
     * This sends the video id under the form field video_id, even though the Kotlin parameter is
     * named id. It returns ShortVideoShare, which is what the caller builds its share content
     * from.
     */
    @FormUrlEncoded
    @POST("/api/shareVideo")
    fun shareText(@Field("video_id") id: String): Observable<BaseEntity<ShortVideoShare>>

    /**
     * This posts a paged request for another user's video home page. It sends p_id, the same field
     * name that follow uses, along with page and size in the same way as the other paged lists.
     * The result is a ShortVideoHome rather than a plain list, so paging state stays with the
     * caller.
     */
    @FormUrlEncoded
    @POST("/api/getOtherData")
    fun getVideoHome(
        @Field("p_id") p_id: String,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): Observable<BaseEntity<ShortVideoHome>>

    /**提交短视频使用时间*/
    @FormUrlEncoded
    @POST("/api/usertime")
    fun submitUserTime(
        @Field("start_time") start_time: Long,
        @Field("end_time") end_time: Long
    ): Observable<BaseEntity<Any>>
}
