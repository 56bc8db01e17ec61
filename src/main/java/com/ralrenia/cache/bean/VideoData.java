package com.ralrenia.cache.bean;

/**
 * Reply of a video comment; no member of it is read.
 */
public class VideoData {
}
