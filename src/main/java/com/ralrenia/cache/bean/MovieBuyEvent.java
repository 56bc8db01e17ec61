package com.ralrenia.cache.bean;

/**
 * The movie with this id was bought, so lists mark it bought.
 */
public class MovieBuyEvent {
    private final String id;

    public MovieBuyEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
