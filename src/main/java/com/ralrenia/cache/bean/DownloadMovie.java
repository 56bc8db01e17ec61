/*
 * Entity that greenDAO stores in DOWNLOAD_MOVIE through DownloadMovieDao, one field per column in
 * the same order. It has a full constructor that the DAO uses when reading rows and a no-argument
 * one for new objects.
 */
package com.ralrenia.cache.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A movie the user downloads, one row per movie and account (username). downloadId is the Aria task id.
 */
@Entity
public class DownloadMovie {
    /**
     * Leave id null for a new row: the database assigns it on insert and the DAO writes it back
     * here.
     */
    @Id(autoincrement = true)
    private Long id;
    private String movieId;
    private String title;
    private String cover;
    private String url;
    private String duration;
    private String username;
    /**
     * Primitive, so it can never be null and maps to a NOT NULL column; it is 0 until set.
     */
    private long downloadId;

    /**
     * The argument order matches the column order that DownloadMovieDao.readEntity reads, so the
     * two must change together.
     */
    public DownloadMovie(Long id, String movieId, String title, String cover, String url, String duration,
                         String username, long downloadId) {
        this.id = id;
        this.movieId = movieId;
        this.title = title;
        this.cover = cover;
        this.url = url;
        this.duration = duration;
        this.username = username;
        this.downloadId = downloadId;
    }

    /**
     * Builds an empty entity, with a null id and downloadId 0, for the setters to fill before
     * insert.
     */
    public DownloadMovie() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }
}
