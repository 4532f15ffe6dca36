package com.evtalin.utils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

/**
 * JSON to object: fromJson with Gson, parseObject with fastjson. Malformed JSON throws.
 */
public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> classType) {
        return new Gson().fromJson(json, classType);
    }

    public static <T> T parseObject(String json, Class<T> classType) {
        return JSON.parseObject(json, classType);
    }
}
