package com.evtalin.utils;

import android.content.Context;

import com.evtalin.constant.UMClickAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Click events for the analytics service, with the event ids and names of UMClickAgent.
 */
public class UMClickUtils {

    /**
     * A click in the home page tab at position (0-4); value names what was clicked.
     */
    public static void umClickAgentHome(Context context, int position, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(UMClickAgent.UMClickAgentName.HOME_MALL_NAMES[position], value);
        MobclickAgent.onEvent(context, UMClickAgent.UMClickAgentID.HOME_MALL_IDS[position], map);
    }

    public static void umClickAgentCategory(Context context, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(UMClickAgent.UMClickAgentName.CATEGORY_NAME, value);
        MobclickAgent.onEvent(context, UMClickAgent.UMClickAgentID.CATEGORY_ID, map);
    }

    public static void umClickAgentBrand(Context context, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(UMClickAgent.UMClickAgentName.BRAND_NAME, value);
        MobclickAgent.onEvent(context, UMClickAgent.UMClickAgentID.CATEGORY_ID, map);
    }
}
