/*
 * Gson adapter that discards UserInfo JSON: read skips the whole value, whether object, array or
 * primitive, and returns null, so every such field deserializes as null.
 */
package com.ralrenia.cache.adapter;

import com.renmetor.frame.bean.UserInfo;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class UserInfoTypeAdapter extends TypeAdapter<UserInfo> {
    @Override
    public void write(JsonWriter out, UserInfo value) throws IOException {

    }

    @Override
    public UserInfo read(JsonReader in) throws IOException {
        in.skipValue();
        return null;
    }
}
