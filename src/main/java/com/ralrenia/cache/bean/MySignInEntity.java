package com.ralrenia.cache.bean;

import java.io.Serializable;

/**
 * Reply of the sign-in list; no member of it is read.
 */
public class MySignInEntity implements Serializable {
}
