/*
 * Models a tag category as the top level of an expandable list. It extends AbstractExpandableItem
 * with VideoTag sub items and returns level 0, and getItemType lets a multi-type adapter pick its
 * layout. tag_list holds the tags as they were set. The base class's sub item list is kept
 * separately and is not filled from tag_list here.
 */
package com.ralrenia.cache.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/**
 * A tag category with its tags; shown as an expandable header whose sub items are the tags.
 * selectedCount counts its selected tags.
 */
public class MoviesTag extends AbstractExpandableItem<VideoTag> implements MultiItemEntity {
    private String title;
    private List<VideoTag> tag_list;
    /**
     * Not computed from tag_list, so whoever toggles a tag must raise or lower it; for example,
     * selecting two tags gives 2, and clearing one then gives 1.
     */
    private int selectedCount;
    private int itemType;
    /**
     * clicked and selected are independent flags, and both are false by default.
     */
    private boolean clicked;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<VideoTag> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<VideoTag> tag_list) {
        this.tag_list = tag_list;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Fixed at 0, so every category sits at the top level and its tags are its children.
     */
    @Override
    public int getLevel() {
        return 0;
    }
}
