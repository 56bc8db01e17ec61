package com.ralrenia.cache.bean;

import java.util.List;

/**
 * The users who joined through the user's promotion.
 */
public class MyShareHistoryEntity {
    private List<MyShareHistoryItemEntity> list;

    public List<MyShareHistoryItemEntity> getList() {
        return list;
    }

    public void setList(List<MyShareHistoryItemEntity> list) {
        this.list = list;
    }
}
