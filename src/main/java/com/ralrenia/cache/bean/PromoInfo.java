/*
 * Carries the same account and promotion fields as PromoDetail, but without the Level object or
 * the nested Promo record, and adds three String fields: promo_top, promo_tips and promo_links.
 * Each method reads or assigns exactly one field, with no validation, so unset Strings stay null
 * and unset ints stay 0. The counters today_view_times, today_cache_times and their re_ variants
 * are Strings here too, so numeric use needs a parse first.
 */
package com.ralrenia.cache.bean;

public class PromoInfo {

    private int id;

    private String token;
/*
游客状态
 * */
    private int is_visitor;

    /*
     * 用户账号
     * */
    private String account;

    /*
     * 是否有昵称：0未设置，1：已设置
     * */
    private int is_nick_name;

    private String nick_name;

    /**
     * 手机号
     */
    private String mobile;

    /*
     * 是否有头像：0：未设置，1：已设置
     * */
    private int is_avatar;

    private String avatar;

    /*
     * 是否有性别：0：未设置，1：已设置
     * */
    private int is_sex;

    /*
     * 用户性别：0：未知，1：男，2：女
     * */
    private int sex;

    /*
     * 用户等级：0：未认证，1：注册用户，2：VIP2，3：VIP3，4：VIP4
     * */
    private int level_id;

    /**
     * 推广码 自己分享出去的第一邀请码
     */
    private String promo_code;

    /**
     * 注册码 别人填写的注册码
     */
    private String reg_promo_code;

    /**
     * 永久推广二维码
     */
    private String promo_qrcode;

    /**
     * 今日剩余导量次数
     */
    private String today_view_times;

    /**
     * The getter comes before its field. Java allows this because fields are visible throughout
     * the class body, so moving it is behaviour-neutral.
     */
    public String getRe_today_view_times() {
        return re_today_view_times;
    }

    public void setRe_today_view_times(String re_today_view_times) {
        this.re_today_view_times = re_today_view_times;
    }

    /**
     * Held apart from today_view_times, and each has its own setter with no link between them.
     */
    private String re_today_view_times;

    /**
     * 今日剩余缓存次数
     */
    private String today_cache_times;

    /**
     * Pairs with re_today_cache_times, which is declared below these methods; the position makes
     * no difference to how it resolves.
     */
    public String getRe_today_cache_times() {
        return re_today_cache_times;
    }

    public void setRe_today_cache_times(String re_today_cache_times) {
        this.re_today_cache_times = re_today_cache_times;
    }

    /**
     * 再得多少次
     */
    private String re_today_cache_times;

    /**
     * 是否保存过二维码:0 未保存，1已保存
     */
    private int is_save_qrcode;

    /**
     * 今日是否点击广告:0 未点，1 已点
     */
    private int is_today_click_adv;

    /**
     * 0编辑中，1审核中，2审核通过，3审核未通过
     */
    private int status;

    /**
     * promo_top is a String that stays null until setPromo_top is called. Nothing here checks its
     * format or length.
     */
    private String promo_top;

    /**
     * Setters in this class assign directly with no checks, so passing 0 or null simply overwrites
     * the stored value.
     */
    public void setId(int id){
        this.id=id;
    }
    public int getId(){
        return id;
    }

    public void setToken(String token){
        this.token=token;
    }
    public String getToken(){
        return token;
    }

    public void setIs_visitor(int is_visitor){
        this.is_visitor=is_visitor;
    }
    public int getIs_visitor(){
        return is_visitor;
    }

    public void setAccount(String account){
        this.account=account;
    }
    public String getAccount(){
        return account;
    }

    public void setIs_nick_name(int is_nick_name){
        this.is_nick_name=is_nick_name;
    }
    public int getIs_nick_name(){
        return is_nick_name;
    }

    public void setNick_name(String nick_name){
        this.nick_name=nick_name;
    }
    public String getNick_name(){
        return nick_name;
    }

    public void setMobile(String mobile){
        this.mobile=mobile;
    }
    public String getMobile(){
        return mobile;
    }

    public void setIs_avatar(int is_avatar){
        this.is_avatar=is_avatar;
    }
    public int getIs_avatar(){
        return is_avatar;
    }

    public void setAvatar(String avatar){
        this.avatar=avatar;
    }
    public String getAvatar(){
        return avatar;
    }

    public void setIs_sex(int is_sex){
        this.is_sex=is_sex;
    }
    public int getIs_sex(){
        return is_sex;
    }

    public void setSex(int sex){
        this.sex=sex;
    }
    public int getSex(){
        return sex;
    }

    public void setLevel_id(int level_id){
        this.level_id=level_id;
    }
    public int getLevel_id(){
        return level_id;
    }

    public void setPromo_code(String promo_code){
        this.promo_code=promo_code;
    }
    public String getPromo_code(){
        return promo_code;
    }

    public void setReg_promo_code(String reg_promo_code){
        this.reg_promo_code=reg_promo_code;
    }
    public String getReg_promo_code(){
        return reg_promo_code;
    }

    public void setPromo_qrcode(String promo_qrcode){
        this.promo_qrcode=promo_qrcode;
    }
    public String getPromo_qrcode(){
        return promo_qrcode;
    }

    /**
     * Returns the String as stored; a caller needing a number must parse it, and a value such as
     * "abc" would throw NumberFormatException at that point.
     */
    public String getToday_view_times() {
        return today_view_times;
    }

    public void setToday_view_times(String today_view_times) {
        this.today_view_times = today_view_times;
    }

    public String getToday_cache_times() {
        return today_cache_times;
    }

    public void setToday_cache_times(String today_cache_times) {
        this.today_cache_times = today_cache_times;
    }

    public void setIs_save_qrcode(int is_save_qrcode){
        this.is_save_qrcode=is_save_qrcode;
    }
    public int getIs_save_qrcode(){
        return is_save_qrcode;
    }

    public void setIs_today_click_adv(int is_today_click_adv){
        this.is_today_click_adv=is_today_click_adv;
    }
    public int getIs_today_click_adv(){
        return is_today_click_adv;
    }

    public void setStatus(int status){
        this.status=status;
    }
    public int getStatus(){
        return status;
    }

    public void setPromo_top(String promo_top){
        this.promo_top=promo_top;
    }
    public String getPromo_top(){
        return promo_top;
    }

    /**
     * promo_tips and promo_links are declared after the other methods but behave like any other
     * field. Each is an independent String that starts as null.
     */
    private String promo_tips;

    public void setPromo_tips(String promo_tips){
        this.promo_tips=promo_tips;
    }
    public String getPromo_tips(){
        return promo_tips;
    }

    private String promo_links;

    /**
     * Stores the text as given; nothing splits or validates it as a list of links.
     */
    public void setPromo_links(String promo_links){
        this.promo_links=promo_links;
    }
    public String getPromo_links(){
        return promo_links;
    }
}
