/*
 * Keeps small values between app starts in one private SharedPreferences file, each under its own
 * key, read and written through static methods that fetch the file afresh from the given Context.
 * Every write ends in commit, so the value is on disk when the setter returns. The goods log id,
 * goods id, counted detail seconds and the home-key flag together describe one goods-detail visit;
 * HomeWatcherReceiver sets that flag when home is pressed. Search history is stored as one
 * fastjson array string that is read, changed and written back whole.
 */
package com.evtalin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Values kept between starts in the app's SharedPreferences: session, token, location, cart count,
 * goods-detail access log and search history.
 */
public class SPData {

    /**
     * All keys live in this one file; renaming it would leave every earlier value in the old file,
     * unread.
     */
    private static final String SP_NAME = "evtalin_sp_data";

    private static final String KEY_RESOURCE_TOKEN = "resource_token";
    private static final String KEY_LAST_REFRESH_TOKEN_TIME = "last_refresh_token_time";
    private static final String KEY_USER_STATE = "user_state";
    private static final String KEY_UM_TOKEN = "um_token";
    private static final String KEY_SELECTED_PROVINCE_ID = "selected_province_id";
    private static final String KEY_SELECTED_PROVINCE = "selected_province";
    private static final String KEY_BD_LOCATION_PROVINCE = "bd_location_province";
    private static final String KEY_PURCHASE_CAR_NUM = "purchase_car_num";
    private static final String KEY_GOODS_LOG_ID = "goods_log_id";
    private static final String KEY_GOODS_ID = "goods_id";
    private static final String KEY_GOODS_DETAIL_ACCESS_TIME = "goods_detail_access_time";
    private static final String KEY_CLICK_HOME = "click_home";
    private static final String KEY_CURRENT_VERSION_CODE = "current_version_code";
    private static final String KEY_SEARCH_HISTORY = "search_history";

    /**
     * No instance is cached here; each call asks the Context for the file by name, in private mode
     * so only this app can open it.
     */
    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // commit writes synchronously before returning; its success flag is not passed on to
        // callers.
        getSP(context).edit().putString(key, value).commit();
    }

    public static String getResourceToken(Context context) {
        // Null until a token has been saved.
        return getSP(context).getString(KEY_RESOURCE_TOKEN, null);
    }

    public static void saveResouceToken(Context context, String token) {
        putString(context, KEY_RESOURCE_TOKEN, token);
    }

    public static long getLastRefreshTokenTime(Context context) {
        // 0 when never saved, so now minus this value is the whole epoch time, e.g. about 1.7e12
        // ms, which any elapsed-time check sees as a very long gap.
        return getSP(context).getLong(KEY_LAST_REFRESH_TOKEN_TIME, 0);
    }

    /**
     * Stores the current time as the moment the token was last saved.
     */
    public static void saveLastRefreshTokenTime(Context context) {
        // Wall-clock milliseconds, so changing the device clock moves the stored moment too.
        getSP(context).edit().putLong(KEY_LAST_REFRESH_TOKEN_TIME, System.currentTimeMillis()).commit();
    }

    public static boolean getUserState(Context context) {
        return getSP(context).getBoolean(KEY_USER_STATE, false);
    }

    public static void saveUserState(Context context, boolean logined) {
        getSP(context).edit().putBoolean(KEY_USER_STATE, logined).commit();
    }

    public static String getUMToken(Context context) {
        // The empty default and the null check below mean callers get "" rather than null when no
        // token is stored.
        String token = getSP(context).getString(KEY_UM_TOKEN, "");
        return token == null ? "" : token;
    }

    public static void saveUMToken(Context context, String token) {
        putString(context, KEY_UM_TOKEN, token);
    }

    public static String getSelectedProvinceId(Context context) {
        return getSP(context).getString(KEY_SELECTED_PROVINCE_ID, null);
    }

    public static void saveSelectedProvinceId(Context context, String provinceId) {
        putString(context, KEY_SELECTED_PROVINCE_ID, provinceId);
    }

    public static String getSelectedProvince(Context context) {
        return getSP(context).getString(KEY_SELECTED_PROVINCE, null);
    }

    public static void saveSelectedProvince(Context context, String province) {
        putString(context, KEY_SELECTED_PROVINCE, province);
    }

    public static String getBDLocationProvince(Context context) {
        return getSP(context).getString(KEY_BD_LOCATION_PROVINCE, null);
    }

    public static void saveBDLocationProvice(Context context, String province) {
        putString(context, KEY_BD_LOCATION_PROVINCE, province);
    }

    public static int getPurchaseCarNum(Context context) {
        // 0 when no count has been saved yet.
        return getSP(context).getInt(KEY_PURCHASE_CAR_NUM, 0);
    }

    public static void savePurchaseCarNum(Context context, int num) {
        getSP(context).edit().putInt(KEY_PURCHASE_CAR_NUM, num).commit();
    }

    public static String getGoodsLogId(Context context) {
        return getSP(context).getString(KEY_GOODS_LOG_ID, null);
    }

    public static void saveGoodsLogId(Context context, String logId) {
        putString(context, KEY_GOODS_LOG_ID, logId);
    }

    public static String getGoodsId(Context context) {
        return getSP(context).getString(KEY_GOODS_ID, null);
    }

    public static void saveGoodsId(Context context, String goodsId) {
        putString(context, KEY_GOODS_ID, goodsId);
    }

    /**
     * Seconds counted on the goods detail screen since the last upload.
     */
    public static int getGoodsDetailAccessTime(Context context) {
        // 0 when no time has been saved yet.
        return getSP(context).getInt(KEY_GOODS_DETAIL_ACCESS_TIME, 0);
    }

    public static void saveGoodsDetailAccessTime(Context context, int seconds) {
        getSP(context).edit().putInt(KEY_GOODS_DETAIL_ACCESS_TIME, seconds).commit();
    }

    public static boolean getClickHome(Context context) {
        return getSP(context).getBoolean(KEY_CLICK_HOME, false);
    }

    public static void saveClickHome(Context context, boolean clickHome) {
        getSP(context).edit().putBoolean(KEY_CLICK_HOME, clickHome).commit();
    }

    public static void saveCurrentVersionCode(Context context, int versionCode) {
        getSP(context).edit().putInt(KEY_CURRENT_VERSION_CODE, versionCode).commit();
    }

    /**
     * Newest first. Returns null when nothing is stored.
     */
    public static List<String> getSearchHistoryList(Context context) {
        String json = getSP(context).getString(KEY_SEARCH_HISTORY, null);
        // A missing key and an empty string both give null, so callers must check for null before
        // using the list.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Parses the stored JSON array back into strings in their saved order, newest first.
        return JSON.parseArray(json, String.class);
    }

    /**
     * Puts the keyword at the front; an earlier copy of it is removed.
     */
    public static void saveSearchHistory(Context context, String keyword) {
        // Reads the whole list, edits it in memory and rewrites it below, so two saves at once can
        // lose one keyword.
        List<String> historyList = getSearchHistoryList(context);
        if (historyList == null) {
            historyList = new ArrayList<String>();
        }
        // remove takes out only the first equal entry; e.g. ["a","b","c"] with "b" becomes
        // ["a","c"], then ["b","a","c"] after the next line. The list has no size limit.
        historyList.remove(keyword);
        historyList.add(0, keyword);
        putString(context, KEY_SEARCH_HISTORY, JSON.toJSONString(historyList));
    }

    public static void clearSearchHistory(Context context) {
        // After this, getSearchHistoryList returns null, as on first start.
        getSP(context).edit().remove(KEY_SEARCH_HISTORY).commit();
    }
}
