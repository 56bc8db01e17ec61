/*
 * Wraps the recommend tab reply in one outer object whose single field, list, holds a
 * RecommendList with every section. RecommendList keeps each section as its own list: adverts and
 * movies from the frame package, star and game entries, tags and the nested Product type. Only ad
 * starts as an empty list. Every other section, and list itself, is null until set, so
 * getList().getHot_movies() throws a NullPointerException if list was never set.
 */
package com.ralrenia.cache.bean;

import com.renmetor.frame.bean.Advertisment;
import com.renmetor.frame.bean.Movies;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the home recommend tab.
 */
public class Recommend {
    /**
     * Null until set, and every section is read through it.
     */
    private RecommendList list;

    public RecommendList getList() {
        return list;
    }

    public void setList(RecommendList list) {
        this.list = list;
    }

    /**
     * The recommend tab sections: adverts, stars, products, hot tags, newest, hot and recommended movies, games.
     */
    public static class RecommendList {
        /**
         * Starts empty, so reading it before setAd gives zero items rather than null, unless setAd
         * is called with null.
         */
        private List<Advertisment> ad = new ArrayList<>();
        /**
         * stars, products, labels and the three movie lists all start null, so check them before
         * iterating.
         */
        private List<StarRecommend> stars;
        private List<Product> products;
        private List<VideoTag> labels;
        /**
         * The three movie sections share the Movies type but are separate lists, so the same movie
         * can appear in more than one of them.
         */
        private List<Movies> latest_movies;
        private List<Movies> hot_movies;
        private List<Movies> recommend_movies;
        /**
         * Game entries, null until set like the other sections.
         */
        private List<ObGameData> ob_game_list;

        public List<Advertisment> getAd() {
            return ad;
        }

        public void setAd(List<Advertisment> ad) {
            this.ad = ad;
        }

        public List<StarRecommend> getStars() {
            return stars;
        }

        public void setStars(List<StarRecommend> stars) {
            this.stars = stars;
        }

        public List<Product> getProducts() {
            return products;
        }

        public void setProducts(List<Product> products) {
            this.products = products;
        }

        public List<VideoTag> getLabels() {
            return labels;
        }

        public void setLabels(List<VideoTag> labels) {
            this.labels = labels;
        }

        public List<Movies> getLatest_movies() {
            return latest_movies;
        }

        public void setLatest_movies(List<Movies> latest_movies) {
            this.latest_movies = latest_movies;
        }

        public List<Movies> getHot_movies() {
            return hot_movies;
        }

        public void setHot_movies(List<Movies> hot_movies) {
            this.hot_movies = hot_movies;
        }

        public List<Movies> getRecommend_movies() {
            return recommend_movies;
        }

        public void setRecommend_movies(List<Movies> recommend_movies) {
            this.recommend_movies = recommend_movies;
        }

        public List<ObGameData> getOb_game_list() {
            return ob_game_list;
        }

        public void setOb_game_list(List<ObGameData> ob_game_list) {
            this.ob_game_list = ob_game_list;
        }
    }

    /**
     * A recommended product (series).
     */
    public static class Product {
        /**
         * Holds one recommended product as an id and two picture strings, icon and image. Neither
         * picture is checked, and this class does not choose between them.
         */
        private String id;
        private String icon;
        private String image;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
