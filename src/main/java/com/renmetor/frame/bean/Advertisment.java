/*
 * Bean for one banner entry. Setters fill it and the XBanner library reads it through the
 * SimpleBannerInfo base. It is Serializable, so an entry can go through Java serialization as one
 * object.
 */
package com.renmetor.frame.bean;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.io.Serializable;

/**
 * An advert: picture, link and title. restriction tells who sees it ("1" everyone, "4" non-VIP only).
 */
public class Advertisment extends SimpleBannerInfo implements Serializable {
    private String id;
    private String title;
    private String url;
    private String pic;
    private String restriction;

    /**
     * XBanner takes its image source from this override, so the banner loads pic; url and title
     * are left for the caller to use on its own.
     */
    @Override
    public Object getXBannerUrl() {
        return pic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public String getRestriction() {
        return restriction;
    }

    public void setRestriction(String restriction) {
        this.restriction = restriction;
    }
}
