/*
 * Describes a user's promotion profile as one mutable object: top-level account fields, a Level
 * object from the frame package, and a nested Promo record whose level list holds PromoLevel
 * entries. Data enters only through setters, and nothing here computes, validates or links values,
 * so each part is complete only once the caller has set it. Daily counters such as
 * today_view_times are held as Strings, while PromoLevel keeps day_cache_times as an int, so any
 * arithmetic across them needs a conversion first. Unlike ProductData, this class does not
 * implement Serializable.
 */
package com.ralrenia.cache.bean;

import com.renmetor.frame.bean.Level;

import java.util.List;

public class PromoDetail {

    /**
     * id is an int that reads 0 until setId is called.
     */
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

    /**
     * nick_name and the is_nick_name flag are independent fields: setNick_name does not update the
     * flag, so the caller keeps the two consistent.
     */
    private String nick_name;

    /**
     * 手机号
     */
    private String mobile;

    /*
     * 是否有头像：0：未设置，1：已设置
     * */
    private int is_avatar;

    /**
     * avatar and is_avatar follow the same pattern as the nickname pair, with neither setter
     * touching the other field.
     */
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
     * This getter and setter sit above the field they use. Java resolves fields across the whole
     * class body, so reordering members here does not change behaviour.
     */
    public String getRe_today_view_times() {
        return re_today_view_times;
    }

    public void setRe_today_view_times(String re_today_view_times) {
        this.re_today_view_times = re_today_view_times;
    }

    /**
     * re_today_view_times is separate from today_view_times, and neither setter writes the other,
     * so both must be filled when both are read.
     */
    private String re_today_view_times;

    /**
     * 今日剩余缓存次数
     */
    private String today_cache_times;

    /**
     * The matching re_today_cache_times field is declared below. Like today_cache_times it is a
     * String, so no numeric bound is enforced on either.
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
     * level holds a Level object while level_id holds a number, and no code here derives one from
     * the other. After changing either one, update the other as well if both are read.
     */
    private Level level;

    /**
     * promo is null until setPromo is called, so getPromo().getLevel() on a freshly built
     * PromoDetail throws NullPointerException.
     */
    private Promo promo;



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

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

    public int getIs_nick_name() {
        return is_nick_name;
    }

    public void setIs_nick_name(int is_nick_name) {
        this.is_nick_name = is_nick_name;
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

    public int getIs_avatar() {
        return is_avatar;
    }

    public void setIs_avatar(int is_avatar) {
        this.is_avatar = is_avatar;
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

    public int getLevel_id() {
        return level_id;
    }

    public void setLevel_id(int level_id) {
        this.level_id = level_id;
    }

    public String getPromo_code() {
        return promo_code;
    }

    public void setPromo_code(String promo_code) {
        this.promo_code = promo_code;
    }

    public String getReg_promo_code() {
        return reg_promo_code;
    }

    public void setReg_promo_code(String reg_promo_code) {
        this.reg_promo_code = reg_promo_code;
    }

    public String getPromo_qrcode() {
        return promo_qrcode;
    }

    public void setPromo_qrcode(String promo_qrcode) {
        this.promo_qrcode = promo_qrcode;
    }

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

    public int getIs_save_qrcode() {
        return is_save_qrcode;
    }

    public void setIs_save_qrcode(int is_save_qrcode) {
        this.is_save_qrcode = is_save_qrcode;
    }

    public int getIs_today_click_adv() {
        return is_today_click_adv;
    }

    public void setIs_today_click_adv(int is_today_click_adv) {
        this.is_today_click_adv = is_today_click_adv;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Promo getPromo() {
        return promo;
    }

    public void setPromo(Promo promo) {
        this.promo = promo;
    }


    /**
     * Static nested, so it can be built without an enclosing instance, as new PromoDetail.Promo().
     * Its six counters are ints that start at 0.
     */
    public static class Promo{


        /*
         * 广告点击浏览量
         * */
        private int click_adv_view_times;
        /*
         * 账号注册浏览量
         * */
        private int username_reg_view_times;
        /*
         * 绑定手机浏览量
         * */
        private int bind_phone_view_times;
        /*
         * 核对手机注册浏览量
         * */
        private int mobile_reg_view_times;
        /*
         * 注册绑定推广码浏览量
         * */
        private int reg_promo_view_times;
        /*
         * 保存推广二维码浏览量
         * */
        private int save_promo_qrcode_view_times;

        /**
         * 等级
         */
        private List<PromoLevel> level;

        public int getClick_adv_view_times() {
            return click_adv_view_times;
        }

        public void setClick_adv_view_times(int click_adv_view_times) {
            this.click_adv_view_times = click_adv_view_times;
        }

        public int getUsername_reg_view_times() {
            return username_reg_view_times;
        }

        public void setUsername_reg_view_times(int username_reg_view_times) {
            this.username_reg_view_times = username_reg_view_times;
        }

        public int getBind_phone_view_times() {
            return bind_phone_view_times;
        }

        public void setBind_phone_view_times(int bind_phone_view_times) {
            this.bind_phone_view_times = bind_phone_view_times;
        }

        public int getMobile_reg_view_times() {
            return mobile_reg_view_times;
        }

        public void setMobile_reg_view_times(int mobile_reg_view_times) {
            this.mobile_reg_view_times = mobile_reg_view_times;
        }

        public int getReg_promo_view_times() {
            return reg_promo_view_times;
        }

        public void setReg_promo_view_times(int reg_promo_view_times) {
            this.reg_promo_view_times = reg_promo_view_times;
        }

        public int getSave_promo_qrcode_view_times() {
            return save_promo_qrcode_view_times;
        }

        public void setSave_promo_qrcode_view_times(int save_promo_qrcode_view_times) {
            this.save_promo_qrcode_view_times = save_promo_qrcode_view_times;
        }

        /**
         * Returns the stored list itself rather than a copy, so edits made through the result
         * change this Promo. It is null until setLevel is called.
         */
        public List<PromoLevel> getLevel() {
            return level;
        }

        /**
         * Keeps the caller's list reference, so later changes to that list are seen here too.
         */
        public void setLevel(List<PromoLevel> level) {
            this.level = level;
        }
    }
    /**
     * Also static nested, holding one entry of Promo.level. grade is a plain int with no ordering
     * enforced, so the entries keep whatever order the caller's list has.
     */
    public static class PromoLevel{
        public String getTitle() {
            return title;
        }
        private String code;
        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        private String title;

        /**
         * 等级级别
         */
        private int grade;

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        /**
         * 等级图标
         */
        private String icon;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        /**
         * promo_limit reads 0 when never set, and negative values are accepted as is.
         */
        public int getPromo_limit() {
            return promo_limit;
        }

        public void setPromo_limit(int promo_limit) {
            this.promo_limit = promo_limit;
        }

        /**
         * day_view_times is a String while day_cache_times is an int. Comparing them therefore
         * needs a parse: Integer.parseInt("5") gives 5, but a non-numeric string throws
         * NumberFormatException.
         */
        public String getDay_view_times() {
            return day_view_times;
        }

        public void setDay_view_times(String day_view_times) {
            this.day_view_times = day_view_times;
        }

        /**
         * The int result reads 0 if unset, while the String today_cache_times on PromoDetail must
         * be parsed before it can be compared with it. For example, "3" parses to 3, which is
         * below a day_cache_times of 10.
         */
        public int getDay_cache_times() {
            return day_cache_times;
        }

        public void setDay_cache_times(int day_cache_times) {
            this.day_cache_times = day_cache_times;
        }

        /**
         * 推广量
         */
        private int promo_limit;

        /**
         * 导量
         */
        private String day_view_times;

        /**
         * 缓存次数
         */
        private int day_cache_times;

    }
}
