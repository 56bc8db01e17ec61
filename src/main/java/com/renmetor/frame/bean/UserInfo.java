/*
 * Serializable user record that Gson fills from JSON and writes back to it. Each field is bound to
 * the key of the same name, except userId, which uses "id". Flags are ints, so a missing key
 * leaves them at 0, and text fields stay null. BaseApplication stores this record as JSON and
 * reads is_visitor and is_vip from it.
 */
package com.renmetor.frame.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Gson reads and writes this field under "id", so renaming the Java field does not change the
     * JSON key.
     */
    @SerializedName("id")
    private String userId;
    private String account;
    private String nick_name;
    private String mobile;
    private String avatar;
    private int is_sex;
    private int sex;
    /**
     * BaseApplication.isVip treats only 1 as VIP.
     */
    private int is_vip;
    private String expire_time;
    /**
     * Kept as text, not a number; BaseApplication also holds its own value under a separate
     * storage key.
     */
    private String re_today_view_times;
    private String token;
    /**
     * is_visitor : 2 不能看 1 可以看
     */
    private int is_visitor;
    private String ob_name;
    private String expire_time1;
    /**
     * An int like the other flags, so when it is absent from the JSON it reads as 0.
     */
    private int bind_ob;

    public String getOb_name() {
        return ob_name;
    }

    public void setOb_name(String ob_name) {
        this.ob_name = ob_name;
    }

    public String getExpire_time1() {
        return expire_time1;
    }

    public void setExpire_time1(String expire_time1) {
        this.expire_time1 = expire_time1;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns 0 for a record that was never filled; BaseApplication.isVisitor reads any value
     * other than 2 as allowed.
     */
    public int getIs_visitor() {
        return is_visitor;
    }

    public void setIs_visitor(int is_visitor) {
        this.is_visitor = is_visitor;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIs_sex() {
        return is_sex;
    }

    public void setIs_sex(int is_sex) {
        this.is_sex = is_sex;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getRe_today_view_times() {
        return re_today_view_times;
    }

    public void setRe_today_view_times(String re_today_view_times) {
        this.re_today_view_times = re_today_view_times;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getBind_ob() {
        return bind_ob;
    }

    public void setBind_ob(int bind_ob) {
        this.bind_ob = bind_ob;
    }

    /**
     * Only userId and token appear; all other fields are left out of the text.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
