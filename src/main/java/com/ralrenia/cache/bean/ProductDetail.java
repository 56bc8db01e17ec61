/*
 * Holds a product's detail page data: text fields, counts, an icon, a list of Advertisment items
 * for the middle section and a list of Pic items for the header banner. Pic extends
 * SimpleBannerInfo and returns pic_url from getXBannerUrl, so the banner gets each picture's URL
 * from that method. Count types are mixed: subscribs and plays are strings, videos is an int and
 * is_subscrib is an int flag.
 */
package com.ralrenia.cache.bean;

import com.renmetor.frame.bean.Advertisment;
import com.stx.xhb.xbanner.entity.SimpleBannerInfo;
import java.util.List;

/**
 * Detail of a product (series): header pictures, counts, the user's subscription flag and the middle adverts.
 */
public class ProductDetail {
    private String title;
    private String description;
    private int is_subscrib;
    /**
     * A string, unlike MoviesProduct.subscribs, which is an Integer. Parse it before doing
     * arithmetic; for example, Integer.parseInt("12") + 1 gives 13.
     */
    private String subscribs;
    private String plays;
    /**
     * A primitive int that is 0 when unset, so an unset count and a real zero look the same.
     */
    private int videos;
    private String nation;
    private String icon;
    /**
     * Null until set, so check it before reading its size.
     */
    private List<Advertisment> middle_adv;
    /**
     * Null until set. Each Pic supplies its banner URL through getXBannerUrl.
     */
    private List<Pic> pics;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIs_subscrib() {
        return is_subscrib;
    }

    public void setIs_subscrib(int is_subscrib) {
        this.is_subscrib = is_subscrib;
    }

    public String getSubscribs() {
        return subscribs;
    }

    public void setSubscribs(String subscribs) {
        this.subscribs = subscribs;
    }

    public String getPlays() {
        return plays;
    }

    public void setPlays(String plays) {
        this.plays = plays;
    }

    public int getVideos() {
        return videos;
    }

    public void setVideos(int videos) {
        this.videos = videos;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<Advertisment> getMiddle_adv() {
        return middle_adv;
    }

    public void setMiddle_adv(List<Advertisment> middle_adv) {
        this.middle_adv = middle_adv;
    }

    public List<Pic> getPics() {
        return pics;
    }

    public void setPics(List<Pic> pics) {
        this.pics = pics;
    }

    /**
     * A picture of the product header banner.
     */
    public static class Pic extends SimpleBannerInfo {
        private String pic_url;

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        /**
         * Returns pic_url as the banner image source, so a null pic_url gives the banner no URL to
         * load.
         */
        @Override
        public Object getXBannerUrl() {
            return pic_url;
        }
    }
}
