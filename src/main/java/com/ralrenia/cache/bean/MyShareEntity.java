/*
 * Serializable set of three sharing values: a link, a code and a QR image. Each is a String that
 * is null until set and is returned exactly as stored, with no validation or formatting.
 */
package com.ralrenia.cache.bean;

import java.io.Serializable;

public class MyShareEntity implements Serializable {
    private String promo_links;//推广链接
    private String promo_code;//邀请码
    private String promo_qrcode;//二维码图片

    public String getPromo_links() {
        return promo_links;
    }

    public void setPromo_links(String promo_links) {
        this.promo_links = promo_links;
    }

    public String getPromo_code() {
        return promo_code;
    }

    public void setPromo_code(String promo_code) {
        this.promo_code = promo_code;
    }

    public String getPromo_qrcode() {
        return promo_qrcode;
    }

    public void setPromo_qrcode(String promo_qrcode) {
        this.promo_qrcode = promo_qrcode;
    }
}
