/*
 * Wraps every server call as a static method that names a path and lists its parameters as key and
 * value pairs. All of them go through post, which merges the resource token, the shared um_token
 * and province_id, and the call's own pairs, then sends a form POST through Volley. The listener
 * receives the UTF-8 body or an error text. The base URL comes from the server_url preference or a
 * string resource. commonParams is cached and refreshed only by setNetWorkParams, so that method
 * must run again after the UM token or province changes.
 */
package com.evtalin.network;

import android.content.Context;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.evtalin.MainApplication;
import com.evtalin.R;
import com.evtalin.db.MCarDataBase;
import com.evtalin.db.MHairColorSpecItem;
import com.evtalin.db.filter.MZFilter;
import com.evtalin.utils.SPData;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every call to the shop server: a form POST to {server_url}{method name} with the common
 * parameters, answered through the listener with the raw body.
 */
public class NetWorkVolley {
    /**
     * Built lazily by post on first use and replaced as a whole by setNetWorkParams; requests
     * already built keep the values copied into their own map.
     */
    private static Map<String, String> commonParams;

    /**
     * Re-reads the UM token and the selected province, sent with every request.
     */
    public static void setNetWorkParams() {
        Context context = MainApplication.getInstant();
        // A fresh map is filled and then assigned in one step, rather than clearing and refilling
        // the shared one.
        Map<String, String> params = new HashMap<>();
        params.put("um_token", SPData.getUMToken(context));
        params.put("province_id", SPData.getSelectedProvinceId(context));
        // Both values are read once here; later changes in SPData reach requests only after this
        // runs again.
        commonParams = params;
    }

    private static String serverUrl(Context context) {
        // A non-empty server_url in the default shared preferences overrides the
        // R.string.server_url resource; null and empty both fall back to it.
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString("server_url", null);
        if (url == null || url.length() == 0) {
            url = context.getString(R.string.server_url);
        }
        // A missing trailing slash is added, so a base of "base" or "base/" both yield "base/",
        // and path getHomeInfo then gives "base/getHomeInfo".
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * keyValues alternates key and value, and the loop's i + 1 bound ignores an odd trailing key.
     * Parameters are layered in order: resource token, then commonParams, then the call's own
     * pairs, so a later layer overwrites an earlier one with the same key.
     */
    private static void post(Context context, String path, final OnNetListener<String> listener, String... keyValues) {
        // Calls that pass no context use the application instance for preferences, tokens and the
        // request tag.
        if (context == null) {
            context = MainApplication.getInstant();
        }
        // The first request after start builds the common parameters on demand.
        if (commonParams == null) {
            setNetWorkParams();
        }
        final Map<String, String> params = new HashMap<>();
        // Put first, so a call that passes its own token, as getGoodsDetailInfo does, replaces it.
        params.put("token", SPData.getResourceToken(context));
        params.putAll(commonParams);
        // For keyValues {"page","1","size","20"} the loop runs with i = 0 and 2, putting page=1
        // and size=20. With five elements it stops at i = 4, since 5 < 5 fails, so the lone fifth
        // key is dropped.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // Volley refuses null values; a parameter left null is not sent.
        params.values().removeAll(Collections.singleton((String) null));
        // onPreRequest fires on the caller's thread before the request is queued, ahead of any
        // reply or error callback.
        listener.onPreRequest();
        StringRequest request = new StringRequest(Request.Method.POST, serverUrl(context) + path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success hands over the raw body text; parsing it and checking any status
                        // it carries is up to the listener.
                        listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Falls back to the error's toString when Volley gives no message, so
                        // onError always receives non-null text.
                        listener.onError(error.getMessage() != null ? error.getMessage() : error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley encodes this map as the form body; it is the filtered copy built above.
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String body;
                try {
                    // Decoding is fixed to UTF-8 rather than the header charset StringRequest uses
                    // by default, which falls back to ISO-8859-1 when none is given.
                    body = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform supports UTF-8, so this fallback to the platform charset
                    // is not expected to run.
                    body = new String(response.data);
                }
                // Cache headers are parsed from the response as StringRequest itself would.
                return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // The context becomes the request's tag, the key Volley's cancelAll(tag) matches on.
        request.setTag(context);
        VolleyRequestQueue.addRequest(request);
    }

    /**
     * Serialises the chosen filters as a JSON array of objects with id, key, inner_id and
     * inner_name taken from each MZFilter. A null list gives "[]", so the filters parameter is
     * still sent.
     */
    private static String filtersJson(List<MZFilter> filters) {
        JSONArray array = new JSONArray();
        if (filters != null) {
            for (MZFilter filter : filters) {
                JSONObject item = new JSONObject();
                item.put("id", filter.getId());
                item.put("key", filter.getKey());
                item.put("inner_id", filter.getInnerId());
                item.put("inner_name", filter.getInnerName());
                array.add(item);
            }
        }
        return array.toJSONString();
    }

    /**
     * A tag is a query fragment such as "&brand_id=2"; its pairs are sent as parameters.
     */
    private static String[] tagParams(String tag, String... keyValues) {
        // Example: tag "&brand_id=2&cat_id=5" splits into "", "brand_id=2" and "cat_id=5"; the
        // empty piece has no '=' and is skipped, and the others append brand_id, 2, cat_id, 5
        // after the given pairs.
        String[] pairs = tag == null ? new String[0] : tag.split("&");
        // Sized for the case where every piece is a pair; the unused tail is cut off below.
        String[] result = new String[keyValues.length + pairs.length * 2];
        System.arraycopy(keyValues, 0, result, 0, keyValues.length);
        // Tag pairs go after the fixed ones, so in post a tag key such as page overwrites the page
        // argument.
        int i = keyValues.length;
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pieces with no '=' or starting with it, so "=5" adds no empty key; a
            // value may still be empty, as in "a=".
            if (eq > 0) {
                result[i++] = pair.substring(0, eq);
                // Only the first '=' splits, so "k=a=b" sends key k with value "a=b"; nothing is
                // URL-decoded.
                result[i++] = pair.substring(eq + 1);
            }
        }
        String[] trimmed = new String[i];
        System.arraycopy(result, 0, trimmed, 0, i);
        return trimmed;
    }

    /**
     * Sends only the token and the common parameters; with a null context, post falls back to the
     * application.
     */
    public static void getResouceToken(OnNetListener<String> listener) {
        post(null, "getResouceToken", listener);
    }

    /**
     * Unlike getResouceToken it takes a context, which also becomes the request's tag.
     */
    public static void postRefreshResouceToken(Context context, OnNetListener<String> listener) {
        post(context, "postRefreshResouceToken", listener);
    }

    /**
     * Takes page and size as Strings, unlike the int versions below; any null value is simply not
     * sent.
     */
    public static void getHomeInfo(Context context, String mdlId, String page, String size, String apiType, OnNetListener<String> listener) {
        post(context, "getHomeInfo", listener, "mdl_id", mdlId, "page", page, "size", size, "api_type", apiType);
    }

    public static void getClassBrandEff(OnNetListener<String> listener) {
        post(null, "getClassBrandEff", listener);
    }

    public static void getClassBrandList(OnNetListener<String> listener) {
        post(null, "getClassBrandList", listener);
    }

    /**
     * Adds a type parameter; with type null it sends the same request as the overload above.
     */
    public static void getClassBrandList(String type, OnNetListener<String> listener) {
        post(null, "getClassBrandList", listener, "type", type);
    }

    public static void getCustomerPhone(OnNetListener<String> listener) {
        post(null, "getCustomerPhone", listener);
    }

    public static void getAboutUSInfo(OnNetListener<String> listener) {
        post(null, "getAboutUSInfo", listener);
    }

    public static void getRegisterProtocal(OnNetListener<String> listener) {
        post(null, "getRegisterProtocal", listener);
    }

    public static void getSaleAfterProtocal(OnNetListener<String> listener) {
        post(null, "getSaleAfterProtocal", listener);
    }

    public static void getLocationAddress(OnNetListener<String> listener) {
        post(null, "getLocationAddress", listener);
    }

    public static void getHotSearchKey(OnNetListener<String> listener) {
        post(null, "getHotSearchKey", listener);
    }

    /**
     * The keywords argument is sent as keyword, and filters always as a JSON array, "[]" when the
     * list is null.
     */
    public static void getFilterList(String keywords, List<MZFilter> filters, OnNetListener<String> listener) {
        post(null, "getFilterList", listener, "keyword", keywords, "filters", filtersJson(filters));
    }

    /**
     * Ints such as sort, page and size become text through String.valueOf, so 0 is sent as "0"
     * rather than dropped.
     */
    public static void getSearchResultList(String keyword, String openId, List<MZFilter> filters, int sort, int page, int size, OnNetListener<String> listener) {
        post(null, "getSearchResultList", listener, "keyword", keyword, "open_id", openId, "filters", filtersJson(filters),
                "sort", String.valueOf(sort), "page", String.valueOf(page), "size", String.valueOf(size));
    }

    /**
     * Any of brandId, catId, keyword or efficacy left null is omitted, so the server receives only
     * the criteria actually given.
     */
    public static void getHotSearchResult(String brandId, String catId, String keyword, String efficacy, int sort, int page, int size, OnNetListener<String> listener) {
        post(null, "getHotSearchResult", listener, "brand_id", brandId, "cat_id", catId, "keyword", keyword, "efficacy", efficacy,
                "sort", String.valueOf(sort), "page", String.valueOf(page), "size", String.valueOf(size));
    }

    public static void getGoodsDetailInfo(String goodsId, String token, String type, OnNetListener<String> listener) {
        // The token argument replaces the stored resource token, because the call's pairs are put
        // after it.
        post(null, "getGoodsDetailInfo", listener, "goods_id", goodsId, "token", token, "type", type);
    }

    public static void getGoodsCommentInfoList(String goodsId, int page, int size, OnNetListener<String> listener) {
        post(null, "getGoodsCommentInfoList", listener, "goods_id", goodsId, "page", String.valueOf(page), "size", String.valueOf(size));
    }

    public static void getTodayPurchase(int sort, int page, int size, OnNetListener<String> listener) {
        post(null, "getTodayPurchase", listener, "sort", String.valueOf(sort), "page", String.valueOf(page), "size", String.valueOf(size));
    }

    public static void getVplazaInfo(String openId, String page, String size, String tag, OnNetListener<String> listener) {
        // The tag's pairs are merged in after open_id, page and size; see tagParams.
        post(null, "getVplazaInfo", listener, tagParams(tag, "open_id", openId, "page", page, "size", size));
    }

    public static void getNoSaleList(String openId, int page, int size, String tag, OnNetListener<String> listener) {
        // Same merging as getVplazaInfo, with page and size passed as ints.
        post(null, "getNoSaleList", listener, tagParams(tag, "open_id", openId, "page", String.valueOf(page), "size", String.valueOf(size)));
    }

    public static void getVplazaOrderInfoList(int page, int size, String saleId, OnNetListener<String> listener) {
        post(null, "getVplazaOrderInfoList", listener, "page", String.valueOf(page), "size", String.valueOf(size), "sale_id", saleId);
    }

    public static void getVplazaNoOrderInfoList(int page, int size, String saleId, OnNetListener<String> listener) {
        // Takes the same page, size and sale_id as getVplazaOrderInfoList; only the path differs.
        post(null, "getVplazaNoOrderInfoList", listener, "page", String.valueOf(page), "size", String.valueOf(size), "sale_id", saleId);
    }

    public static void postCheckCode(Context context, String phone, String type, OnNetListener<String> listener) {
        post(context, "postCheckCode", listener, "phone", phone, "type", type);
    }

    /**
     * A null inviteCode is simply not sent, so registering without one needs no special case.
     */
    public static void postRegister(Context context, String phone, String code, String password, String inviteCode, OnNetListener<String> listener) {
        post(context, "postRegister", listener, "phone", phone, "code", code, "password", password, "invite_code", inviteCode);
    }

    /**
     * The password goes out as given in the POST form body; this class does not hash it.
     */
    public static void postLogin(Context context, String phone, String password, OnNetListener<String> listener) {
        post(context, "postLogin", listener, "phone", phone, "password", password);
    }

    public static void postUserExit(Context context, OnNetListener<String> listener) {
        post(context, "postUserExit", listener);
    }

    public static void postForgetPassWordCheckCode(Context context, String phone, String type, OnNetListener<String> listener) {
        post(context, "postForgetPassWordCheckCode", listener, "phone", phone, "type", type);
    }

    public static void postCheckOutCode(Context context, String phone, String code, OnNetListener<String> listener) {
        post(context, "postCheckOutCode", listener, "phone", phone, "code", code);
    }

    /**
     * Both passwords are sent as given; this method does not compare them.
     */
    public static void postForgetResetPassWord(Context context, String password, String rePassword, OnNetListener<String> listener) {
        post(context, "postForgetResetPassWord", listener, "password", password, "re_password", rePassword);
    }

    /**
     * newPassword is sent under the key password and retryPassword under re_password.
     */
    public static void postReLoginPassword(Context context, String oldPassword, String newPassword, String retryPassword, OnNetListener<String> listener) {
        post(context, "postReLoginPassword", listener, "old_password", oldPassword, "password", newPassword, "re_password", retryPassword);
    }

    public static void postInviteCode(Context context, String code, OnNetListener<String> listener) {
        post(context, "postInviteCode", listener, "code", code);
    }

    public static void postGetMemberDetailInfo(Context context, OnNetListener<String> listener) {
        post(context, "postGetMemberDetailInfo", listener);
    }

    /**
     * Fields passed as null are omitted, so only the non-null profile parts are sent.
     */
    public static void postUpdateMemberInfo(Context context, String head, String nick, String birthday, String sex, OnNetListener<String> listener) {
        post(context, "postUpdateMemberInfo", listener, "head_image", head, "nickname", nick, "birthday", birthday, "sex", sex);
    }

    public static void postUserHomeInfo(Context context, OnNetListener<String> listener) {
        post(context, "postUserHomeInfo", listener);
    }

    public static void postFeedBackInfo(Context context, String type, String content, String contact, OnNetListener<String> listener) {
        post(context, "postFeedBackInfo", listener, "type", type, "content", content, "contact", contact);
    }

    public static void postGoodsCollect(Context context, String goodsId, OnNetListener<String> listener) {
        post(context, "postGoodsCollect", listener, "goods_id", goodsId);
    }

    public static void postGoodsCancleCollect(Context context, String goodsId, OnNetListener<String> listener) {
        post(context, "postGoodsCancleCollect", listener, "goods_id", goodsId);
    }

    public static void postSeeCollectInfo(Context context, String page, String size, OnNetListener<String> listener) {
        post(context, "postSeeCollectInfo", listener, "page", page, "size", size);
    }

    public static void postGoodsNotify(Context context, String goodsId, String productId, OnNetListener<String> listener) {
        post(context, "postGoodsNotify", listener, "goods_id", goodsId, "product_id", productId);
    }

    public static void postMineArriveNotice(Context context, String page, String size, OnNetListener<String> listener) {
        post(context, "postMineArriveNotice", listener, "page", page, "size", size);
    }

    /**
     * The goods id is kept for the close log (GoodsDetailActivity, GoodsStatisticsService).
     */
    public static void postGoodsDetailStartWirteLog(Context context, String umToken, String resourceToken, String type, String goodsId, OnNetListener<String> listener) {
        // Saved before the request is queued, so it is stored even if the request later fails.
        SPData.saveGoodsId(context, goodsId);
        // The um_token and token passed here override the common um_token and the stored resource
        // token for this request.
        post(context, "postGoodsDetailStartWirteLog", listener, "um_token", umToken, "token", resourceToken, "type", type, "goods_id", goodsId);
    }

    public static void postGoodsDetailCloseWirteLog(Context context, String resourceToken, String type, String goodsId, String logId, String seconds, OnNetListener<String> listener) {
        // log_id and seconds are sent as given; this class does not time the visit.
        post(context, "postGoodsDetailCloseWirteLog", listener, "token", resourceToken, "type", type, "goods_id", goodsId, "log_id", logId, "seconds", seconds);
    }

    public static void postAddGoodsPurchaseCar(Context context, String goodsId, String productId, String num, String type, OnNetListener<String> listener) {
        post(context, "postAddGoodsPurchaseCar", listener, "goods_id", goodsId, "product_id", productId, "num", num, "type", type);
    }

    /**
     * Builds items from specs when specs is non-null, taking goods_id, product_id and num from
     * each entry. Otherwise specItems is serialised whole with fastjson, which yields the text
     * "null" when it is null too.
     */
    public static void postCartAddList(Context context, List<MCarDataBase> specs, List<MHairColorSpecItem> specItems, OnNetListener<String> listener) {
        String items;
        if (specs != null) {
            JSONArray array = new JSONArray();
            for (MCarDataBase spec : specs) {
                JSONObject item = new JSONObject();
                item.put("goods_id", spec.getGoodsId());
                item.put("product_id", spec.getProductId());
                item.put("num", spec.getNums());
                array.add(item);
            }
            items = array.toJSONString();
        } else {
            // With specItems, the JSON keys follow MHairColorSpecItem's own properties, not the
            // three written above.
            items = JSON.toJSONString(specItems);
        }
        post(context, "postCartAddList", listener, "items", items);
    }

    public static void postSeeCarInfo(Context context, String selected, String localItems, OnNetListener<String> listener) {
        post(context, "postSeeCarInfo", listener, "selected", selected, "items", localItems);
    }

    public static void postUpdateCarInfo(Context context, String name, String num, OnNetListener<String> listener) {
        post(context, "postUpdateCarInfo", listener, "name", name, "num", num);
    }

    /**
     * Cart lines are addressed by name, not by goods id.
     */
    public static void postRemoveCarItem(Context context, String name, OnNetListener<String> listener) {
        post(context, "postRemoveCarItem", listener, "name", name);
    }

    public static void postSettleCart(Context context, OnNetListener<String> listener) {
        post(context, "postSettleCart", listener);
    }

    public static void postConsigneeAddress(Context context, String type, OnNetListener<String> listener) {
        post(context, "postConsigneeAddress", listener, "type", type);
    }

    public static void postSelectedConsigneeAddress(Context context, OnNetListener<String> listener) {
        post(context, "postSelectedConsigneeAddress", listener);
    }

    public static void postConfirmPostAddress(Context context, String addrId, OnNetListener<String> listener) {
        post(context, "postConfirmPostAddress", listener, "addr_id", addrId);
    }

    /**
     * phone goes out as mobile and defType as def_addr.
     */
    public static void postConsigneeAddAddress(Context context, String name, String address, String province, String city, String county, String countyId, String phone, String defType, OnNetListener<String> listener) {
        post(context, "postConsigneeAddAddress", listener, "name", name, "address", address, "province", province, "city", city,
                "county", county, "county_id", countyId, "mobile", phone, "def_addr", defType);
    }

    public static void postConsigneeUpdateAddress(Context context, String addrId, String name, String address, String province, String city, String county, String countyId, String phone, String defType, OnNetListener<String> listener) {
        // Uses the same keys as adding an address, with addr_id in front to pick the address to
        // update.
        post(context, "postConsigneeUpdateAddress", listener, "addr_id", addrId, "name", name, "address", address, "province", province,
                "city", city, "county", county, "county_id", countyId, "mobile", phone, "def_addr", defType);
    }

    public static void postConsigneeDeleteAddress(Context context, String addrId, OnNetListener<String> listener) {
        post(context, "postConsigneeDeleteAddress", listener, "addr_id", addrId);
    }

    public static void postConsigneeAddressArea(Context context, String level, String regionId, OnNetListener<String> listener) {
        post(context, "postConsigneeAddressArea", listener, "level", level, "region_id", regionId);
    }

    public static void postDelievryInfo(Context context, OnNetListener<String> listener) {
        post(context, "postDelievryInfo", listener);
    }

    public static void postConfirmDelivery(Context context, String deliveryId, OnNetListener<String> listener) {
        post(context, "postConfirmDelivery", listener, "delivery_id", deliveryId);
    }

    public static void postCashCouPonInfo(Context context, OnNetListener<String> listener) {
        post(context, "postCashCouPonInfo", listener);
    }

    public static void postCouPonInfo(Context context, OnNetListener<String> listener) {
        post(context, "postCouPonInfo", listener);
    }

    public static void postSelectSingleCoupon(Context context, String type, String action, String coupon, OnNetListener<String> listener) {
        post(context, "postSelectSingleCoupon", listener, "type", type, "action", action, "coupon", coupon);
    }

    /**
     * coupons is one string sent as is; any list format is up to the caller.
     */
    public static void postConfirmCoupon(Context context, String type, String coupons, String flg, OnNetListener<String> listener) {
        post(context, "postConfirmCoupon", listener, "type", type, "coupons", coupons, "flg", flg);
    }

    public static void postSettleCouponExchange(Context context, String code, OnNetListener<String> listener) {
        post(context, "postSettleCouponExchange", listener, "code", code);
    }

    /**
     * Every order field is a String, and a memo left null is not sent.
     */
    public static void postCreateOrder(Context context, String md5CartInfo, String addrId, String shippingId, String memo, String payAppId, OnNetListener<String> listener) {
        post(context, "postCreateOrder", listener, "md5_cart_info", md5CartInfo, "addr_id", addrId, "shipping_id", shippingId,
                "memo", memo, "pay_app_id", payAppId);
    }

    public static void postCheckOrder(Context context, String orderId, OnNetListener<String> listener) {
        post(context, "postCheckOrder", listener, "order_id", orderId);
    }

    public static void postMineOrderInfo(Context context, String status, String page, String size, OnNetListener<String> listener) {
        // status, page and size are Strings sent unchanged; a null status is omitted.
        post(context, "postMineOrderInfo", listener, "status", status, "page", page, "size", size);
    }

    public static void postMineOrderDetailInfo(Context context, String orderId, OnNetListener<String> listener) {
        post(context, "postMineOrderDetailInfo", listener, "order_id", orderId);
    }

    public static void postMineOrderCancle(Context context, String orderId, OnNetListener<String> listener) {
        post(context, "postMineOrderCancle", listener, "order_id", orderId);
    }

    public static void postMineOrderAddPurchaseCar(Context context, String orderId, OnNetListener<String> listener) {
        post(context, "postMineOrderAddPurchaseCar", listener, "order_id", orderId);
    }

    public static void postGetLogisticsInfo(Context context, String logiNo, OnNetListener<String> listener) {
        post(context, "postGetLogisticsInfo", listener, "logi_no", logiNo);
    }

    public static void postNoCommentInfoGoodsList(Context context, String page, String size, OnNetListener<String> listener) {
        post(context, "postNoCommentInfoGoodsList", listener, "page", page, "size", size);
    }

    /**
     * The whole comment payload goes in one prepared JSON string under comments.
     */
    public static void postCommentJson(Context context, String orderId, String json, OnNetListener<String> listener) {
        post(context, "postCommentJson", listener, "order_id", orderId, "comments", json);
    }

    /**
     * Sends one comment's fields separately, where postCommentJson sends a prepared JSON string.
     */
    public static void postSubmitCommentInfo(Context context, String orderId, String goodsId, String productId, String content, String star, String isAnonymous, OnNetListener<String> listener) {
        post(context, "postSubmitCommentInfo", listener, "order_id", orderId, "goods_id", goodsId, "product_id", productId,
                "content", content, "star", star, "is_anonymous", isAnonymous);
    }

    public static void postSeeMineComments(Context context, String orderId, OnNetListener<String> listener) {
        post(context, "postSeeMineComments", listener, "order_id", orderId);
    }

    public static void postReturnList(Context context, String page, String size, OnNetListener<String> listener) {
        post(context, "postReturnList", listener, "page", page, "size", size);
    }

    public static void postReturnAddDetail(Context context, String orderId, OnNetListener<String> listener) {
        post(context, "postReturnAddDetail", listener, "order_id", orderId);
    }

    /**
     * images is always sent as a JSON array: a null array becomes "[]", and {"a.jpg"} becomes
     * ["a.jpg"].
     */
    public static void postReturnConfirm(Context context, String orderId, String reason, String type, String productJson, String[] images, OnNetListener<String> listener) {
        post(context, "postReturnConfirm", listener, "order_id", orderId, "reason", reason, "type", type, "products", productJson,
                "images", JSON.toJSONString(images == null ? new String[0] : images));
    }

    public static void postReturnRecordList(Context context, String orderId, String page, String size, OnNetListener<String> listener) {
        post(context, "postReturnRecordList", listener, "order_id", orderId, "page", page, "size", size);
    }

    public static void postSeeAfterSaleSchedule(Context context, String returnId, OnNetListener<String> listener) {
        post(context, "postSeeAfterSaleSchedule", listener, "return_id", returnId);
    }

    public static void postAddLogisticsInfo(Context context, String returnId, String company, String logiNo, OnNetListener<String> listener) {
        post(context, "postAddLogisticsInfo", listener, "return_id", returnId, "company", company, "logi_no", logiNo);
    }

    public static void postMessageCount(Context context, OnNetListener<String> listener) {
        post(context, "postMessageCount", listener);
    }

    public static void postMessageListInfo(Context context, int page, OnNetListener<String> listener) {
        // Only page is sent; no size goes with it.
        post(context, "postMessageListInfo", listener, "page", String.valueOf(page));
    }

    public static void postMessageSetRead(Context context, String messageId, OnNetListener<String> listener) {
        post(context, "postMessageSetRead", listener, "message_id", messageId);
    }

    public static void postMessageDelete(Context context, String messageId, OnNetListener<String> listener) {
        post(context, "postMessageDelete", listener, "message_id", messageId);
    }

    public static void postMineIntegralInfo(Context context, OnNetListener<String> listener) {
        post(context, "postMineIntegralInfo", listener);
    }

    public static void postMineIntegralList(Context context, String page, String size, OnNetListener<String> listener) {
        post(context, "postMineIntegralList", listener, "page", page, "size", size);
    }

    public static void postCouponList(Context context, String page, String size, String type, OnNetListener<String> listener) {
        post(context, "postCouponList", listener, "page", page, "size", size, "type", type);
    }

    /**
     * Sends the same page, size and type parameters as postCouponList, but to a different path.
     */
    public static void postUnGetCoupon(Context context, String page, String size, String type, OnNetListener<String> listener) {
        post(context, "postUnGetCoupon", listener, "page", page, "size", size, "type", type);
    }

    /**
     * Sends only the code; postSettleCouponExchange posts the same key to another path.
     */
    public static void postExchangeCoupon(Context context, String code, OnNetListener<String> listener) {
        post(context, "postExchangeCoupon", listener, "code", code);
    }
}
