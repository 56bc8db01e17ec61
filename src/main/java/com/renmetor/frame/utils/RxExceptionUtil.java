package com.renmetor.frame.utils;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import retrofit2.HttpException;

public class RxExceptionUtil {

    /** 请求异常的提示文字 */
    public static String exceptionHandler(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请检查您的网络状态";
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "网络连接异常，请检查您的网络状态";
        } else if (e instanceof HttpException) {
            return "网络异常(" + ((HttpException) e).code() + ")，请稍后重试";
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            return "数据解析错误";
        }
        return "未知错误";
    }
}
