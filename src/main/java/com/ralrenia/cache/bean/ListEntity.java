package com.ralrenia.cache.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of items as the server sends lists. list starts empty, so a fresh instance can be read at once.
 */
public class ListEntity<T> implements Serializable {
    private List<T> list = new ArrayList<>();

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
