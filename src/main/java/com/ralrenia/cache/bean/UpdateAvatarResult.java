package com.ralrenia.cache.bean;

/**
 * Reply of the avatar upload; no member of it is read.
 */
public class UpdateAvatarResult {
}
