/*
 * Event for the history and favourites edit mode, carrying a type and an opera code. The int
 * constants 1 to 6 name operations such as select all, delete and showing or hiding the check
 * boxes; nothing checks that opera holds one of them.
 */
package com.ralrenia.cache.common;

/**
 * 历史收藏页面编辑按钮状态改变
 */
public class HistoryEvent {
    public static final int OPERA_SELECT_ALL = 1;
    public static final int OPERA_UNSELECT_ALL = 2;
    public static final int OPREA_DELETE = 3; //删除历史记录
    public static final int OPREA_RESET = 4;//删除收藏

    public static final int OPREA_SHOW_CHECK = 5;//显示删除编辑框
    public static final int OPREA_HIDE_CHECK = 6;//隐藏删除编辑框

    private int type;
    private int opera;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOpera() {
        return opera;
    }

    public void setOpera(int opera) {
        this.opera = opera;
    }
}
