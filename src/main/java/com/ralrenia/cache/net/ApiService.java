/*
 * Declares, as Retrofit annotations, the HTTP contract between the app and its backend. It covers
 * sign-in and device registration, configuration and version checks, movie and short-video
 * browsing, comments and favourites, disk folders, payments, chat and game sessions. Every method
 * sends a POST and gets back an Observable whose item is a BaseEntity carrying that endpoint's
 * payload type. Retrofit builds the implementation at run time, so callers hold only this
 * interface. Each Observable is cold: the request goes out once per subscription and again on each
 * resubscription or retry.
 */
package com.ralrenia.cache.net;

import com.renmetor.frame.bean.Auth;
import com.renmetor.frame.bean.BaseEntity;
import com.renmetor.frame.bean.Movies;
import com.renmetor.frame.bean.PromoLink;
import com.renmetor.frame.bean.UserInfo;
import com.ralrenia.cache.bean.ActorMovie;
import com.ralrenia.cache.bean.AdData;
import com.ralrenia.cache.bean.AppVersion;
import com.ralrenia.cache.bean.Banner;
import com.ralrenia.cache.bean.CacheMovie;
import com.ralrenia.cache.bean.CacheUrl;
import com.ralrenia.cache.bean.Category;
import com.ralrenia.cache.bean.ConfigEntity;
import com.ralrenia.cache.bean.DZListData;
import com.ralrenia.cache.bean.FeedBack;
import com.ralrenia.cache.bean.FeedBackType;
import com.ralrenia.cache.bean.HostServiceEntity;
import com.ralrenia.cache.bean.HtmlEntiy;
import com.ralrenia.cache.bean.KeyWords;
import com.ralrenia.cache.bean.ListEntity;
import com.ralrenia.cache.bean.MovieBuyResult;
import com.ralrenia.cache.bean.MoviesAndTag;
import com.ralrenia.cache.bean.MoviesComment;
import com.ralrenia.cache.bean.MoviesDetail;
import com.ralrenia.cache.bean.MoviesTag;
import com.ralrenia.cache.bean.MvSearchType;
import com.ralrenia.cache.bean.MyShareEntity;
import com.ralrenia.cache.bean.MyShareHistoryEntity;
import com.ralrenia.cache.bean.MyShareHistoryItemEntity;
import com.ralrenia.cache.bean.MySignInEntity;
import com.ralrenia.cache.bean.MyVipEntity;
import com.ralrenia.cache.bean.Nation;
import com.ralrenia.cache.bean.NewMessageEntity;
import com.ralrenia.cache.bean.Notice;
import com.ralrenia.cache.bean.ObGame;
import com.ralrenia.cache.bean.ObGameToken;
import com.ralrenia.cache.bean.ObPayEntity;
import com.ralrenia.cache.bean.ObPayment;
import com.ralrenia.cache.bean.PayResult;
import com.ralrenia.cache.bean.PlayRecord;
import com.ralrenia.cache.bean.ProductData;
import com.ralrenia.cache.bean.ProductDetail;
import com.ralrenia.cache.bean.Question;
import com.ralrenia.cache.bean.RechargeData;
import com.ralrenia.cache.bean.RechargeMoney;
import com.ralrenia.cache.bean.RechargeStatus;
import com.ralrenia.cache.bean.Recommend;
import com.ralrenia.cache.bean.SheetData;
import com.ralrenia.cache.bean.SheetDetail;
import com.ralrenia.cache.bean.SheetFolder;
import com.ralrenia.cache.bean.SheetFolderList;
import com.ralrenia.cache.bean.SmsCode;
import com.ralrenia.cache.bean.Star;
import com.ralrenia.cache.bean.StarDetailData;
import com.ralrenia.cache.bean.StarListData;
import com.ralrenia.cache.bean.SubscriptionProduct;
import com.ralrenia.cache.bean.SubscriptionStart;
import com.ralrenia.cache.bean.ThemeDetail;
import com.ralrenia.cache.bean.UpdateAvatarResult;
import com.ralrenia.cache.bean.VideoBean;
import com.ralrenia.cache.bean.VideoComment;
import com.ralrenia.cache.bean.VideoData;
import com.ralrenia.cache.bean.VideoShare;
import com.ralrenia.cache.bean.VideoTag;
import com.ralrenia.cache.bean.ViewTimes;
import com.ralrenia.cache.bean.VipBuyData;
import com.ralrenia.cache.bean.chat.ChatHomeBean;
import com.ralrenia.cache.bean.chat.msg.ChatSearUInfoBean;
import com.ralrenia.cache.bean.home.HomeItemEntity;
import com.ralrenia.cache.bean.login.RegisterEntity;
import com.ralrenia.cache.bean.vip.PayAmountEntity;
import com.ralrenia.cache.bean.vip.PayHistoryEntity;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {

    /**
     * 验证码获取
     *
     * @param global_area_code 区号
     * @param mobile           手机号
     * @param operate          操作类型
     */
    @FormUrlEncoded
    @POST("/api/app/send_sms_code")
    Observable<BaseEntity<SmsCode>> getSmsCode(@Field("global_area_code") String global_area_code, @Field("mobile") String mobile,
                                               @Field("operate") int operate);

    /**
     * 登录
     *
     * @param global_area_code 区号
     * @param mobile           手机号码
     * @param verify_code      验证码
     * @param promo_code       推广码
     */
    @FormUrlEncoded
    @POST("/api/member/login_mobile")
    Observable<BaseEntity<Auth>> login(@Field("global_area_code") String global_area_code, @Field("mobile") String mobile,
                                       @Field("verify_code") String verify_code, @Field("promo_code") String promo_code);

    /**
     * 登出
     */
    @POST("/api/member/logout")
    Observable<BaseEntity<Auth>> loginout();

    /*
     * 注册
     * @param global_area_code
     * @param mobile
     * @param verify_code
     */
    @FormUrlEncoded
    @POST("/api/member/register_mobile")
    Observable<BaseEntity<Auth>> register(@Field("verify_code") String verify_code, @Field("global_area_code") String global_area_code,
                                          @Field("promo_code") String promo_code, @Field("mobile") String mobile);

    /**
     * 推广链接
     */
    @POST("/api/app/promo_link")
    Observable<BaseEntity<PromoLink>> getPromoLink();

    /**
     * 推广链接qrcode
     */
    @FormUrlEncoded
    @POST("/api/member/scan_promo_qrcode")
    Observable<BaseEntity<HtmlEntiy>> getQrResult(@Field("promo_code") String promo_code);

    /**
     * 首页导航分类
     */
    @POST("/api/module/get_nav")
    Observable<BaseEntity<ListEntity<Category>>> homeCategory();

    /**
     * 获取配置
     */
    @FormUrlEncoded
    @POST("/api/app/getConfigV1")
    Observable<BaseEntity<ConfigEntity>> getConfigV1(@Field("app_type") String app_type, @Field("version") String version);

    /**
     * Unlike most paths here, this one has no leading slash, so Retrofit resolves it against the
     * base URL's own path rather than the host root. With a base URL ending in /v1/, the request
     * goes to /v1/api/member_new/bind_mobile on that host, while a leading slash would give
     * /api/member_new/bind_mobile. The two forms reach the same address only when the base URL has
     * no path. The payload is typed as Object, so callers get no typed result beyond the
     * BaseEntity wrapper. A null verify_code drops that pair from the form while mobile is still
     * sent.
     */
    @FormUrlEncoded
    @POST("api/member_new/bind_mobile")
    Observable<BaseEntity<Object>> bind_mobile(@Field("mobile") String mobile, @Field("verify_code") String verify_code);

    /**
     * app 版本检测
     */
    @FormUrlEncoded
    @POST("/api/app/check")
    Observable<BaseEntity<AppVersion>> appVersionCheck(@Field("app_type") String app_type, @Field("version") String version);

    /**
     * 首页推荐
     */
    @POST("/api/home/index_recommend")
    Observable<BaseEntity<Recommend>> homeRecommendList();

    /**
     * 获取首页dialog信息
     */
    @POST("/api/home/message")
    Observable<BaseEntity<UserInfo>> homeDialogTips();

    /**
     * 验证设备信息，获取userCoding
     *
     * @param device_id 设备编码
     * @param time      毫秒时间戳
     * @param sign      签名
     */
    @FormUrlEncoded
    @POST("/api/app/init_userinfo")
    Observable<BaseEntity<Auth>> initVisitor(@Field("device_id") String device_id, @Field("time") String time, @Field("sign") String sign);

    /**
     * 验证设备信息，获取userCoding
     */
    @FormUrlEncoded
    @POST("/api/app/init_userinfo")
    Observable<BaseEntity<Auth>> initVisitorV2(@Field("device_id") String device_id, @Field("promotion_code") String promotion_code, @Field("time") String time, @Field("sign") String sign);

    /**
     * 获取广告
     */
    @POST("/api/app/ggs")
    Observable<BaseEntity<AdData>> getAd();

    /**
     * 获取充值金额
     */
    @FormUrlEncoded
    @POST("/api/line_pay/payprice")
    Observable<BaseEntity<ListEntity<RechargeMoney>>> getPayMoney(@Field("payid") String payid);

    /**
     * 充值
     */
    @FormUrlEncoded
    @POST("/api/line_pay/pay")
    Observable<BaseEntity<PayResult>> payMoney(@Field("payid") String payid, @Field("amount") String amount);

    /**
     * 充值结果
     */
    @FormUrlEncoded
    @POST("/api/obinfo/recharge_status")
    Observable<BaseEntity<RechargeStatus>> rechargeStatus(@Field("order_id") String order_id);

    /**
     * 点击广告
     */
    @FormUrlEncoded
    @POST("/api/app/click_adv")
    Observable<BaseEntity<Object>> clickAdv(@Field("adv_id") String adv_id);

    /**
     * 点击OB游戏
     */
    @POST("/api/app/click_obgame_index")
    Observable<BaseEntity<Object>> clickObGame();

    /**
     * 浏览广告
     */
    @FormUrlEncoded
    @POST("/api/app/other_total")
    Observable<BaseEntity<Object>> otherTotalAd(@Field("type") String type, @Field("url") String url, @Field("code") String code);

    /**
     * 获取充值列表
     */
    @POST("/api/line_pay/allpay")
    Observable<BaseEntity<RechargeData>> getAllPayList();

    /***
     * 点赞章节
     * @param movie_id
     * @param up_down
     */
    @FormUrlEncoded
    @POST("/api/movie/up_down")
    Observable<BaseEntity<Object>> moviesUpDown(@Field("movie_id") String movie_id, @Field("up_down") int up_down);

    /**
     * 观影历史
     *
     * @param page 页数
     */
    @FormUrlEncoded
    @POST("/api/member/history")
    Observable<BaseEntity<ListEntity<CacheMovie>>> historyList(@Field("page") String page);

    /**
     * 观影历史
     *
     * @param history_type 历史纪录类型
     * @param page         页数
     */
    @FormUrlEncoded
    @POST("/api/member/history")
    Observable<BaseEntity<ListEntity<CacheMovie>>> historyList(@Field("history_type") String history_type, @Field("page") String page);

    /**
     * 历史 删除
     */
    @FormUrlEncoded
    @POST("/api/member/history_del")
    Observable<BaseEntity<Object>> movieHistoryDel(@Field("ids") String ids);

    /**
     * 国家列表
     */
    @FormUrlEncoded
    @POST("/api/home/nation_list")
    Observable<BaseEntity<ListEntity<Nation>>> nationList(@Field("type") int type);

    /**
     * 观看记录
     */
    @FormUrlEncoded
    @POST("/api/member/getMovieList")
    Observable<BaseEntity<ListEntity<Movies>>> getMovieList(@Field("page") int page, @Field("row") int row);

    /**
     * 收藏记录
     */
    @FormUrlEncoded
    @POST("/api/member/getMovieLike")
    Observable<BaseEntity<ListEntity<Movies>>> getMovieLike(@Field("page") int page, @Field("row") int row);

    /**
     * 購買記錄
     */
    @FormUrlEncoded
    @POST("/api/member/getMovieBuyList")
    Observable<BaseEntity<ListEntity<Movies>>> getMovieBuyList(@Field("page") int page, @Field("row") int row);

    /**
     * 关注记录
     */
    @POST("/api/member/getStarLike")
    Observable<BaseEntity<ListEntity<SubscriptionStart>>> getStarLike();

    /**
     * 套系記錄
     */
    @POST("/api/member/getProLike")
    Observable<BaseEntity<ListEntity<SubscriptionProduct>>> getProLike();

    /**
     * 推广记录
     */
    @FormUrlEncoded
    @POST("/api/member/promo_list")
    Observable<BaseEntity<ListEntity<MyShareHistoryItemEntity>>> myPromo(@Field("page") int page);

    /**
     * 视频点赞/收藏
     */
    @FormUrlEncoded
    @POST("/api/video_clip/like_add")
    Observable<BaseEntity<Object>> likeAddVideo(@Field("video_id") String video_id);

    /**
     * 视频取消点赞
     */
    @FormUrlEncoded
    @POST("/api/video_clip/like_cancel")
    Observable<BaseEntity<Object>> likeCancelAddVideo(@Field("video_id") String video_id);

    /**
     * 视频点赞记录
     */
    @FormUrlEncoded
    @POST("/api/member/getVideoLike")
    Observable<BaseEntity<ListEntity<Movies>>> getVideoLike(@Field("page") int page, @Field("row") int row);

    /**
     * 影片列表
     */
    @FormUrlEncoded
    @POST("/api/movie/index")
    Observable<BaseEntity<ListEntity<Movies>>> movieIndex(@Field("category_id") String category_id, @Field("type_id") String type_id,
                                                          @Field("sub_category_id") String sub_category_id, @Field("product_id") String product_id, @Field("page") int page, @Field("row") int row);

    /**
     * 套系搜索
     */
    @FormUrlEncoded
    @POST("/api/movie/products_search_v3")
    Observable<BaseEntity<ListEntity<ProductData>>> getProductSearchList(@Field("keywords") String keywords, @Field("page") int page);

    /**
     * 套系列表
     */
    @FormUrlEncoded
    @POST("/api/product/index")
    Observable<BaseEntity<ListEntity<ProductData>>> getProductSearchList(@Field("page") int page, @Field("sub_category_id") int sub_category_id, @Field("nation_id") int nation_id);

    /**
     * 明星搜索
     */
    @FormUrlEncoded
    @POST("/api/movie/stars_search_v3")
    Observable<BaseEntity<ListEntity<Star>>> getStarSearchList(@Field("keywords") String keywords, @Field("page") int page);

    /**
     * 影片搜索
     */
    @FormUrlEncoded
    @POST("/api/movie/movie_search_v3")
    Observable<BaseEntity<ListEntity<Movies>>> getSearchMovieList(@Field("keywords") String keywords, @Field("page") int page, @Field("row") int row, @Field("isTag") int isTag);

    /**
     * 影片购买
     */
    @FormUrlEncoded
    @POST("/api/movie/buy_movie")
    Observable<BaseEntity<MovieBuyResult>> buyMovie(@Field("movie_id") String movie_id);

    /**
     * 影片收藏
     */
    @FormUrlEncoded
    @POST("/api/movie/like_add")
    Observable<BaseEntity<Object>> likeAdd(@Field("movie_id") String movie_id, @Field("folder_id") String folder_id);

    /**
     * 影片留言
     */
    @FormUrlEncoded
    @POST("/api/movie/comment")
    Observable<BaseEntity<ListEntity<MoviesComment>>> moviesComment(@Field("id") String id, @Field("page") int page, @Field("order_type") String order_type);

    /**
     * 留言点赞
     */
    @FormUrlEncoded
    @POST("/api/movie/comment_up")
    Observable<BaseEntity<Object>> commentUp(@Field("movie_id") String movie_id, @Field("comment_id") String comment_id);

    /**
     * 播放详情
     */
    @FormUrlEncoded
    @POST("/api/movie/play")
    Observable<BaseEntity<MoviesDetail>> moviesDetail(@Field("id") String id);

    /**
     * 猜你喜欢
     */
    @FormUrlEncoded
    @POST("/api/movie/guess_like")
    Observable<BaseEntity<ListEntity<Movies>>> moviesGuessLike(@Field("page") int page, @Field("id") String id);

    /**
     * 留言回复列表
     */
    @FormUrlEncoded
    @POST("/api/movie/comment_detail_replys")
    Observable<BaseEntity<ListEntity<MoviesComment>>> comment_detail_replys(@Field("movie_id") String movie_id, @Field("comment_id") String comment_id, @Field("page") int page);

    /**
     * 留言新增
     */
    @FormUrlEncoded
    @POST("/api/movie/comment_add")
    Observable<BaseEntity<Object>> addComment(@Field("movie_id") String movie_id, @Field("content") String content);
    /**
     * 留言回復
     */
    @FormUrlEncoded
    @POST("/api/movie/comment_add")
    Observable<BaseEntity<Object>> addComment(@Field("movie_id") String movie_id, @Field("comment_id") String comment_id, @Field("content") String content);

    /**
     * 用户信息
     */
    @POST("/api/member/index")
    Observable<BaseEntity<UserInfo>> mineData();

    /**
     * 签到页面
     */
    @POST("/api/signin/index")
    Observable<BaseEntity<MySignInEntity>> getSignInList();

    /**
     * 签到
     */
    @POST("/api/signin/sign")
    Observable<BaseEntity<Object>> signin();

    /**
     * 更改密码
     */
    @FormUrlEncoded
    @POST("/api/obinfo/update_password")
    Observable<BaseEntity<Object>> updatePassword(@Field("old_password") String old_password, @Field("new_password") String new_password,
                                                  @Field("secondPassword") String secondPassword);

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("/api/obinfo/forget_password")
    Observable<BaseEntity<Object>> forgetPassword(@Field("mobile") String mobile, @Field("verify_code") String verify_code,
                                                  @Field("new_password") String new_password, @Field("secondPassword") String secondPassword);

    /**
     * 常见问题
     */
    @FormUrlEncoded
    @POST("/api/member/question")
    Observable<BaseEntity<ListEntity<Question>>> getCommonQuestion(@Field("page") String page);

    /**
     * 充值记录
     */
    @FormUrlEncoded
    @POST("/api/line_pay/log")
    Observable<BaseEntity<PayHistoryEntity>> getPayHistory(@Field("page") int page, @Field("type") int type, @Field("row") int row);

    /**
     * 消息列表
     */
    @FormUrlEncoded
    @POST("/api/member/message")
    Observable<BaseEntity<ListEntity<Notice>>> messageList(@Field("page") String page);

    /**
     * 消息详情
     */
    @FormUrlEncoded
    @POST("/api/member/message_show")
    Observable<BaseEntity<HtmlEntiy>> messageShow(@Field("id") String id);

    /**
     * 公告列表
     */
    @FormUrlEncoded
    @POST("/api/member/notice")
    Observable<BaseEntity<ListEntity<Notice>>> noticeList(@Field("page") String page);

    /**
     * 首页轮播图
     */
    @POST("api/home/km_adv")
    Observable<BaseEntity<ListEntity<Banner>>> getKmAdv();

    /**
     * 公告详情
     */
    @FormUrlEncoded
    @POST("/api/member/notice_show")
    Observable<BaseEntity<HtmlEntiy>> noticeShow(@Field("id") String id);

    /**
     * 反馈列表
     */
    @FormUrlEncoded
    @POST("/api/member/feedback")
    Observable<BaseEntity<ListEntity<FeedBack>>> myFeedBack(@Field("page") String page);

    /**
     * 反馈类型
     */
    @POST("/api/member/feedback_type")
    Observable<BaseEntity<ListEntity<FeedBackType>>> getFeedBackType();

    /**
     * 添加反馈
     */
    @FormUrlEncoded
    @POST("/api/member/feedback_add")
    Observable<BaseEntity<Object>> addFeedBack(@Field("feedback_type") String feedback_type, @Field("content") String content);

    /**
     * 添加图片反馈
     */
    @Multipart
    @POST("/api/member/feedback_add")
    Observable<BaseEntity<Object>> addFeedBack(@Part MultipartBody.Part feedback_type,
                                               @Part MultipartBody.Part content, @Part MultipartBody.Part file);

    /**
     * 修改头像
     */
    @Multipart
    @POST("/api/member/update_avatar")
    Observable<BaseEntity<UpdateAvatarResult>> updateAvatar(@Part MultipartBody.Part file);

    /**
     * 修改昵称
     */
    @FormUrlEncoded
    @POST("/api/member/update_nick_name")
    Observable<BaseEntity<Object>> updateNickName(@Field("nick_name") String nick_name);

    /**
     * 修改性别
     */
    @FormUrlEncoded
    @POST("/api/member/update_sex")
    Observable<BaseEntity<Object>> updateSex(@Field("sex") String sex);

    /**
     * 修改签名
     */
    @FormUrlEncoded
    @POST("/api/member/update_signature")
    Observable<BaseEntity<Object>> updateSignature(@Field("signature") String signature);

    /***
     * 视频列表
     */
    @FormUrlEncoded
    @POST("/api/video_clip/get_list")
    Observable<BaseEntity<ListEntity<VideoBean>>> getVideoList(@Field("video_id") String video_id, @Field("page") int page, @Field("row") int row);

    /***
     * 视频列表
     */
    @FormUrlEncoded
    @POST("/api/video_clip/get_list")
    Observable<BaseEntity<ListEntity<VideoBean>>> getVideoListByPage(@Field("page") int page, @Field("row") int row);

    /***
     * 视频评论列表
     */
    @FormUrlEncoded
    @POST("/api/video_clip/comment_list")
    Observable<BaseEntity<ListEntity<VideoComment>>> getVideoCommentList(@Field("video_id") String video_id, @Field("page") int page);

    /**
     * Posts a new comment on a short clip, with video_id picking the clip and content carrying the
     * text as the caller typed it. Retrofit applies form encoding per field, so callers must not
     * pre-encode the text, or it would be encoded twice. Unlike the movie comment_add overloads,
     * which return a bare Object, this reply is typed as VideoData. It takes no page or reply
     * target, so it can only add a top-level comment; listing goes through getVideoCommentList. A
     * null content drops that field, leaving video_id as the only pair sent.
     */
    @FormUrlEncoded
    @POST("/api/video_clip/comment_add")
    Observable<BaseEntity<VideoData>> addVideoComment(@Field("video_id") String video_id, @Field("content") String content);

    /**
     * Fetches the share payload for one clip, keyed by the same video_id field name the other
     * /api/video_clip/ calls use, and types the reply as VideoShare. Because the Observable is
     * cold, every subscription sends a fresh request. Showing a share sheet twice therefore hits
     * the server twice unless the caller keeps the first result. A null video_id leaves the form
     * with no pairs at all, since it is the only field.
     */
    @FormUrlEncoded
    @POST("/api/video_clip/share_info")
    Observable<BaseEntity<VideoShare>> shareText(@Field("video_id") String video_id);

    /**
     * 清除历史
     */
    @POST("/api/member/clear_search_keywords")
    Observable<BaseEntity<Object>> clearSearchHistory();
    /**
     * 搜索历史
     */
    @POST("/api/member/search_keywords")
    Observable<BaseEntity<ListEntity<KeyWords>>> searchMvHistory();

    /**
     * 热搜列表
     */
    @POST("/api/app/hot_keywords")
    Observable<BaseEntity<ListEntity<VideoTag>>> searchMvHotKey();

    /**
     * 影片搜索
     */
    @FormUrlEncoded
    @POST("/api/movie/search_v2")
    Observable<BaseEntity<MvSearchType>> searchMv(@Field("keywords") String keywords, @Field("page") String page);

    /**
     * 查看观看次数
     */
    @POST("/api/member/view_times_v3")
    Observable<BaseEntity<ViewTimes>> getViewTimes();

    /**
     * 查看VIP充值充值列表
     */
    @POST("/api/vip/index")
    Observable<BaseEntity<MyVipEntity>> getVipData();

    /**
     * 标签列表
     */
    @POST("/api/tag/category")
    Observable<BaseEntity<ListEntity<MoviesTag>>> getTag();

    /**
     * 女优影片列表
     */
    @FormUrlEncoded
    @POST("/api/star/movie_list")
    Observable<BaseEntity<ListEntity<ActorMovie>>> starMoviesList(@Field("star_id") String star_id, @Field("page") String page, @Field("order_type") String order_type);

    /**
     * 专题详情
     */
    @FormUrlEncoded
    @POST("/api/theme/detail")
    Observable<BaseEntity<ThemeDetail>> themeDetail(@Field("theme_id") String theme_id);

    /**
     * 专题列表
     */
    @FormUrlEncoded
    @POST("/api/theme/movie_list")
    Observable<BaseEntity<ListEntity<Movies>>> themeMovieList(@Field("theme_id") String theme_id, @Field("page") String page);

    /**
     * 标签列表
     */
    @FormUrlEncoded
    @POST("/api/tag/movie_list")
    Observable<BaseEntity<ListEntity<MoviesAndTag>>> tagMovieList(@Field("tag_ids") String tag_ids, @Field("page") String page);

    /**
     * 女优列表
     */
    @FormUrlEncoded
    @POST("/api/star/index")
    Observable<BaseEntity<StarListData>> starIndex(@Field("sub_category_id") String sub_category_id, @Field("nation_id") String nation_id,
                                                   @Field("sex") String sex, @Field("boobs") String boobs, @Field("page") String page);

    /**
     * 女优详情
     */
    @FormUrlEncoded
    @POST("/api/star/detail")
    Observable<BaseEntity<StarDetailData>> starDetail(@Field("star_id") String star_id);

    /**
     * 女优分类列表
     */
    @POST("/api/star/category")
    Observable<BaseEntity<ListEntity<Category>>> starCategoryList();

    /**
     * 套餐详情
     */
    @FormUrlEncoded
    @POST("/api/product/detail")
    Observable<BaseEntity<ProductDetail>> productDetail(@Field("id") String id);

    /**
     * 关注女优
     */
    @FormUrlEncoded
    @POST("/api/star/follow")
    Observable<BaseEntity<Object>> followStar(@Field("id") String id);

    /**
     * 关注套餐
     */
    @FormUrlEncoded
    @POST("/api/product/follow")
    Observable<BaseEntity<Object>> followProduct(@Field("id") String id);

    /**
     * 买卖片会员
     */
    @FormUrlEncoded
    @POST("/api/vip/buy")
    Observable<BaseEntity<VipBuyData>> vipBuy(@Field("type") int type);

    /**
     * 问题详情
     */
    @FormUrlEncoded
    @POST("/api/member/question_show")
    Observable<BaseEntity<Question>> questionShow(@Field("id") String id);

    /**
     * 獲取新訊息
     */
    @POST("/api/member/newmessage")
    Observable<BaseEntity<NewMessageEntity>> getNewMessage();

    /**
     * 获取服务地址
     */
    @FormUrlEncoded
    @POST("/api/service/host")
    Observable<BaseEntity<HostServiceEntity>> getServiceHost(@Field("env") String env);

    /**
     * 获取我的推广
     */
    @POST("/api/member/promote_param")
    Observable<BaseEntity<MyShareEntity>> getShareData();

    /***
     * 获取我的推广记录
     */
    @POST("/api/member/promo_list_v3")
    Observable<BaseEntity<MyShareHistoryEntity>> getShareHistory();

    /***
     * 磁盘文件夹列表
     */
    @POST("/api/folder/index")
    Observable<BaseEntity<SheetFolderList>> getSheetFolder();

    /***
     * 收藏专题到磁盘
     */
    @FormUrlEncoded
    @POST("/api/disk/collect")
    Observable<BaseEntity<Object>> sheetCollect(@Field("id") String id);

    /***
     * 磁盘
     */
    @POST("/api/disk/index")
    Observable<BaseEntity<SheetData>> getSheetList();

    /***
     * 新建磁盘文件夹
     */
    @FormUrlEncoded
    @POST("/api/folder/add")
    Observable<BaseEntity<SheetFolder>> addFolder(@Field("title") String title);

    /***
     * 删除磁盘文件夹
     */
    @FormUrlEncoded
    @POST("/api/folder/del")
    Observable<BaseEntity<Object>> deleteFolder(@Field("id") String id);

    /***
     * 磁盘子目录
     */
    @FormUrlEncoded
    @POST("/api/folder/detail")
    Observable<BaseEntity<SheetDetail>> getFolderDetail(@Field("id") String id);

    /***
     * 磁盘专题详情
     */
    @FormUrlEncoded
    @POST("/api/disk/detail")
    Observable<BaseEntity<SheetDetail>> getSheetDetail(@Field("id") String id);

    /**OB棋牌接口*/
    /**
     * OB棋牌信息判断
     */
    @POST("/api/obinfo/get_token")
    Observable<BaseEntity<ObGameToken>> getObToken();

    /**
     * OB登录
     */
    @FormUrlEncoded
    @POST("/api/obinfo/ob_login")
    Observable<BaseEntity<Object>> loginOb(@Field("name") String name, @Field("password") String password);

    /**
     * OB注册
     */
    @FormUrlEncoded
    @POST("/api/obinfo/reg_account")
    Observable<BaseEntity<Object>> regObAccount(@Field("name") String name, @Field("password") String password, @Field("secondPassword") String secondPassword,
                                                @Field("promo_code") String promo_code);

    /**
     * 注册KM
     */
    @FormUrlEncoded
    @POST("/api/member_new/reg")
    Observable<BaseEntity<RegisterEntity>> registerKM(@Field("account") String account, @Field("password") String password,
                                                      @Field("promo_code") String promo_code);

    /**
     * 登录km
     */
    @FormUrlEncoded
    @POST("api/member_new/login")
    Observable<BaseEntity<Auth>> loginKM(@Field("account") String account, @Field("password") String password);

    /**
     * 登录
     *
     * @param mobile      手机号码
     * @param verify_code 验证码
     */
    @FormUrlEncoded
    @POST("/api/member_new/login_mobile")
    Observable<BaseEntity<Auth>> loginNew(@Field("mobile") String mobile, @Field("verify_code") String verify_code);

    /**
     * ob游戏
     */
    @FormUrlEncoded
    @POST("/api/obinfo/login_game")
    Observable<BaseEntity<ObGame>> loginObGame(@Field("id") String id, @Field("gameCode") String gameCode);

    /**
     * ob支付的方式
     */
    @FormUrlEncoded
    @POST("/api/obinfo/ob_payment")
    Observable<BaseEntity<ObPayment>> obPayment(@Field("amount") String amount);

    /**
     * 獲取支付金額
     */
    @POST("/api/v2/line_pay/amount")
    Observable<BaseEntity<PayAmountEntity>> getPayAmount();

    /**
     * 獲取支付的配置和按钮
     */
    @POST("api/obinfo/ob_pay_data")
    Observable<BaseEntity<ObPayEntity>> ob_pay_data();

    /**
     * Sends two int fields, id and operate, to /api/app/feedbackHost, for example id=3&operate=1
     * for arguments 3 and 1. Both are primitives, so neither can be left out the way a null String
     * field is dropped; a caller must always supply a value for each. The reply payload is typed
     * as Object, so only the BaseEntity wrapper carries anything the caller can read in a typed
     * way. Nothing in this interface links the id to the HostServiceEntity returned by
     * getServiceHost; any such link lives with the caller.
     */
    @FormUrlEncoded
    @POST("/api/app/feedbackHost")
    Observable<BaseEntity<Object>> feedbackHost(@Field("id") int id, @Field("operate") int operate);

    /**
     * 获取聊天列表首页
     */
    @POST("/api/chat/index")
    Observable<BaseEntity<ChatHomeBean>> getChatHome();

    /**
     * 搜索用户
     */
    @FormUrlEncoded
    @POST("/api/chat/search")
    Observable<BaseEntity<ChatSearUInfoBean>> getRoomSearch(@Field("search") String search,
                                                            @Field("row") int row, @Field("page") int page);

    /*视频播放*/
    /**
     * 视频播放
     */
    @FormUrlEncoded
    @POST("/api/video_clip/play")
    Observable<BaseEntity<PlayRecord>> playVideo(@Field("video_id") String video_id);

    /**
     * 播放结束
     */
    @FormUrlEncoded
    @POST("/api/movie/playend")
    Observable<BaseEntity<Object>> playEnd(@Field("id") String id, @Field("start_time") String start_time, @Field("end_time") String end_time);


    /**
     * Posts a movie_id to /api/movie/cache and reads the reply as CacheUrl. It uses the same
     * movie_id field name as buyMovie, likeAdd, commentUp and addPlay. Because movie_id is the
     * only field, a null argument produces a form body with no pairs. Nothing is requested until
     * the Observable is subscribed, and each retry or resubscription posts the request again.
     */
    @FormUrlEncoded
    @POST("/api/movie/cache")
    Observable<BaseEntity<CacheUrl>> cacheAdd(@Field("movie_id") String movie_id);

    /**
     * 影片列表
     */
    @FormUrlEncoded
    @POST("/api/module/movie_list")
    Observable<BaseEntity<ListEntity<Movies>>> movie_list(@Field("id") String id, @Field("type") String type, @Field("page") int page, @Field("row") int row);

    /**
     * 服务器连通检测
     */
    @POST("/api/server/ping")
    Observable<BaseEntity<Object>> ping();

    /**
     * 播放次数
     */
    @FormUrlEncoded
    @POST("/api/movie/addPlay")
    Observable<BaseEntity<Map<String, String>>> addPlay(@Field("movie_id") String movie_id);

    /**
     * dz列表
     */
    @FormUrlEncoded
    @POST("/api/obinfo/getDzlist")
    Observable<BaseEntity<DZListData>> getDzList(@Field("id") String id, @Field("pageNumber") int pageNumber, @Field("displayType") int displayType);

    /**
     * 模块影片换一批
     */
    @FormUrlEncoded
    @POST("/api/v2/module/module_movie_change")
    Observable<BaseEntity<ListEntity<Movies>>> module_movie_change(@Field("page") int page, @Field("id") int id);

    /**
     * 获取模块页面item
     */
    @FormUrlEncoded
    @POST("/api/v2/module/page_info")
    Observable<BaseEntity<ListEntity<HomeItemEntity>>> homePageInfo(@Field("id") int id);

    /**
     * 获取最新的用户协议
     */
    @POST("/api/app/get_user_agreement")
    Observable<BaseEntity<HtmlEntiy>> getAgreement();


}
