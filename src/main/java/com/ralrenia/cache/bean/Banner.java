/*
 * Holds a banner's id, title, link url and picture. As a SimpleBannerInfo, it gives the banner
 * view each page's image through getXBannerUrl.
 */
package com.ralrenia.cache.bean;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;
import java.io.Serializable;

/**
 * An advert banner (wallet and home banners).
 */
public class Banner extends SimpleBannerInfo implements Serializable {
    private int id;
    private String title;
    private String url;
    private String pic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public Object getXBannerUrl() {
        // The banner view gets the picture address, not url; url is not used by this method.
        return pic;
    }
}
