/*
 * Thin fastjson wrappers that parse JSON into objects or lists and serialise an order item.
 */
package com.evtalin.utils;

import com.alibaba.fastjson.JSON;
import com.evtalin.db.MMineOrderData;

import java.util.List;

public class JsonConvert {
    /**
     * Parse errors from fastjson propagate to the caller.
     */
    public static <T> List<T> jsonToArray(String responseStr, Class<T> classType){
        List<T> result = JSON.parseArray(responseStr,classType);
        return result;
    }
    /**
     * Swallows any parse exception and returns null, so callers must check for null.
     */
    public static <T> T jsonToObject(String responseStr, Class<T> classType){
        T t = null;
        try {
            t = JSON.parseObject(responseStr, classType);
        } catch (Exception e) {
        }
        return t;
    }

    /**
     * Unlike jsonToObject, lets fastjson exceptions propagate.
     */
    public static <T> T jsonToObjectSSS(String responseStr, Class<T> classType){
        T result = JSON.parseObject(responseStr, classType);
        return result;
    }

    public static String objConvert2JsonString(MMineOrderData.MMineOrderOuterItem outerItem){
       return JSON.toJSONString(outerItem);
    }

}
