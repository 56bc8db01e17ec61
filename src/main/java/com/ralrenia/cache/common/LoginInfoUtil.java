/*
 * Saves and reads two login records in shared preferences as Gson JSON. One holds a mobile number
 * and password under LOGIN_STRING, and the other holds a user name and password under
 * LOGIN_UNAME_STRING. Each setter overwrites the whole stored record. Each getter returns null
 * while nothing is stored, since the default is an empty string, and otherwise parses the JSON
 * into a new object.
 */
package com.ralrenia.cache.common;

import android.text.TextUtils;

import com.renmetor.frame.common.Constants;
import com.renmetor.frame.utils.SpUtil;
import com.google.gson.Gson;
import com.ralrenia.cache.bean.LoginInfo;
import com.ralrenia.cache.bean.LoginUnameInfo;

public  class LoginInfoUtil {
    //登录信息储存
    public static void setLoginInfo(String loginMobile,String loginPwd){
        LoginInfo info=new LoginInfo();
        info.setLoginMobile(loginMobile);
        info.setLoginPwd(loginPwd);
        SpUtil.put(Constants.LOGIN_STRING,new Gson().toJson(info));
    }

    public static LoginInfo getLoginInfo(){
        // The cast relies on this key only ever holding the JSON string written by setLoginInfo.
        String LoginInfo = (String) SpUtil.get(Constants.LOGIN_STRING,"");
        LoginInfo infoBean=null;
         if(!TextUtils.isEmpty(LoginInfo)){
             infoBean = new Gson().fromJson(LoginInfo, LoginInfo.class);
         }
        return  infoBean;
    }

    //登录信息储存
    public static void setLoginUnameInfo(String loginUname,String loginPwd){
        LoginUnameInfo info=new LoginUnameInfo();
        info.setLoginUname(loginUname);
        info.setLoginPwd(loginPwd);
        SpUtil.put(Constants.LOGIN_UNAME_STRING,new Gson().toJson(info));
    }

    public static LoginUnameInfo getLoginUnameInfo(){
        // Same pattern as getLoginInfo, but for the user-name record.
        String LoginInfo = (String) SpUtil.get(Constants.LOGIN_UNAME_STRING,"");
        LoginUnameInfo infoBean=null;
        if(!TextUtils.isEmpty(LoginInfo)){
            infoBean = new Gson().fromJson(LoginInfo, LoginUnameInfo.class);
        }
        return  infoBean;
    }
}
