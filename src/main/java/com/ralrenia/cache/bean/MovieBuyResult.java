package com.ralrenia.cache.bean;

/**
 * Result of buying a movie: movie_code 1 means the balance is too low, 3 means bought.
 */
public class MovieBuyResult {
    private int movie_code;

    public int getMovie_code() {
        return movie_code;
    }

    public void setMovie_code(int movie_code) {
        this.movie_code = movie_code;
    }
}
