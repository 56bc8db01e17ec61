/*
 * Holds a search reply: four hit counts as ints and a list of matching words. A count that was
 * never set reads as 0, which looks the same as no hits, and like_words stays null until set.
 */
package com.ralrenia.cache.bean;

import java.util.List;

/**
 * Reply of a search: the number of hits per kind (movies, stars, products, tags) and the tags like the keyword.
 */
public class MvSearchType {
    private int movie_num;
    private int star_num;
    private int product_num;
    private int tag_num;
    /**
     * Null rather than empty until set, so check it for null before iterating.
     */
    private List<SearchLikeWordsItem> like_words;

    public int getMovie_num() {
        return movie_num;
    }

    public void setMovie_num(int movie_num) {
        this.movie_num = movie_num;
    }

    public int getStar_num() {
        return star_num;
    }

    public void setStar_num(int star_num) {
        this.star_num = star_num;
    }

    public int getProduct_num() {
        return product_num;
    }

    public void setProduct_num(int product_num) {
        this.product_num = product_num;
    }

    public int getTag_num() {
        return tag_num;
    }

    public void setTag_num(int tag_num) {
        this.tag_num = tag_num;
    }

    public List<SearchLikeWordsItem> getLike_words() {
        return like_words;
    }

    public void setLike_words(List<SearchLikeWordsItem> like_words) {
        this.like_words = like_words;
    }
}
