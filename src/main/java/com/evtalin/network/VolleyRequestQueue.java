/*
 * Process-wide holder of one Volley RequestQueue. init must run before any other method, because
 * each one uses the static queue directly.
 */
package com.evtalin.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyRequestQueue {
    private static RequestQueue requestQueue;
    private static Context mContext;

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static void init(Context context) {
        mContext = context;
        requestQueue = Volley.newRequestQueue(mContext);
    }

    public static void cancelRequest() {
        // Cancels only the requests whose tag is the context passed to init.
        requestQueue.cancelAll(mContext);
    }

    public static void cancelTag(Object tag) {
        requestQueue.cancelAll(tag);
    }

    public static void addRequest(Request request) {
        requestQueue.add(request);
    }
}
