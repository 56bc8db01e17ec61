/*
 * Event holding a single time string, set in the constructor and read back unchanged.
 */
package com.ralrenia.cache.common;

public class MoviePreviewEvent {

    private String time;

    public MoviePreviewEvent(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
