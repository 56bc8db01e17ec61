/*
 * Reports an operation's outcome as either a result string or an error message.
 */
package com.renmetor.frame.utils;

public interface StringCallback {
    public void successful(String s);


    public void error(String error);
}
