package com.ralrenia.cache.bean;

/**
 * A product the user subscribed. An empty one (product_id 0, no title) is the trailing "more" tile.
 */
public class SubscriptionProduct {
    private int product_id;
    private String title;
    private String image;
    private String icon;

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
