/*
 * Model for one sheet or folder: movie count, cover, description, like flag and the list of its
 * movies as VideoSheet beans. Every member is a plain getter/setter pair with no checks or
 * conversions.
 */
package com.ralrenia.cache.bean;

import java.util.List;

/**
 * A sheet (playlist) or folder with its movies; is_like is 1 when the user collected the sheet.
 */
public class SheetDetail {
    /**
     * video_num is stored apart from videos; nothing here keeps it equal to videos.size().
     */
    private int video_num;
    private String cover;
    private String detail;
    private int is_like;
    /**
     * No default: getVideos returns null until setVideos runs.
     */
    private List<VideoSheet> videos;

    public int getVideo_num() {
        return video_num;
    }

    public void setVideo_num(int video_num) {
        this.video_num = video_num;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Despite the is prefix, this returns the raw int, so callers test it against 1 rather than
     * use it as a boolean.
     */
    public int isIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public List<VideoSheet> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoSheet> videos) {
        this.videos = videos;
    }

    /**
     * A movie in a sheet; check marks it for deletion while editing.
     */
    public static class VideoSheet {
        private String id;
        private String title;
        private String duration;
        private String cover;
        /**
         * price is kept as text, and type and is_buy as ints; none of their values is interpreted
         * here.
         */
        private String price;
        private int type;
        private int is_buy;
        /**
         * check is false on each new instance; setCheck changes it per movie, so the edit
         * selection is stored on each bean itself rather than in a separate set.
         */
        private boolean check;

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

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIs_buy() {
            return is_buy;
        }

        public void setIs_buy(int is_buy) {
            this.is_buy = is_buy;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
