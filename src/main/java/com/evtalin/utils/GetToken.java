/*
 * Manages the resource token stored in SPData. It fetches one when none is stored and refreshes it
 * for logged-in users, saving the refresh time after each successful save. Results go through
 * RefreshTokenCallBack, either at once or later from a network response. isNeedpostResourceToken
 * refreshes only when an hour has passed since the last saved refresh. refereshToken refreshes on
 * every call.
 */
package com.evtalin.utils;

import android.content.Context;

import com.evtalin.R;
import com.evtalin.db.MResourceTokenData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;

public class GetToken {

    /**
     * afterToken receives a server code, a fixed failure message, or null when no code applies.
     */
    public interface RefreshTokenCallBack {
        void afterToken(String code);
    }

    private static final long TIME_DISTANCE = 1*60*60*1000; //1小时

    /**
     * Returns true only when a refresh request was sent. The callback then comes from the response
     * handler, and only if a response arrives. Otherwise it fires at once with null.
     */
    public static boolean isNeedpostResourceToken(Context context,RefreshTokenCallBack tokenCallBack) {
        boolean needPost = true;
        long nowTimeMills = System.currentTimeMillis();
        long saveTimemills = SPData.getLastRefreshTokenTime(context);
        // The elapsed time is compared in milliseconds. For example, a saved time of 1,000 and a
        // current time of 3,601,000 differ by exactly 3,600,000, which counts as due.
        if((nowTimeMills - saveTimemills) >= TIME_DISTANCE ) {
            if(Utils.isLogined(context)) {
                getRefreshToken(context,tokenCallBack);
            } else {
                // When not logged in, nothing is requested and the callback runs synchronously
                // with null.
                tokenCallBack.afterToken(null);
                needPost = false;
            }
        } else {
            tokenCallBack.afterToken(null);
            needPost = false;
        }
        return needPost;
    }

    /**
     * Only onResponse calls the callback here. On a network error only the base class's toast
     * runs.
     */
    private static void getRefreshToken(final Context context,RefreshTokenCallBack tokenCallBack) {
        NetWorkVolley.postRefreshResouceToken(context, new OnNetListener<String>(context, null, true) {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                MResourceTokenData mResourceTokenData = JsonConvert.jsonToObject(response, MResourceTokenData.class);
                // The token and time are saved before the callback, so the callback already sees
                // the new token in SPData.
                if(mResourceTokenData != null && mResourceTokenData.getResponse() != null) {
                    SPData.saveResouceToken(context,mResourceTokenData.getResponse().getToken());
                    SPData.saveLastRefreshTokenTime(context);
                    tokenCallBack.afterToken(mResourceTokenData.getCode());
                } else {
                    tokenCallBack.afterToken(null);
                }

            }
        });
    }

    /**
     * Chooses the request by state. With no stored token it fetches a new one. With a stored token
     * it refreshes only for logged-in users. Otherwise the callback gets null at once.
     */
    public static void refereshToken(final Context context,RefreshTokenCallBack tokenCallBack) {
        if (SPData.getResourceToken(context) == null) {
            NetWorkVolley.getResouceToken(new OnNetListener<String>(context, null, true) {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    MResourceTokenData mResourceTokenData = JsonConvert.jsonToObject(response, MResourceTokenData.class);
                    // On this branch the callback fires only for a usable response body. A missing
                    // body or a network error leaves it uncalled.
                    if(mResourceTokenData != null && mResourceTokenData.getResponse() != null) {
                        SPData.saveResouceToken(context, mResourceTokenData.getResponse().getToken());
                        SPData.saveLastRefreshTokenTime(context);
                        tokenCallBack.afterToken(null);
                    }
                }
            });
        } else {
            if(Utils.isLogined(context)) {
                NetWorkVolley.postRefreshResouceToken(context, new OnNetListener<String>(context, null, true) {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        MResourceTokenData mResourceTokenData = JsonConvert.jsonToObject(response, MResourceTokenData.class);
                        // An unparsable body shows a toast and does not call the callback.
                        if (mResourceTokenData == null) {
                            Utils.toastMessage(context, context.getResources().getString(R.string.network_service_error));
                        } else if (mResourceTokenData.getCode().equals("400008")) {
                            tokenCallBack.afterToken(mResourceTokenData.getCode());
                        } else {
                            if (mResourceTokenData.getResponse() != null) {
                                SPData.saveResouceToken(context, mResourceTokenData.getResponse().getToken());
                                SPData.saveLastRefreshTokenTime(context);
                                tokenCallBack.afterToken(mResourceTokenData.getCode());
                            } else {
                                tokenCallBack.afterToken(null);
                            }
                        }
                    }

                    @Override
                    public void onError(String ex) {
                        super.onError(ex);
                        // A network error gives the callback a fixed message string instead of a
                        // code, after the base class's toast.
                        tokenCallBack.afterToken("网络连接失败");
                    }
                });
            } else {
                tokenCallBack.afterToken(null);
            }
        }
    }

}
