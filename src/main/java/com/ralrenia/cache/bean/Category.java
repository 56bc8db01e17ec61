/*
 * Holds a category tab's id, title, type and sort value. compareTo makes lists of categories sort
 * in ascending sort order.
 */
package com.ralrenia.cache.bean;

import java.io.Serializable;

/**
 * A home category (channel) tab. type 2 opens a module page. Categories sort by their sort value.
 */
public class Category implements Serializable, Comparable<Category> {
    private int id;
    private String title;
    private int type;
    private int sort;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int compareTo(Category o) {
        // Integer.compare avoids the overflow that subtracting could cause at extreme values. Sort
        // 1 comes before sort 3, and equal sort values compare as 0, so a stable sort keeps their
        // input order.
        return Integer.compare(sort, o.sort);
    }
}
