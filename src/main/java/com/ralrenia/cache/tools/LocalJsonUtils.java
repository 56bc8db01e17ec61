/*
 * Reads a text file from the app's assets as UTF-8 and returns its lines joined without line
 * breaks.
 */
package com.ralrenia.cache.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 资源文件中读取数据
 */
public class LocalJsonUtils {
    /**
     * 从assets 文件夹中读取json文件方法
     * context 上下文
     * fileName 文件名称
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        //获得assets资源管理器
        AssetManager assetManager = context.getAssets();
        //使用IO流读取json文件内容
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(stringBuilder.toString())){
            return "";
        }
        return stringBuilder.toString();
    }
}
