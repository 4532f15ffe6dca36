/*
 * Turns the parameters of a tapped push or message into navigation. The "um_t" value picks the
 * target. Detail, search, sale, web, coupon, cash and order pages are started directly with
 * FLAG_ACTIVITY_NEW_TASK, so the start also works from a non-Activity Context. For the main tabs,
 * doSomethingByUrl registers MainActivity's static receiver for the "banner_fragment" action and
 * broadcasts a tab position. It then marks the message read when "message_id" is present.
 * messageCenterClickResponse starts MainActivity with the raw link instead and sends no read
 * request.
 */
package com.evtalin.constant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import com.evtalin.activity.BannerWebActivity;
import com.evtalin.activity.GoodsDetailActivity;
import com.evtalin.activity.MainActivity;
import com.evtalin.activity.MineCashActivity;
import com.evtalin.activity.MineCouponActivity;
import com.evtalin.activity.MineOrderActivity;
import com.evtalin.activity.MineOrderDetailActivity;
import com.evtalin.activity.NewSearchResultActivity;
import com.evtalin.activity.VplazaListActivity;
import com.evtalin.activity.VplazaSaleActivity;
import com.evtalin.db.filter.MZFilter;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能: 根据推送/消息中的参数跳转到对应页面
 */
public class UMMessageClickEvent {
    /**
     * Assigned from MainActivity.broadCastReceiver just before each registerBoradcastReceiver
     * call, which reads this field, so assignment must come first.
     */
    static BroadcastReceiver castReceiver;
    //    首页
    public static String HOME_PAGE = "index";
    //  商品选择
    public static String GOODS_SELECTED = "goods_list";
    //  商品详情
    public static String GOODS_DETAIL = "goods_info";
//  商品Key查询
    public static String GOODS_FILTER_KEY = "keywords";
    //  Sale(Vplaza)
    public static String GOODS_SALE = "sales";
//  web页面
    public static String WEB_PAGE="link";
//    购物车
    public static  String CART="cart";
//    每日特卖
    public static String TODAY_MAD="today_mad";
//    分类
    public static  String CLASS="class";
//  会员
    public static String MEMBER="member";
    public static String MEMBER_COUPON="member_coupon";
    public static String MEMBER_CASH="member_cash";
    public static String PENDING_PAYMENT="pending_payment";
//订单详情
    public static  String ORDER_INFO="order_info";

    //    ID
    public static String ID="id";

    /**
     * A null map does nothing. A missing or unrecognised "um_t" opens no page, but a "message_id"
     * is still marked read afterwards.
     */
    public static void doSomethingByUrl(Context mContext, Map<String, String> urlParamMap, String urlLink) {
        if (urlParamMap == null){

        }else if (urlParamMap.containsKey("um_t")){
            // Checked against each type constant in turn with equals; the first match wins, and a
            // value matching none falls through with no navigation.
            String gotoType =   urlParamMap.get("um_t");
            /**
             * um_t不为空时，按类型跳转到对应页面
             * */
            if (gotoType.equals(GOODS_DETAIL)) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The goods id comes from the "id" parameter; if it is absent, the extra is null.
                intent.putExtra("goods_detail_activity", urlParamMap.get(ID));
                mContext.startActivity(intent);

            } else if (gotoType.equals(HOME_PAGE)) {   //首页
                // Tab targets use a register-then-broadcast pair. index sends "0", class "1",
                // today_mad "3", member "4" and cart "5".
                castReceiver = MainActivity.broadCastReceiver;//注册广播接收器
                registerBoradcastReceiver(mContext);
                // Example: um_t=index registers the receiver, then broadcasts banner_fragment_id
                // "0".
                sendBoradcast(mContext,"0");
            } else if (gotoType.equals(GOODS_SELECTED)) {
                openSearchResultActivityByKeyOrId(mContext, urlParamMap);

            } else if (gotoType.equals(GOODS_SALE))  {
                openSaleActivityById(mContext, urlParamMap);

            } else if (gotoType.equals(WEB_PAGE)) {  //加载URL
                Intent intent = new Intent(mContext, BannerWebActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The URL is read from the key "link", the same text as the type, so a web message
                // carries um_t=link plus link=<url>.
                intent.putExtra("banner_web_activity_url", urlParamMap.get(WEB_PAGE));
                mContext.startActivity(intent);
            } else if (gotoType.equals(CLASS))  {
                castReceiver = MainActivity.broadCastReceiver;//注册广播接收器
                registerBoradcastReceiver(mContext);
                sendBoradcast(mContext,"1");

            } else if (gotoType.equals(CART)) {
                castReceiver = MainActivity.broadCastReceiver;//注册广播接收器
                registerBoradcastReceiver(mContext);
                // Cart sends "5"; no branch here sends "2".
                sendBoradcast(mContext,"5");

            } else if (gotoType.equals(TODAY_MAD)) {
                castReceiver = MainActivity.broadCastReceiver;//注册广播接收器
                registerBoradcastReceiver(mContext);
                sendBoradcast(mContext,"3");
            } else if (gotoType.equals(MEMBER))  {
                castReceiver = MainActivity.broadCastReceiver;//注册广播接收器
                registerBoradcastReceiver(mContext);
                sendBoradcast(mContext,"4");

            }else if (gotoType.equals(MEMBER_COUPON))  {
                Intent intent = new Intent(mContext, MineCouponActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }else if (gotoType.equals(MEMBER_CASH))  {
                Intent intent = new Intent(mContext, MineCashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }else if (gotoType.equals(PENDING_PAYMENT)) {
                Intent mIntent = new Intent(mContext, MineOrderActivity.class);
                // Passes the int index 1 as the order list's current item.
                mIntent.putExtra("extra_order_current_item",1);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mIntent);

            }else if (gotoType.equals(ORDER_INFO)) {
                Intent intent = new Intent(mContext, MineOrderDetailActivity.class);
                // The order id comes from the "id" parameter.
                intent.putExtra("mine_order_detail_info_id", urlParamMap.get(ID));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }
        }
        // A second, independent check that runs after any navigation above, whatever "um_t" held.
        if (urlParamMap == null){ }
        else if (urlParamMap.containsKey("message_id")) {
            // The listener only defers to OnNetListener's own onResponse and onError, so no extra
            // handling follows the read request.
            NetWorkVolley.postMessageSetRead(mContext, urlParamMap.get("message_id"), new OnNetListener<String>(mContext, null, true) {
                @Override
                public void onResponse(String result) {
                    super.onResponse(result);

                }

                @Override
                public void onError(String msgError) {
                    super.onError(msgError);
                }
            });
        }
    }




    //通过ID 和 关键字去搜索查询
    private static void openSearchResultActivityByKeyOrId(Context mContext, Map<String, String> urlParamMap){
        // "keywords" takes precedence: if both it and "id" are present, the keyword search opens.
        // With neither key, nothing is started.
        if (urlParamMap.containsKey(GOODS_FILTER_KEY)){//按关键字打开商品列表
            Intent mIntent = new Intent(mContext, NewSearchResultActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("search_result_activity", urlParamMap.get(GOODS_FILTER_KEY));
            mContext.startActivity(mIntent);
        }
        else if (urlParamMap.containsKey(ID)) {
            // An empty filter list goes along with the category id, so the result screen receives
            // the id and no preset filters.
            List<MZFilter> mFilters = new ArrayList<>();
            Intent mIntent = new Intent(mContext, NewSearchResultActivity.class);
            mIntent.putExtra("search_result_categray_open_id", urlParamMap.get(ID));
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The list is empty, so the unchecked cast to a Parcelable list has no elements to
            // convert.
            mIntent.putParcelableArrayListExtra("search_result_categray_activity", (ArrayList<? extends Parcelable>) mFilters);
            mContext.startActivity(mIntent);

        }

    }

    /**
     * With an "id", the sale page for that id opens; without one, it falls back to the sale list
     * page.
     */
    private static void openSaleActivityById(Context mContext, Map<String, String> urlParamMap){
        if (urlParamMap.containsKey(ID)) {
            Intent mIntent = new Intent(mContext, VplazaSaleActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("vplaza_sale_activity_id", urlParamMap.get(ID));
            mContext.startActivity(mIntent);
        }else {
            Intent intent_vplaza_list_activity = new Intent(mContext, VplazaListActivity.class);
            intent_vplaza_list_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent_vplaza_list_activity.putExtra("extra_sale_open_id_actibity", "");
            mContext.startActivity(intent_vplaza_list_activity);

        }
    }
    /** 发送广播至指定Activity */
    public static void sendBoradcast(Context mContext,String position){
        // The action string must match the one added in registerBoradcastReceiver for castReceiver
        // to get this broadcast; the position travels as a String extra.
        Intent mIntent = new Intent("banner_fragment");
        mIntent.putExtra("banner_fragment_id", position);
        mContext.sendBroadcast(mIntent);
    }
    /** 注册广播接收器 */
    public static void registerBoradcastReceiver(Context mContext) {
        // Only castReceiver is registered, so callers must set it first; each tab tap here
        // registers it again.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("banner_fragment");
        // 注册广播
        mContext.registerReceiver(castReceiver, myIntentFilter);
    }

    /**
     * Uses the same "um_t" dispatch as doSomethingByUrl and does nothing for a null map or an
     * unknown type. The five tab types start MainActivity with urlLink instead of broadcasting,
     * and "message_id" is not handled.
     */
    public static void messageCenterClickResponse(Context mContext, Map<String, String> urlParamMap, String urlLink){
        if (urlParamMap == null){

        } else if (urlParamMap.containsKey("um_t")){
            String gotoType =   urlParamMap.get("um_t");
            /**
             * um_t不为空时，按类型跳转到对应页面
             * */
            if (gotoType.equals(GOODS_DETAIL)) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("goods_detail_activity", urlParamMap.get(ID));
                mContext.startActivity(intent);

            } else if (gotoType.equals(HOME_PAGE)) {   //首页
                Intent mIntent = new Intent(mContext, MainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Passes the unparsed urlLink rather than a tab position; class, cart, today_mad
                // and member below do exactly the same.
                mIntent.putExtra("extra_main_noticition",urlLink);
                mContext.startActivity(mIntent);
            } else if (gotoType.equals(GOODS_SELECTED)) {
                openSearchResultActivityByKeyOrId(mContext, urlParamMap);

            } else if (gotoType.equals(GOODS_SALE))  {
                openSaleActivityById(mContext, urlParamMap);

            } else if (gotoType.equals(WEB_PAGE)) {  //加载URL
                Intent intent = new Intent(mContext, BannerWebActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("banner_web_activity_url", urlParamMap.get(WEB_PAGE));
                mContext.startActivity(intent);
            } else if (gotoType.equals(CLASS))  {
                Intent mIntent = new Intent(mContext, MainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("extra_main_noticition",urlLink);
                mContext.startActivity(mIntent);

            } else if (gotoType.equals(CART)) {
                Intent mIntent = new Intent(mContext, MainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("extra_main_noticition",urlLink);
                mContext.startActivity(mIntent);

            } else if (gotoType.equals(TODAY_MAD)) {
                Intent mIntent = new Intent(mContext, MainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("extra_main_noticition",urlLink);
                mContext.startActivity(mIntent);

            } else if (gotoType.equals(MEMBER)) {
                Intent mIntent = new Intent(mContext, MainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("extra_main_noticition",urlLink);
                mContext.startActivity(mIntent);

            }else if (gotoType.equals(MEMBER_COUPON))  {
                Intent intent = new Intent(mContext, MineCouponActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }else if (gotoType.equals(MEMBER_CASH)) {
                Intent intent = new Intent(mContext, MineCashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }else if (gotoType.equals(PENDING_PAYMENT)) {
                Intent mIntent = new Intent(mContext, MineOrderActivity.class);
                // Same as in doSomethingByUrl: opens the order list at item index 1.
                mIntent.putExtra("extra_order_current_item",1);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mIntent);
            }else if (gotoType.equals(ORDER_INFO)) {
                Intent intent = new Intent(mContext, MineOrderDetailActivity.class);
                intent.putExtra("mine_order_detail_info_id", urlParamMap.get(ID));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }
}
