/*
 * Tag bean that also serves as a row model for the BaseRecyclerViewAdapterHelper multi-item
 * adapter. It is Serializable, so tags can be put in a Bundle.
 */
package com.ralrenia.cache.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

/**
 * A movie tag. type is the row type in the tag lists (1 = tag under a category header).
 */
public class VideoTag implements MultiItemEntity, Serializable {
    private String id;
    private String title;
    private boolean selected;
    private int type;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns type itself, so setType also changes which row layout the adapter picks for this
     * tag; a fresh tag has type 0.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
