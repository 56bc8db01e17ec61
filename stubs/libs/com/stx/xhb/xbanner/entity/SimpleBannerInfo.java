// Stand-in for the unserved XBanner library: only the members this app calls.
package com.stx.xhb.xbanner.entity;

/** Base for banner models; pages are drawn by XBanner.XBannerAdapter, so both values are optional. */
public abstract class SimpleBannerInfo implements BaseBannerInfo {
    @Override
    public Object getXBannerUrl() {
        return null;
    }

    @Override
    public String getXBannerTitle() {
        return null;
    }
}
