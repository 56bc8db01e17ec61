/*
 * Holds the current user, auth data, tips, promo link and a view-count string for the whole app.
 * Each is kept in memory and mirrored to SpUtil storage as Gson JSON under a fixed key. Setters
 * write both the field and storage. The user, auth and promo link getters load from storage only
 * while their field is null and then keep the result, while getTipsData reads storage on every
 * call.
 */
package com.renmetor.frame.base;

import android.app.Application;
import android.text.TextUtils;

import com.renmetor.frame.bean.Auth;
import com.renmetor.frame.bean.PromoLink;
import com.renmetor.frame.bean.UserInfo;
import com.renmetor.frame.dc.TipsData;
import com.renmetor.frame.utils.SpUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

public class BaseApplication extends Application {

    /**
     * Set in onCreate, so it is null for any code that runs before the application is created.
     */
    public static BaseApplication appContext;

    private UserInfo mUserInfo;

    private Auth mAuth;

    public String mChannel;

    private PromoLink promoLink;

    /**
     * 伪一刷的观看次数
     */
    private String re_today_view_times;

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;

    }


    public void setUserInfo(UserInfo userinfo) {
        mUserInfo = userinfo;
        SpUtil.put("userinfo", new Gson().toJson(userinfo));
    }

    /**
     * Never returns null: with nothing stored a blank UserInfo is created, though it is not saved
     * until setUserInfo is called.
     */
    public UserInfo getUserInfo() {
        if (mUserInfo == null) {
            String json = (String) SpUtil.get("userinfo", "");
            if (!TextUtils.isEmpty(json)) {
                mUserInfo = new Gson().fromJson(json, UserInfo.class);
            } else {
                mUserInfo = new UserInfo();
            }
        }
        // Guards against Gson yielding null, as it does when the stored text is the JSON literal
        // null, for example after setUserInfo(null).
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        return mUserInfo;
    }

    public void clearUserInfo() {
        mUserInfo = null;
        mUserInfo = new UserInfo();
        // Persisting the blank object overwrites the stored user, so a fresh process does not
        // reload the old one.
        setUserInfo(mUserInfo);
    }

    /**
     * 判断该用户是否有观看权限
     *
     * @return true表示有权限 false表示无权限
     */
    public boolean isVisitor() {
        UserInfo userinfo = getUserInfo();
        // Only is_visitor == 2 denies access; a blank UserInfo has 0 and so returns true.
        return userinfo.getIs_visitor() != 2;
    }

    /**
     * 判断用户是否是vip
     *
     * @return true为vip false为不是vip
     */
    public boolean isVip() {
        UserInfo userinfo = getUserInfo();
        // Only is_vip == 1 counts; 0 or 2 give false.
        return userinfo.getIs_vip() == 1;
    }

    public Auth getAuth() {
        if (mAuth == null) {
            String json = (String) SpUtil.get("auth", "");
            if (!TextUtils.isEmpty(json)) {
                mAuth = new Gson().fromJson(json, Auth.class);
            }
        }
        // Unlike getUserInfo, this can return null when no auth has been stored.
        return mAuth;
    }

    public void setAuth(Auth auth) {
        mAuth = auth;
        SpUtil.put("auth", new Gson().toJson(auth));
    }

    /**
     * 设置提示列表数据
     *
     * @param tipsListEntity
     */
    public void setTips(TipsData tipsListEntity) {
        SpUtil.put("tips", new Gson().toJson(tipsListEntity));
    }

    public TipsData getTipsData() {
        String json = (String) SpUtil.get("tips", "");
        // This default, with two empty lists, is what comes back when nothing is stored under
        // "tips".
        TipsData tipsData = new TipsData(new ArrayList<>(), new ArrayList<>());
        if (!TextUtils.isEmpty(json)) {
            tipsData = new Gson().fromJson(json, TipsData.class);
        }
        return tipsData;
    }

    /**
     * 设置动态链接
     *
     * @param promoLink
     */
    public void setPromoLink(PromoLink promoLink) {
        SpUtil.put("promoLink", new Gson().toJson(promoLink));
        this.promoLink = promoLink;
    }

    public PromoLink getPromoLink() {
        if (promoLink == null) {
            String json = (String) SpUtil.get("promoLink", "");
            if (!TextUtils.isEmpty(json)) {
                promoLink = new Gson().fromJson(json, PromoLink.class);
            }
        }
        return promoLink;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setRe_today_view_times(String re_today_view_times) {
        SpUtil.put("re_today_view_times", re_today_view_times);
        this.re_today_view_times = re_today_view_times;
    }

    public String getRe_today_view_times() {
        // A null or empty cached value falls back to storage, with "1" as the default when nothing
        // is stored.
        if (TextUtils.isEmpty(re_today_view_times)) {
            return SpUtil.get("re_today_view_times", "1").toString();
        }
        return re_today_view_times;
    }
}
