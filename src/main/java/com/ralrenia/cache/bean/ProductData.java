/*
 * Holds one product record as plain mutable fields with getters and setters, and implements
 * Serializable so instances can pass through Java serialization. No method does more than read or
 * assign one field.
 */
package com.ralrenia.cache.bean;

import java.io.Serializable;

public class ProductData implements Serializable {


   private String id;

   private String title;

   private String icon;

   private String nation;

   private String actors;

   private String videos;

   /**
    * plays and videos are kept as text, unlike the int subscribs, so nothing here checks that they
    * hold numbers.
    */
   private String plays;

   private int subscribs;

   /**
    * image is the one field the ten-argument constructor does not take, so it stays null until
    * setImage is called.
    */
   private String image;

   private int sub_category_id;

   /**
    * is_subscrib is a plain int with no range check, so any value passed to the setter or
    * constructor is stored as is.
    */
   private int is_subscrib;

    /**
     * Leaves every String null and every int 0 until the setters fill them.
     */
    public ProductData() {
    }

    /**
     * Arguments are positional. subscribs, sub_category_id and is_subscrib are all int, so passing
     * them in the wrong order compiles without error and silently stores the values in the wrong
     * fields.
     */
    public ProductData(String id, String title, String icon, String nation, String actors, String videos, String plays, int subscribs, int sub_category_id, int is_subscrib) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.nation = nation;
        this.actors = actors;
        this.videos = videos;
        this.plays = plays;
        this.subscribs = subscribs;
        this.sub_category_id = sub_category_id;
        this.is_subscrib = is_subscrib;
    }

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getVideos() {
        return videos;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    public String getPlays() {
        return plays;
    }

    public void setPlays(String plays) {
        this.plays = plays;
    }

    public int getSubscribs() {
        return subscribs;
    }

    public void setSubscribs(int subscribs) {
        this.subscribs = subscribs;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getSub_category_id() {
        return sub_category_id;
    }

    public void setSub_category_id(int sub_category_id) {
        this.sub_category_id = sub_category_id;
    }

    public int getIs_subscrib() {
        return is_subscrib;
    }

    public void setIs_subscrib(int is_subscrib) {
        this.is_subscrib = is_subscrib;
    }
}
