/*
 * Holds one menu row whose values are fixed by the constructor but can be changed later by the
 * setters. getItemType satisfies MultiItemEntity, so a multi-type list adapter can pick the row
 * layout from itemType.
 */
package com.ralrenia.cache.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * An entry of the mine tab menus: title, the action type it opens, its icon and the row type.
 */
public class MineBean implements MultiItemEntity {
    private String name;
    /**
     * type and itemType are separate values, so swapping them changes how the row is drawn rather
     * than what it opens.
     */
    private int type;
    /**
     * An Android drawable resource id, stored as an int and not checked here.
     */
    private int drawableRes;
    private int itemType;

    public MineBean(String name, int type, int drawableRes, int itemType) {
        this.name = name;
        this.type = type;
        this.drawableRes = drawableRes;
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
