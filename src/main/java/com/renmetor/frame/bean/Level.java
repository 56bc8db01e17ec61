package com.renmetor.frame.bean;

import java.io.Serializable;

/**
 * Promotion level object of PromoDetail; no member of it is read.
 */
public class Level implements Serializable {
}
