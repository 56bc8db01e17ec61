/*
 * Model for the sheets page: a list of header carousel entries, plus a body object that wraps the
 * main list. The outer class, SheetHeader, SheetBody and SheetList are all plain getter/setter
 * beans with no logic, so each getter returns whatever its setter last received.
 */
package com.ralrenia.cache.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheets (playlists) page: header carousel sheets and the sheet list.
 */
public class SheetData {
    /**
     * Starts as an empty ArrayList, so getHeader_data returns a non-null list on a fresh instance;
     * setHeader_data replaces it and can put null back.
     */
    private List<SheetHeader> header_data = new ArrayList<>();
    /**
     * No default: getBody returns null until setBody runs, so reaching the list needs a null check
     * on the body first.
     */
    private SheetBody body;

    public List<SheetHeader> getHeader_data() {
        return header_data;
    }

    public void setHeader_data(List<SheetHeader> header_data) {
        this.header_data = header_data;
    }

    public SheetBody getBody() {
        return body;
    }

    public void setBody(SheetBody body) {
        this.body = body;
    }

    /**
     * A sheet shown in the header carousel.
     */
    public static class SheetHeader {
        private String id;
        private String title;
        private String cover;
        /**
         * read_num is an int that stays 0 when never set.
         */
        private int read_num;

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

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getRead_num() {
            return read_num;
        }

        public void setRead_num(int read_num) {
            this.read_num = read_num;
        }
    }

    public static class SheetBody {
        /**
         * Unlike header_data, this list has no default and stays null until setData runs.
         */
        private List<SheetList> data;

        public List<SheetList> getData() {
            return data;
        }

        public void setData(List<SheetList> data) {
            this.data = data;
        }

        /**
         * A sheet (playlist) in the list.
         */
        public static class SheetList {
            /**
             * Same four fields as SheetHeader, but a separate type, so one cannot be passed where
             * the other is expected.
             */
            private String id;
            private String title;
            private String cover;
            private int read_num;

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

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public int getRead_num() {
                return read_num;
            }

            public void setRead_num(int read_num) {
                this.read_num = read_num;
            }
        }
    }
}
