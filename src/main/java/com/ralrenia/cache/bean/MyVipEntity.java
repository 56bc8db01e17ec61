/*
 * Groups everything the VIP page needs into one Serializable object with four nested holder types.
 * vip starts as an empty list, so reading the plans before they are set gives no items rather than
 * null. info, is_vip and vip_first_event stay null until set. Each offer text in VipFirstEvent
 * carries a type that can be matched against a plan's type to pick the text for the chosen plan.
 * None of these types checks or converts values.
 */
package com.ralrenia.cache.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The VIP page: plans, privileges, the user's VIP state and the first-purchase offer.
 */
public class MyVipEntity implements Serializable {
    /**
     * Starts empty, but a later setVip(null) replaces it, so the empty default holds only until
     * then.
     */
    private List<MyVipItemEntity> vip = new ArrayList<>();
    private List<MyVipInfoEntity> info;
    /**
     * Shares the name is_vip with the int inside VipStatus, but getIs_vip here returns the whole
     * status object. To read the flag, use getIs_vip().getIs_vip() after a null check.
     */
    private VipStatus is_vip;
    private VipFirstEvent vip_first_event;

    public List<MyVipItemEntity> getVip() {
        return vip;
    }

    public void setVip(List<MyVipItemEntity> vip) {
        this.vip = vip;
    }

    public List<MyVipInfoEntity> getInfo() {
        return info;
    }

    public void setInfo(List<MyVipInfoEntity> info) {
        this.info = info;
    }

    public VipStatus getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(VipStatus is_vip) {
        this.is_vip = is_vip;
    }

    public VipFirstEvent getVip_first_event() {
        return vip_first_event;
    }

    public void setVip_first_event(VipFirstEvent vip_first_event) {
        this.vip_first_event = vip_first_event;
    }

    /**
     * A VIP plan: price, plan type, label and the discount; checked marks the chosen plan.
     */
    public static class MyVipItemEntity implements Serializable {
        /**
         * price and cheap are doubles, so sums can carry binary rounding; for example, 0.1 + 0.2
         * gives 0.30000000000000004, so round before showing a value.
         */
        private double price;
        private int type;
        private String vip_text;
        private double cheap;
        /**
         * Defaults to false. Checking one plan does not uncheck the others, so the page must clear
         * them itself to keep a single plan chosen.
         */
        private boolean checked;

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getVip_text() {
            return vip_text;
        }

        public void setVip_text(String vip_text) {
            this.vip_text = vip_text;
        }

        public double getCheap() {
            return cheap;
        }

        public void setCheap(double cheap) {
            this.cheap = cheap;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * A VIP privilege shown with its icon.
     */
    public static class MyVipInfoEntity implements Serializable {
        private String cover;
        private String title;
        private String sub_title;

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }
    }

    /**
     * The user's VIP state: is_vip 1 means VIP until expire_time.
     */
    public static class VipStatus implements Serializable {
        /**
         * A string that is not parsed; the expiry is not compared with the clock here.
         */
        private String expire_time;
        private int is_vip;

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
    }

    /**
     * The first-purchase offer; status "1" means it is on.
     */
    public static class VipFirstEvent implements Serializable {
        /**
         * A string rather than an int, so compare it with "1" using equals; comparing it as a
         * number requires parsing first.
         */
        private String status;
        /**
         * Null until set. Each item is matched to a plan through VipFirstEventItem.type.
         */
        private List<VipFirstEventItem> info;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<VipFirstEventItem> getInfo() {
            return info;
        }

        public void setInfo(List<VipFirstEventItem> info) {
            this.info = info;
        }
    }

    /**
     * The offer text (HTML) for one plan type.
     */
    public static class VipFirstEventItem implements Serializable {
        /**
         * Compared with MyVipItemEntity.type; for example, a plan of type 2 uses the item whose
         * type is 2.
         */
        private int type;
        private String content;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
