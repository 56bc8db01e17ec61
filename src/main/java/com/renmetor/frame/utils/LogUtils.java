/*
 * Holds a log tag and two e overloads with empty bodies, so calls print nothing.
 */
package com.renmetor.frame.utils;

public class LogUtils {

    public static final String TAG = "log";


    public static void e(String str) {


    }

    /**
     * 当需要设置tag进行调试的时候
     */
    public static void e(String tag, String str) {


    }
}
