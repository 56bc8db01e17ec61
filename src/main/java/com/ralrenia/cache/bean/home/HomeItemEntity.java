/*
 * Plain bean for one home section: int id, type, pic_type and mx_showmore, a title, and the
 * section's items as HomeItemDataEntity objects. Getters return the stored values unchanged.
 */
package com.ralrenia.cache.bean.home;

import com.ralrenia.cache.bean.HomeItemDataEntity;
import java.util.List;

/**
 * A section of a home module page; type picks the row kind (banner, ad, videos, stars, games, notices).
 */
public class HomeItemEntity {
    private int id;
    private int type;
    /**
     * pic_type is kept as a raw int next to type; its values are not decoded here.
     */
    private int pic_type;
    private String title;
    private int mx_showmore;
    /**
     * No default: getData returns null until setData runs, so a missing list and an empty one look
     * different to callers.
     */
    private List<HomeItemDataEntity> data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPic_type() {
        return pic_type;
    }

    public void setPic_type(int pic_type) {
        this.pic_type = pic_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMx_showmore() {
        return mx_showmore;
    }

    public void setMx_showmore(int mx_showmore) {
        this.mx_showmore = mx_showmore;
    }

    public List<HomeItemDataEntity> getData() {
        return data;
    }

    public void setData(List<HomeItemDataEntity> data) {
        this.data = data;
    }
}
