/*
 * Parses a JSON string into the given class with a new Gson instance; Gson's parse exceptions
 * propagate.
 */
package com.evtalin.utils;

import com.google.gson.Gson;

public class GsonConvert {
    public static <T> T jsonToObject(String responseStr, Class<T> classType){
        Gson gson = new Gson();
        T result = gson.fromJson(responseStr, classType);
        return result;
    }
}
