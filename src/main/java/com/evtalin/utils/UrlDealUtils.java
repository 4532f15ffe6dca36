package com.evtalin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the query parameters of a push or message URL (um_t, id, message_id, keywords, link ...).
 */
public class UrlDealUtils {

    /**
     * "scheme://host/path?um_t=goods_info&id=12" gives {um_t=goods_info, id=12}; text without "?"
     * is read as the query itself. Values are URL-decoded, so a "link" value must be encoded.
     * A null URL gives null.
     */
    public static Map<String, String> urlRequest(String url) {
        if (url == null) {
            return null;
        }
        Map<String, String> paramMap = new HashMap<String, String>();
        String query = url.trim();
        int questionIndex = query.indexOf('?');
        if (questionIndex >= 0) {
            query = query.substring(questionIndex + 1);
        }
        int hashIndex = query.indexOf('#');
        if (hashIndex >= 0) {
            query = query.substring(0, hashIndex);
        }
        String[] params = query.split("&");
        for (String param : params) {
            int equalIndex = param.indexOf('=');
            if (equalIndex <= 0) {
                continue;
            }
            paramMap.put(param.substring(0, equalIndex), decode(param.substring(equalIndex + 1)));
        }
        return paramMap;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}
