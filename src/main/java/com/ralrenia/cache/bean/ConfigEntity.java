/*
 * Serializable holder for app-wide configuration: home categories, VideoCornerMaker flags, promo
 * link, notices, version info, start-page ads, loading tips, host info, VIP plans, player banners,
 * service URLs and more. It is pure data. Every member is a plain getter or setter with no checks,
 * so unset references stay null and unset ints stay 0. Two nested Serializable types group the
 * subscript flags and the home category list.
 */
package com.ralrenia.cache.bean;

import com.renmetor.frame.bean.Advertisment;
import com.renmetor.frame.bean.PromoLink;
import com.renmetor.frame.dc.TipsData;
import com.ralrenia.cache.bean.config.WinEntity;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding, removing or
 * renaming a field makes previously serialized instances fail with InvalidClassException. Every
 * field type, including list elements and nested types, must also be Serializable for writeObject
 * to succeed.
 */
public class ConfigEntity implements Serializable {
    private CategoryHome categoryV2;
    private VideoCornerMaker movie_Subscript;

    private PromoLink promo_link;

    private SystemPlacard msgHome;
    private AppVersion checkVesrion;
    /**
     * start_page, msgHomeList, movie_play_adv and vip_info are null, not empty, until set.
     */
    private List<Advertisment> start_page;
    private TipsData init_loading_tips;
    /**
     * A field named getHost yields the doubled accessor names getGetHost and setGetHost.
     */
    private HostEntity getHost;
    private String payqq;
    private List<MyVipEntity.MyVipInfoEntity> vip_info;

    private List<SystemPlacard> msgHomeList;
    private List<Banner> movie_play_adv;
    private WinEntity wintick;
    /**
     * This is an int, so it reads 0 when never set, and callers cannot tell that apart from an
     * explicit 0.
     */
    private int disk_show_status;

    public WinEntity getWintick() {
        return wintick;
    }

    public int getDisk_show_status() {
        return disk_show_status;
    }

    public void setDisk_show_status(int disk_show_status) {
        this.disk_show_status = disk_show_status;
    }

    public void setWintick(WinEntity wintick) {
        this.wintick = wintick;
    }

    public List<Banner> getMovie_play_adv() {
        return movie_play_adv;
    }

    public void setMovie_play_adv(List<Banner> movie_play_adv) {
        this.movie_play_adv = movie_play_adv;
    }

    public List<SystemPlacard> getMsgHomeList() {
        return msgHomeList;
    }

    public void setMsgHomeList(List<SystemPlacard> msgHomeList) {
        this.msgHomeList = msgHomeList;
    }

    public List<MyVipEntity.MyVipInfoEntity> getVip_info() {
        return vip_info;
    }

    public void setVip_info(List<MyVipEntity.MyVipInfoEntity> vip_info) {
        this.vip_info = vip_info;
    }

    public String getPayqq() {
        return payqq;
    }

    public void setPayqq(String payqq) {
        this.payqq = payqq;
    }

    public HostEntity getGetHost() {
        return getHost;
    }

    public void setGetHost(HostEntity getHost) {
        this.getHost = getHost;
    }

    public TipsData getInit_loading_tips() {
        return init_loading_tips;
    }

    public void setInit_loading_tips(TipsData init_loading_tips) {
        this.init_loading_tips = init_loading_tips;
    }

    public List<Advertisment> getStart_page() {
        return start_page;
    }

    public void setStart_page(List<Advertisment> start_page) {
        this.start_page = start_page;
    }

    public AppVersion getCheckVesrion() {
        return checkVesrion;
    }

    public void setCheckVesrion(AppVersion checkVesrion) {
        this.checkVesrion = checkVesrion;
    }

    public SystemPlacard getMsgHome() {
        return msgHome;
    }

    public void setMsgHome(SystemPlacard msgHome) {
        this.msgHome = msgHome;
    }

    public PromoLink getPromo_link() {
        return promo_link;
    }

    public void setPromo_link(PromoLink promo_link) {
        this.promo_link = promo_link;
    }

    /**
     * getHomeCategory and setHomeCategory read and write the same categoryV2 field as
     * getCategoryV2 and setCategoryV2, so both pairs always see one shared value.
     */
    public CategoryHome getHomeCategory() {
        return categoryV2;
    }

    public void setHomeCategory(CategoryHome homeCategory) {
        this.categoryV2 = homeCategory;
    }

    public VideoCornerMaker getMovie_Subscript() {
        return movie_Subscript;
    }

    public void setMovie_Subscript(VideoCornerMaker movie_Subscript) {
        this.movie_Subscript = movie_Subscript;
    }

    private String video_url;//静态资源域名


    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    /**
     * Two int flags for movie subscript display; both are 0 when unset.
     */
    public static class VideoCornerMaker implements Serializable {
        private int movie_show_free;
        private int movie_show_type;


        public int getMovie_show_free() {
            return movie_show_free;
        }

        public void setMovie_show_free(int movie_show_free) {
            this.movie_show_free = movie_show_free;
        }

        public int getMovie_show_type() {
            return movie_show_type;
        }

        public void setMovie_show_type(int movie_show_type) {
            this.movie_show_type = movie_show_type;
        }
    }

    /**
     * Wraps the home category list. getList returns the stored list itself, so edits made through
     * it change this object.
     */
    public static class CategoryHome implements Serializable {
        private List<Category> list;

        public List<Category> getList() {
            return list;
        }

        public void setList(List<Category> list) {
            this.list = list;
        }
    }

    private String chat_ws_url;

    public CategoryHome getCategoryV2() {
        return categoryV2;
    }

    public void setCategoryV2(CategoryHome categoryV2) {
        this.categoryV2 = categoryV2;
    }

    public String getChat_ws_url() {
        return chat_ws_url;
    }

    public void setChat_ws_url(String chat_ws_url) {
        this.chat_ws_url = chat_ws_url;
    }

    private String km_sport_url;

    public String getKm_sport_url() {
        return km_sport_url;
    }

    public void setKm_sport_url(String km_sport_url) {
        this.km_sport_url = km_sport_url;
    }
}
